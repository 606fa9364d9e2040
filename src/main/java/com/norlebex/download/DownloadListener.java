/*
 * Callbacks for one download's success, failure and progress, each keyed by its download id and
 * run on the main thread by the dispatcher.
 */
package com.norlebex.download;

public interface DownloadListener {

    public void onSuccess(int downloadId);

    public void onFailure(int downloadId,int errorCode,String errorMessage);

    public void onProgress(int downloadId,long totalBytes,long currentBytes,int progress);

}
