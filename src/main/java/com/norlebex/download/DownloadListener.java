package com.norlebex.download;

/**
 * Its methods are called on the main thread through DownloadDispatcher.CallbackPoster.
 */
public interface DownloadListener {

    public void onStart(int downloadId);

    public void onFailed(int downloadId,int errorCode,String errorMessage);

    public void onProgress(int downloadId,long totalBytes,long currentBytes,int progress);

}
