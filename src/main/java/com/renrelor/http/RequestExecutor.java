package com.renrelor.http;

import com.renrelor.exception.RequestException;

/**
 * Runs requests: queued (enqueue, results through the request's callbacks) or at once on the
 * calling thread (execute).
 */
public interface RequestExecutor {

    <T> int enqueue(Request<T> req);

    void cancel(Request<?> req);

    void cancelAll();

    <T> T execute(Request<T> req) throws RequestException;
}
