package com.skt.prod.oma.mms.exception;

/**
 * MMS content exception.
 * <p>
 * <code>MmsContentException</code> is exception caused by
 * content of MMS message.
 * </p>
 */
public final class MmsContentException extends MmsException {

    /**
     * Checked, unlike the size and type exceptions, because it extends MmsException.
     */
    public MmsContentException() {
        super();
    }

    public MmsContentException(final String message) {
        super(message);
    }
}
