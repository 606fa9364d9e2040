package com.norlebex.download;

public interface Retryable {

    public float getProgress();

    public int getId();

    public int getRetryCount();

    /**
     * Callers must handle MaxRetriesException, which this method declares.
     */
    public void execute() throws MaxRetriesException;

}
