package com.skt.prod.oma.mms.exception;

/**
 * Unsupported content exception.
 * <p>
 * <code>UnsupportedContentException</code> is run-time exception caused by 
 * unsupported content.
 * </p>
 */
public final class UnsupportedContentException 
	extends MmsRuntimeException {

	/**
	 * Unchecked; MediaPartFactory catches it per part and keeps the part as an "Unsupported"
	 * attachment.
	 */
	public UnsupportedContentException() {
        super();
    }

	/**
	 * Constructor with message, which is description for exception.
	 * 
	 * @param message Message describing exception cause
	 */
    public UnsupportedContentException(final String message) {
        super(message);
    }
}
