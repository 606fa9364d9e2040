/*
 * Callback pair: onSuccess receives a typed result, and onResponse receives the raw Response.
 */
package com.renrelor.thread;

import com.renrelor.network.Response;

public interface Callback<T> {
	public void onSuccess(T t);

	public void onResponse(Response t);
}
