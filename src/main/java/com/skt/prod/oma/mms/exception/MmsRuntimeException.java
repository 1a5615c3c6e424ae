package com.skt.prod.oma.mms.exception;

/**
 * MMS run-time exception.
 * <p>
 * <code>MmsRuntimeException</code> is super class of run-time exceptions
 * caused by MMS.
 * </p>
 */
public class MmsRuntimeException extends RuntimeException {

	/**
	 * Package-private, so only classes in this package can create it without a message.
	 */
	MmsRuntimeException() {
        super();
    }

    public MmsRuntimeException(final String message) {
        super(message);
    }
}
