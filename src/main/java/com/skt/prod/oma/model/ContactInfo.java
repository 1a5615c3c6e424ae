/*
 * Serializable record of a contact's address, name, kind and token, with mutable label and alias.
 * equals and hashCode use only address, name, kind and token, so label and alias never affect
 * equality. equals calls equals on this object's address, name and token, so those must be
 * non-null.
 */
package com.skt.prod.oma.model;

import java.io.Serializable;

public final class ContactInfo implements Serializable {

	public String address;
	public final String name;
	public final int kind;
	private final String token;
	public String alias;
	public String label;

	public ContactInfo(String address, String name, int kind, String token) {

		this.address = address;
		this.name = name;
		this.kind = kind;
		this.token = token;
	}

	public ContactInfo(ContactInfo c) {

		this(c.address, c.name, c.kind, c.token);
		this.label = c.label;
		this.alias = c.alias;
	}

	@Override
	public final boolean equals(Object o) {

		boolean eq = false;
		if (o instanceof ContactInfo) {
			ContactInfo ci = (ContactInfo) o;
			if (address.equals(ci.address)) {
				if (name.equals(ci.name)) {
					if (token.equals(ci.token)) {
						eq = kind == ci.kind;
					}
				}
			}
		}
		return eq;
	}

	@Override
	public final int hashCode() {

		// The fields used by equals are joined into one string; a null field adds the text "null".
		return (address + name + kind + token).hashCode();
	}

	@Override
	public final String toString() {

		return address + "  " + name + "  " + kind + "  " + token + "  " + label + "  " + alias;
	}
}
