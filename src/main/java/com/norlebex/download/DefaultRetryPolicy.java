package com.norlebex.download;

/**
 * Retries a failed download once, allowing it more time: getCurrentTimeout() is the timeout of the
 * next try in milliseconds, getBackoffMultiplier() the factor the timeout grows by on each retry,
 * getRetryCount() the retries made so far, and retry() takes one more retry or throws
 * MaxRetriesException when none is left.
 */
public class DefaultRetryPolicy implements Retryable {

    private static final int DEFAULT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_MAX_RETRIES = 1;
    private static final float DEFAULT_BACKOFF = 1f;

    private int timeoutMs = DEFAULT_TIMEOUT_MS;
    private int retryCount;

    @Override
    public float getBackoffMultiplier() {
        return DEFAULT_BACKOFF;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void retry() throws MaxRetriesException {
        if (retryCount >= DEFAULT_MAX_RETRIES) {
            throw new MaxRetriesException();
        }
        retryCount++;
        timeoutMs += (int) (timeoutMs * DEFAULT_BACKOFF);
    }

}
