/*
 * Holds the parts of one slide of a presentation and answers which kinds of media it carries, by
 * class of part; SmilGenerator reads parts directly to build the slide's par element.
 */
package com.skt.prod.oma.mms.content;

import java.util.ArrayList;

/**
 * One slide of a presentation: its text and media parts, shown together.
 */
public final class MmsSlide extends MediaNode {

	final MmsPresentation presentation;
	final ArrayList<MediaPart> parts = new ArrayList<MediaPart>();

	public MmsSlide(final MmsPresentation presentation) {
		this.presentation = presentation;
	}

	/**
	 * A null part is ignored rather than stored.
	 */
	public void addPart(final MediaPart part) {
		if (part != null) {
			parts.add(part);
		}
	}

	/**
	 * Linear scan that returns true at the first part that is an instance of type or of a subclass
	 * of it; an empty slide gives false.
	 */
	private boolean has(final Class<?> type) {
		for (MediaPart part : parts) {
			if (type.isInstance(part)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasText() {
		return has(TextPart.class);
	}

	public boolean hasImage() {
		return has(ImageMedia.class);
	}

	public boolean hasVideo() {
		return has(VideoPart.class);
	}

	public boolean hasAudio() {
		return has(AudioMedia.class);
	}
}
