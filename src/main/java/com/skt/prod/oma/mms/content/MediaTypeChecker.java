/*
 * Checks that a message stays within a size limit and that image, audio and video MIME types
 * appear in the lists MimeTypes provides, throwing runtime exceptions on failure. The lists are
 * loaded once, when the class initializes.
 */
package com.skt.prod.oma.mms.content;

import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.exception.MessageSizeException;
import com.skt.prod.oma.mms.exception.MmsRuntimeException;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;

import java.util.ArrayList;

/**
 * <code>MediaTypeChecker</code> 는 MediaTypeValidator의 구현체이다.
 */
public final class MediaTypeChecker
	implements MediaTypeValidator {

	private static final ArrayList imageTypes   = MimeTypes.getImageTypes();
	private static final ArrayList audioTypes   = MimeTypes.getAudioTypes();
	private static final ArrayList videoTypes   = MimeTypes.getVideoTypes();

	@Override
	public final void checkMessageSize(final int curMessageSize, final int increasedSize) {
		// Negative inputs are rejected before they are added.
		if (curMessageSize < 0 || increasedSize < 0) {
			throw new MmsRuntimeException("Negative message size or increase size");
		}
		final int nextMessageSize = curMessageSize + increasedSize;
		// The sum is rejected above 1048576, or when int overflow wraps it negative. For example,
		// 1000000 + 48576 passes and 1000000 + 48577 fails.
		if (nextMessageSize < 0
				|| nextMessageSize > 1048576) {
			throw new MessageSizeException("Exceed message size limitation");
		}
	}


	@Override
	public final void checkImageType(final String contentType) {
		if (contentType == null) {
			throw new MmsRuntimeException("Null content type to be check");
		}
		// ArrayList.contains compares with String.equals, so matching is exact and case-sensitive;
		// the audio and video checks below behave the same way.
		if (imageTypes.contains(contentType) == false) {
			throw new UnsupportedContentException("Unsupported image content type : "	+ contentType);
		}
	}


	@Override
	public final void checkAudioType(final String contentType) {
		if (contentType == null) {
			throw new MmsRuntimeException("Null content type to be check");
		}
		if (audioTypes.contains(contentType) == false) {
			throw new UnsupportedContentException("Unsupported audio content type : "	+ contentType);
		}
	}


	@Override
	public final void checkVideoType(final String contentType) {
		if (contentType == null) {
			throw new MmsRuntimeException("Null content type to be check");
		}
		if (videoTypes.contains(contentType) == false) {
			throw new UnsupportedContentException("Unsupported video content type : "	+ contentType);
		}
	}
}
