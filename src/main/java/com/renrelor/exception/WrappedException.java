package com.renrelor.exception;

/**
 * A connection or I/O failure, carried as the cause.
 */
public class WrappedException extends RequestException {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
