package com.renrelor.exception;

/**
 * The reply's body could not be read into the result.
 */
public class ParseException extends RequestException {

    public ParseException(Throwable cause) {
        super(cause);
    }
}
