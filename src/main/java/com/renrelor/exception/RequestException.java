package com.renrelor.exception;

/**
 * What a request ends with instead of a reply: the base of the transport's failures.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}
