/*
 * Result holder for RecipientResolver: a display name and how many recipients it stands for.
 */
package com.skt.prod.tmessage.recipient;

public final class RecipientInfo {
	public String name;
	public int count;
}
