/*
 * Holds an immutable message text together with a normalized type code and the message time.
 */
package com.skt.prod.tmessage.model;

/**
 * A text with a type and a time
 */
public final class TypedText {
	// ----------------------------------------------------------------------------------------------
	// Member Fields
	// ----------------------------------------------------------------------------------------------
	public final String text;
	public final int type;
	public final long time;


	// ----------------------------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------------------------
	public TypedText(String text, int type, long messageTime) {
		this.text = text;
		// Types outside 1..5 become 1; type 4 is stored as 5.
		int validType = 1;
		// Examples: 3 stays 3, 9 and 0 become 1, and 4 becomes 5, so the stored type is always 1,
		// 2, 3 or 5.
		if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
			validType = type;
		}
		this.type = validType != 4 ? validType : 5;
		this.time = messageTime;
	}

	@Override
	public final String toString() {
		// Example: type 5 with text "hi" prints "[5]hi".
		return "[" + type + "]" + text;
	}
}
