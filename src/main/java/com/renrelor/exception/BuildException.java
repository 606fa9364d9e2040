package com.renrelor.exception;

/**
 * The HTTP request could not be built from the request's URL and parameters.
 */
public class BuildException extends RequestException {

    public BuildException(Throwable cause) {
        super(cause);
    }
}
