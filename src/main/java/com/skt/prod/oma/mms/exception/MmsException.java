package com.skt.prod.oma.mms.exception;

/**
 * MMS exception.
 * <p>
 * <code>MmsException</code> is super class of exceptions caused by MMS.
 * </p>
 */
public class MmsException extends Exception {
	
	public MmsException() {
        super();
    }

	
    public MmsException(final String message) {
        super(message);
    }

    
    /**
     * Keeps the cause; the message becomes the cause's toString().
     */
    public MmsException(final Throwable cause) {
        super(cause);
    }
}
