package com.skt.prod.tmessage.activities.widget.text;

/**
 * Receives the whole text after each change of the watched field.
 */
public interface TextChangeListener {
	public void onTextChanged(String text);
}
