/*
 * Serializes a SMIL DOM to a byte stream through an identity Transformer, as UTF-8 text with no
 * leading XML declaration.
 */
package com.skt.prod.oma.mms.dom.smil.io;

import org.w3c.dom.Document;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes a SMIL document as UTF-8 text without an XML declaration.
 */
public final class SmilWriter {

	private SmilWriter() {
	}

	public static void write(final Document smil, final OutputStream out) {
		try {
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Nothing here closes out, so the caller still owns the stream afterwards; a
			// TransformerException from creating or running the transformer is rethrown unchecked
			// as IllegalStateException.
			transformer.transform(new DOMSource(smil), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
