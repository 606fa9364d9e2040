package com.renrelor.exception;

/**
 * A request that got no usable reply: an HTTP status other than 200, no network (-65535) or a
 * cancel (-61439). A cancel without a code keeps 0.
 */
public class StatusException extends RequestException {
    private final int statusCode;

    public StatusException(String message) {
        this(0, message);
    }

    public StatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
