package com.skt.prod.oma.mms.editor;

import com.skt.prod.oma.mms.content.MmsPresentation;

/**
 * Edits the slides of a presentation.
 */
public final class SlideEditor {

	public final MmsPresentation presentation;

	public SlideEditor(final MmsPresentation presentation) {
		this.presentation = presentation;
	}
}
