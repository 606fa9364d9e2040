package com.norlebex.download;

/**
 * The operations of a download manager on its requests, named by download id.
 */
public interface DownloadTaskManager {

    int add(DownloadRequest request) throws IllegalArgumentException;

    int cancel(int downloadId);

    void cancelAll();

    int getStatus(int downloadId);

    void release();

}
