/*
 * Retry policy for a download: it reports the current timeout, the retry count and the backoff
 * multiplier, and retry either moves to the next attempt or throws MaxRetriesException.
 */
package com.norlebex.download;

public interface Retryable {

    public float getBackoffMultiplier();

    public int getCurrentTimeout();

    public int getRetryCount();

    public void retry() throws MaxRetriesException;

}
