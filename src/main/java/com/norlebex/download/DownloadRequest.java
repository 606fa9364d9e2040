/*
 * Holds one download's source, destination, priority, retry policy and listener, set through
 * chained setters, plus the id, status and cancel flag that the dispatcher and its worker thread
 * read and write. Its ordering decides which queued request a worker takes next.
 */
package com.norlebex.download;

import android.net.Uri;

/**
 * One download: the file at the url is written to the destination (a file Uri). Requests of a
 * higher priority are taken first, then in the order they were added.
 */
public class DownloadRequest implements Comparable<DownloadRequest> {

    public enum Priority { LOW, NORMAL, HIGH }

    /**
     * Distinct powers of two; a request starts pending, and the worker sets it running, then
     * successful or failed.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private final Uri uri;
    private Uri destination;
    private Priority priority = Priority.NORMAL;
    /**
     * By default one retry is allowed, with the timeout doubled.
     */
    private Retryable retryPolicy = new DefaultRetryPolicy();
    private DownloadListener listener;
    private DownloadDispatcher dispatcher;
    private int downloadId;
    /**
     * Volatile because the worker thread and callers on other threads both read and write these
     * two fields.
     */
    private volatile int status = STATUS_PENDING;
    private volatile boolean canceled;

    public DownloadRequest(Uri uri) {
        if (uri == null) throw new IllegalArgumentException("url cannot be null");
        this.uri = uri;
    }

    /**
     * Must be set before the request runs, since the worker opens a file at its path.
     */
    public DownloadRequest setDestination(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(Retryable retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    void setDispatcher(DownloadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only raises the flag; the worker checks it before starting, after a failed try and before
     * each buffer write.
     */
    public void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }

    public DownloadListener getListener() {
        return listener;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestination() {
        return destination;
    }

    Retryable getRetryPolicy() {
        return retryPolicy;
    }

    /** A finished or canceled request leaves the dispatcher's list. */
    void finish() {
        if (dispatcher != null) {
            dispatcher.removeRequest(this);
        }
    }

    @Override
    public int compareTo(DownloadRequest other) {
        // HIGH has the largest ordinal, so HIGH against NORMAL gives 1 - 2 = -1 and sorts first;
        // equal priorities put the lower download id first.
        int byPriority = other.priority.ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : downloadId - other.downloadId;
    }

}
