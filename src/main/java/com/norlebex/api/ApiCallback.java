package com.norlebex.api;

import org.json.JSONException;

/**
 * The answer to one ApiRequest. parseResponse gets the envelope's "object" as text on the worker
 * thread; onSuccess (with what it returned) or onFailure (the envelope's code and msg, or a
 * transport failure) runs on the main thread.
 */
public interface ApiCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String errorMsg);

    T parseResponse(String response) throws JSONException;
}
