/*
 * Mutable pair of a long id and its name, both set by the constructor.
 */
package com.skt.prod.tmessage.model;

public final class IdNamePair {
	public IdNamePair (long _id, String _name) {
		id = _id;
		name = _name;
	}
	public long id;
	public String name;
}
