package com.skt.prod.oma.mms.content;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Builds the SMIL document of a presentation: the root layout with its image and text regions,
 * and one par per slide referring to each part the message carries by its file name.
 */
public final class SmilGenerator {

	private static final int SLIDE_DURATION_MILLIS = 5000;

	private SmilGenerator() {
	}

	public static Document generate(final MmsPresentation presentation) {
		final Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		final Element smil = document.createElement("smil");
		document.appendChild(smil);
		final Element head = document.createElement("head");
		smil.appendChild(head);
		final Element layout = document.createElement("layout");
		head.appendChild(layout);
		final Element rootLayout = document.createElement("root-layout");
		rootLayout.setAttribute("width", String.valueOf(presentation.layout.rootLayout.width));
		rootLayout.setAttribute("height", String.valueOf(presentation.layout.rootLayout.height));
		layout.appendChild(rootLayout);
		layout.appendChild(region(document, presentation.layout.imageLayout));
		layout.appendChild(region(document, presentation.layout.textLayout));
		final Element body = document.createElement("body");
		smil.appendChild(body);
		for (int i = 0; i < presentation.size(); i++) {
			final Element par = document.createElement("par");
			par.setAttribute("dur", SLIDE_DURATION_MILLIS + "ms");
			for (MediaPart part : presentation.getSlide(i).parts) {
				if (part instanceof TextPart && ((TextPart) part).getText().length() == 0) {
					// a slide's empty text (the placeholder every new slide gets) is stored as no part
					continue;
				}
				final Element media = document.createElement(tagOf(part));
				media.setAttribute("src", part.fileName != null ? part.fileName : "");
				if (part instanceof TextPart) {
					media.setAttribute("region", presentation.layout.textLayout.id);
				} else if (part instanceof MediaSource) {
					media.setAttribute("region", presentation.layout.imageLayout.id);
				}
				par.appendChild(media);
			}
			body.appendChild(par);
		}
		return document;
	}

	private static Element region(final Document document, final LayoutRegion region) {
		final Element element = document.createElement("region");
		element.setAttribute("id", region.id);
		element.setAttribute("top", String.valueOf(region.top));
		element.setAttribute("left", "0");
		element.setAttribute("width", String.valueOf(region.width));
		element.setAttribute("height", String.valueOf(region.height));
		element.setAttribute("fit", "meet");
		return element;
	}

	/** SMIL element of a part: img, video, audio, text, or ref for any other attachment. */
	private static String tagOf(final MediaPart part) {
		if ("img".equals(part.mediaTag) || "video".equals(part.mediaTag) || "audio".equals(part.mediaTag)
				|| "text".equals(part.mediaTag)) {
			return part.mediaTag;
		}
		return "ref";
	}
}
