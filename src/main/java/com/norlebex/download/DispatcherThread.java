/*
 * Blocks on the shared queue for one request at a time, marks it running and tries its download
 * until the body is saved, the request is canceled or its retry policy gives up. Every try opens a
 * new connection with the policy's current timeout, and each outcome goes out through the poster.
 */
package com.norlebex.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;

/**
 * A download worker: takes requests from the queue one by one, writes each url's body to its
 * destination file and reports progress, success or failure through the poster. A failed try is
 * retried as the request's retry policy allows.
 */
class DispatcherThread extends Thread {

    private static final int BUFFER_SIZE = 8192;

    private final BlockingQueue<DownloadRequest> queue;
    private final DownloadDispatcher.CallbackPoster poster;
    private volatile boolean quit;

    DispatcherThread(BlockingQueue<DownloadRequest> queue, DownloadDispatcher.CallbackPoster poster) {
        this.queue = queue;
        this.poster = poster;
    }

    /**
     * The flag is set before the interrupt so that a take() woken by it goes back to the loop test
     * and the thread ends.
     */
    void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            DownloadRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            // A request canceled while queued is never opened, yet still reaches finish() and so
            // leaves the dispatcher's list.
            if (!request.isCanceled()) {
                request.setStatus(DownloadRequest.STATUS_RUNNING);
                execute(request);
            }
            request.finish();
        }
    }

    private void execute(DownloadRequest request) {
        // One pass per try. With DefaultRetryPolicy a failed 5000 ms try is followed by one 10000
        // ms try, and a second failure is posted as failed.
        while (true) {
            // Stays 0 when no status code arrives, so such a failure is posted with code 0.
            int httpCode = 0;
            String message;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
                connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
                httpCode = connection.getResponseCode();
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    transfer(request, connection);
                    return;
                }
                message = "HTTP " + httpCode;
            } catch (IOException e) {
                // An IOException from transfer lands here too, so a broken body counts as a failed
                // try and the next try rewrites the file from the start.
                message = String.valueOf(e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // A canceled request stops here with no retry and no failure post.
            if (request.isCanceled()) {
                return;
            }
            try {
                request.getRetryPolicy().retry();
            } catch (MaxRetriesException e) {
                request.setStatus(DownloadRequest.STATUS_FAILED);
                poster.postFailed(request, httpCode, message);
                return;
            }
        }
    }

    /** Progress is reported while the body comes in; the end of it is reported as success. */
    private void transfer(DownloadRequest request, HttpURLConnection connection) throws IOException {
        long total = connection.getContentLength();
        long written = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(request.getDestination().getPath()))) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    return;
                }
                out.write(buffer, 0, n);
                written += n;
                // written is a long, so this cannot overflow; 512 KB of a 2048 KB body gives 25.
                int progress = total > 0 ? (int) (written * 100 / total) : 0;
                // Posts only on a new whole percent below 100; when the length is unknown (-1)
                // every value is 0, so only one post is made.
                if (progress != lastProgress && progress < 100) {
                    lastProgress = progress;
                    poster.postProgress(request, total, written, progress);
                }
            }
        }
        request.setStatus(DownloadRequest.STATUS_SUCCESSFUL);
        poster.postSuccess(request);
    }

}
