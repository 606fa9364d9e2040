package com.renrelor.http;

import com.renrelor.exception.BuildException;
import com.renrelor.exception.RequestException;
import com.renrelor.exception.StatusException;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One request as an executor runs it: it builds its HTTP request, names the parser of the reply
 * and hears the outcome.
 */
public interface Request<T> {

    int getId();

    int getPriority();

    HttpUriRequest buildHttpRequest() throws StatusException, BuildException;

    /** The body sent, or null for none. */
    HttpEntity getRequestEntity();

    Parser<T> getParser();

    /** Handed to the parser with the reply's body: the charset of the text. */
    String getParserParam();

    /** Where the next run goes (a redirect). */
    void setUri(URI uri);

    void onComplete(T data);

    void onFailure(RequestException e);

    void onCanceled(StatusException e);
}
