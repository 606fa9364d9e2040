package com.norlebex.download;

/**
 * 下载管理类负责处理下载请求的各种操作
 */
public class DownloadManager implements DownloadTaskManager {

    //下载调度器
    private DownloadDispatcher dispatcher;

    /**
     * 默认调用构造函数, 线程池默认大小1
     */
    public DownloadManager(){
        //下载任务调度开始工作
        dispatcher = new DownloadDispatcher();
        // Worker threads start in the constructor, so the manager takes requests as soon as it
        // exists.
        dispatcher.start();
    }

    /**
     * 有参构造函数,同时指定下载线程池的大小, 范围[1-4], 超出范围则取1
     */
    public DownloadManager(int poolSize){
        dispatcher = new DownloadDispatcher(poolSize);
        dispatcher.start();
    }

    /**
     * 添加下载任务
     * @param request DownloadRequest 下载请求的参数配置
     * @throw IllegalArgumentException
     */
    @Override
    public int add(DownloadRequest request) throws IllegalArgumentException{
        // Null is rejected here, before enqueue calls setDispatcher on it.
        if(request == null) throw new IllegalArgumentException("DownloadRequest cannot be null");
        return dispatcher.enqueue(request);
    }

    /**
     * 取消某个特定的下载任务
     * @param downloadId 下载任务id
     * @return 1成功  0不存在该下载任务
     */
    @Override
    public int cancel(int downloadId) {
        return dispatcher.cancelById(downloadId);
    }

    /**
     * 取消所有正在下载的任务
     */
    @Override
    public void cancelAll() {
        dispatcher.cancelAll();
    }

    /**
     * 查询某个下载任务的状态
     * @param downloadId 下载任务id
     * @return 下载任务状态, 不存在该下载任务时返回64
     */
    @Override
    public int getStatus(int downloadId) {
        return dispatcher.queryStatus(downloadId);
    }

    /**
     * 释放下载任务调度器和下载线程
     */
    @Override
    public void release(){
        // A second release does nothing. After release, add, cancel, cancelAll and getStatus reach
        // the null dispatcher, so the manager must not be used again.
        if(dispatcher != null){
            dispatcher.release();
            dispatcher = null;
        }
    }

}
