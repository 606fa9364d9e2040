package com.norlebex.api;

/**
 * The answer to an upload: the whole reply body, whatever its code, or a transport failure. Both
 * run on the main thread.
 */
public interface SimpleCallback {

    void onSuccess(String result);

    void onFailure(int code, String errorMsg);
}
