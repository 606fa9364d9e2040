/*
 * Runs download requests on a small set of worker threads that all take from one priority queue,
 * and posts each listener callback to the main thread through CallbackPoster. pendingTasks keeps
 * every enqueued request for status lookup and cancellation, and every access to it synchronizes
 * on the set. Ids come from an atomic counter starting at 1. start must run before queued requests
 * are processed. release clears the set, the queue and the workers and sets them all to null.
 */
package com.norlebex.download;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDispatcher {

    //线程池的默认线程数
    private static final int DEFAULT_POOL_SIZE = 1;

    //用来存放下载线程
    private DispatcherThread[] dispatchers;

    //用来回调注册的监听器
    private CallbackPoster callbackPoster;

    //用来存放所有的下载任务,可能不在下载队列中
    private Set<DownloadRequest> pendingTasks = new HashSet<DownloadRequest>();

    //用来存放下载任务
    private PriorityBlockingQueue<DownloadRequest> taskQueue = new PriorityBlockingQueue<DownloadRequest>();

    //用来生成下载id标识
    private AtomicInteger sequence = new AtomicInteger();

    public DownloadDispatcher(){
        dispatchers = new DispatcherThread[DEFAULT_POOL_SIZE];
        callbackPoster = new CallbackPoster(new Handler(Looper.getMainLooper()));
    }

    public DownloadDispatcher(int poolSize){
        callbackPoster = new CallbackPoster(new Handler(Looper.getMainLooper()));
        // Sizes outside 1 to 4 fall back to 1, so 0 or 8 gives one worker and 3 gives three.
        if(poolSize <= 0 || poolSize > 4){
            dispatchers = new DispatcherThread[DEFAULT_POOL_SIZE];
        }else {
            dispatchers = new DispatcherThread[poolSize];
        }
    }

    /**
     * 初始化加载下载线程
     */
    public void start(){
        // Existing workers are quit first, so calling start again replaces the threads instead of
        // adding more. On the first call every slot is null and nothing is quit.
        stopDispatchers();
        for(int i = 0;i < dispatchers.length;i ++){
            // Every worker shares the same queue and poster, so any free worker takes the next
            // request.
            DispatcherThread dispatcher = new DispatcherThread(taskQueue,callbackPoster);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    /**
     * 加入下载队列
     * @param request 下载请求
     * @return 下载任务的id
     */
    int enqueue(DownloadRequest request){
        // The id is set on the request before it is queued, so a worker always sees its id.
        int downloadId = nextId();
        request.setDispatcher(this);
        synchronized (pendingTasks){
            pendingTasks.add(request);
        }
        request.setDownloadId(downloadId);
        taskQueue.add(request);
        return downloadId;
    }

    /**
     * 查询下载任务状态
     * @param downloadId 下载任务的id
     * @return 下载任务状态, 不存在该下载任务时返回64
     */
    int queryStatus(int downloadId){
        int status = 64;
        synchronized (pendingTasks){
            // Linear scan over all pending requests. The first match with the id supplies the
            // status.
            for(DownloadRequest request : pendingTasks){
                if(request.getDownloadId() == downloadId){
                    status = request.getStatus();
                    break;
                }
            }
        }
        return status;
    }

    /**
     *  取消所有下载任务
     */
    void cancelAll(){
        synchronized (pendingTasks){
            for(DownloadRequest request : pendingTasks){
                // Each request is cancelled and then the set is emptied, so queryStatus returns 64
                // for every old id afterwards.
                request.cancel();
            }
            pendingTasks.clear();
        }
    }

    /**
     * 取消某个下载任务
     * @param downloadId 下载任务的id
     * @return 1 如果找到该下载任务 否则0
     */
    int cancelById(int downloadId){
        boolean found = false;
        synchronized (pendingTasks){
            for(DownloadRequest request : pendingTasks){
                if(request.getDownloadId() == downloadId){
                    // The cancelled request stays in pendingTasks, so its status can still be
                    // queried until removeRequest drops it.
                    request.cancel();
                    found = true;
                    break;
                }
            }
        }
        return found ? 1 : 0;
    }

    /**
     * 从执行列表中移除执行完毕或者被取消的下载任务
     * @param request 下载请求
     */
    void removeRequest(DownloadRequest request){
        // The null check covers calls made after release has set the set to null.
        if(pendingTasks != null){
            synchronized (pendingTasks){
                pendingTasks.remove(request);
            }
        }
    }

    /**
     * 释放所有资源, 停止所有的下载进程
     */
    void release(){
        if(pendingTasks != null){
            synchronized (pendingTasks){
                pendingTasks.clear();
                pendingTasks = null;
            }
        }
        if(taskQueue != null){
            taskQueue = null;
        }
        if(dispatchers != null){
            // Workers are stopped before the array is cleared, because stopDispatchers walks that
            // array.
            stopDispatchers();
            for(int i = 0;i < dispatchers.length;i ++){
                dispatchers[i] = null;
            }
            dispatchers = null;
        }
    }

    private void stopDispatchers(){
        for(int i = 0;i < dispatchers.length;i ++){
            if(dispatchers[i] != null){
                // Only slots that hold a worker are asked to quit.
                dispatchers[i].quit();
            }
        }
    }

    /**
     * 生成下载任务Id
     * @return 新的下载任务Id
     */
    private int nextId(){
        return sequence.incrementAndGet();
    }

    class CallbackPoster{

        private final Executor executor;

        public CallbackPoster(Handler handler){
            // Wraps handler.post, so every callback runs on the handler's looper, here the main
            // looper.
            executor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        public void postSuccess(final DownloadRequest request){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The listener is fetched when the callback runs on the main thread, not when
                    // it is posted.
                    request.getListener().onSuccess(request.getDownloadId());
                }
            });
        }

        public void postFailed(final DownloadRequest request,final int errorCode,final String errorMessage){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    request.getListener().onFailure(request.getDownloadId(),errorCode,errorMessage);
                }
            });
        }

        public void postProgress(final DownloadRequest request,final long totalBytes,
                                 final long currentBytes,final int progress){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    request.getListener().onProgress(request.getDownloadId(),totalBytes,currentBytes,progress);
                }
            });
        }

    }

}
