package com.norlebex.api;

import android.os.Process;

import com.norlebex.activity.XApplication;
import com.renrelor.http.HttpStack;
import com.renrelor.thread.PriorityThreadFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * Base of the API facades: sends their requests through one HttpStack and posts their results
 * on the EventBus.
 */
public class BaseApi {
    private static HttpStack stack;

    private static synchronized HttpStack stack() {
        if (stack == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(),
                    new PriorityThreadFactory("api", Process.THREAD_PRIORITY_BACKGROUND));
            stack = new HttpStack(XApplication.getContext(), pool);
        }
        return stack;
    }

    protected void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void addRequest(ApiRequest<?> request) {
        stack().enqueue(request);
    }

    /**
     * A multipart POST to a relative path: the params as text fields, each file path in files
     * as a part named fileField. The callback gets the whole reply body.
     */
    protected void upload(String path, String fileField, HashMap<String, String> files,
                          HashMap<String, String> params, SimpleCallback callback) {
        ApiRequest<String> request = new ApiRequest<String>(false, true, false, path, null);
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        request.fileField = fileField;
        request.files = files;
        request.uploadCallback = callback;
        addRequest(request);
    }
}
