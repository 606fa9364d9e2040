package com.renrelor.network;

/**
 * The raw reply that a thread.Callback is handed beside its typed result.
 */
public class Response {
}
