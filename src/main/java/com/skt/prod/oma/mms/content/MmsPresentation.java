package com.skt.prod.oma.mms.content;

import org.w3c.dom.Document;

import java.util.ArrayList;

/**
 * The slideshow of an MMS being written: its slides, the layout they use and, once generated,
 * its SMIL document.
 */
public final class MmsPresentation extends MediaNode {

	/** Text settings of the presentation: the charset (MIBenum) of its text parts. */
	public static final class TextContext {
		public int charset = 106;
	}

	public final MediaLayoutContainer layout = new MediaLayoutContainer();
	public final TextContext context = new TextContext();
	/** Send settings handed to the transaction with the message; none are set. */
	public Object settings;
	/** The SMIL document, generated from the slides when first needed. */
	public Document smil;

	private final ArrayList<MmsSlide> slides = new ArrayList<MmsSlide>();

	private MmsPresentation() {
	}

	public static MmsPresentation create() {
		return new MmsPresentation();
	}

	public int size() {
		return slides.size();
	}

	public MmsSlide getSlide(final int index) {
		return slides.get(index);
	}

	public void addSlide(final int index, final MmsSlide slide) {
		slides.add(index, slide);
		smil = null;
	}

	public MmsSlide removeSlide(final int index) {
		smil = null;
		return slides.remove(index);
	}

	public boolean remove(final MmsSlide slide) {
		smil = null;
		return slides.remove(slide);
	}

	@Override
	public void clear() {
		slides.clear();
		smil = null;
		super.clear();
	}
}
