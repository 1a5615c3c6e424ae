/*
 * Keeps a slide's text as a string and, on each setText, re-encodes it into the part's data bytes
 * and size in the charset given at construction.
 */
package com.skt.prod.oma.mms.content;

import java.io.UnsupportedEncodingException;

/**
 * The text of a slide, kept as its bytes in the slide's charset.
 */
public final class TextPart extends MediaPart {

	final int charset;
	private String text = "";

	public TextPart(final String type, final String fileName, final int charset) {
		super("text", type, fileName, new byte[0]);
		this.charset = charset;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		// Null becomes the empty string, so getText never returns null.
		this.text = text != null ? text : "";
		try {
			// Charset 36 or 38 selects its named encoding, and any other value, including the
			// default 106, encodes as UTF-8; if that encoding is unsupported, the platform default
			// is used.
			this.data = this.text.getBytes(charset == 36 ? "KSC5601" : charset == 38 ? "EUC-KR" : "UTF-8");
		} catch (UnsupportedEncodingException e) {
			this.data = this.text.getBytes();
		}
		this.size = this.data.length;
	}
}
