package com.skt.prod.oma.mms.exception;

/**
 * Message size exception.
 * <p>
 * <code>MessageSizeException</code> is run-time exception caused by 
 * exceeding message size limitation.
 * </p>
 */
public final class MessageSizeException 
	extends MmsRuntimeException {

	public MessageSizeException() {
        super();
    }

	/**
	 * Constructor with message, which is description for exception.
	 * 
	 * @param message Message describing exception cause
	 */
    public MessageSizeException(final String message) {
        // MediaTypeChecker.checkMessageSize throws this when the combined size passes 1048576 or
        // wraps negative.
        super(message);
    }
}
