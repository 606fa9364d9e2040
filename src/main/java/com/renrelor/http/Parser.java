package com.renrelor.http;

import com.renrelor.exception.ParseException;
import com.renrelor.exception.StatusException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Reads a reply into a request's result: its headers first, then its body (plain or gzip).
 */
public interface Parser<T> {

    void parseHeaders(Header[] headers) throws StatusException;

    T parse(HttpEntity entity, String charset) throws IOException, ParseException;

    T parseGzip(HttpEntity entity, String charset) throws IOException, ParseException;
}
