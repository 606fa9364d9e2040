package com.renrelor.exception;

/**
 * What a request ends with instead of a reply: the base of the transport's failures.
 */
public class Response extends Exception {

    public Response(String message) {
        super(message);
    }

    public Response(Throwable cause) {
        super(cause);
    }
}
