/*
 * Builds the Apache request when the stack asks for it, then unwraps the reply. The constructor
 * resolves the URL and addParam collects fields. buildHttpRequest picks a GET, a URL-encoded form
 * or a multipart body depending on whether files is set, and keeps the entity for
 * getRequestEntity. Replies and failures arrive on the worker thread and are posted to the main
 * thread through onMain. Every failure passes through fail, which prefers uploadCallback over
 * callback.
 */
package com.norlebex.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlebex.util.ServerUrls;
import com.renrelor.exception.BuildException;
import com.renrelor.exception.RequestException;
import com.renrelor.exception.StatusException;
import com.renrelor.http.Parser;
import com.renrelor.http.Request;
import com.renrelor.http.StringParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * One call to the server, run by BaseApi's HttpStack: a GET with its data in the path, a form
 * POST, or (BaseApi.upload) a multipart POST. A relative path goes to ServerUrls' api base, or
 * to its sso base when the third flag is set. The reply is the envelope {"code", "msg",
 * "object"}: code 200 hands "object" as text to the callback's parseResponse, any other code
 * goes to onFailure with the envelope's msg; an upload's callback gets the whole body.
 */
public class ApiRequest<T> implements Request<String> {
    /**
     * A thread-safe counter shared by all requests, so each request gets a distinct, increasing
     * id.
     */
    private static final AtomicInteger ids = new AtomicInteger();
    /**
     * One StringParser serves every request; getParserParam supplies its charset.
     */
    private static final StringParser parser = new StringParser();

    private final int id = ids.incrementAndGet();
    private final boolean isGet;
    /**
     * Not final, because setUri can replace it after construction.
     */
    private String url;
    private final ApiCallback<T> callback;
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();
    /**
     * Null until buildHttpRequest builds a POST, and it stays null for a GET.
     */
    private HttpEntity entity;
    /**
     * These three are set by BaseApi.upload: a non-null files switches the body to multipart, and
     * a non-null uploadCallback takes over delivery of the result.
     */
    String fileField;
    Map<String, String> files;
    SimpleCallback uploadCallback;

    public ApiRequest(boolean isGet, boolean relative, boolean sso, String url, ApiCallback<T> callback) {
        this.isGet = isGet;
        // A relative path is appended to the base as given: with relative true, sso false and
        // "user/info", the URL becomes the api base followed by "user/info". An absolute URL is
        // used unchanged.
        this.url = relative ? (sso ? ServerUrls.getSsoBaseUrl() : ServerUrls.getApiBaseUrl()) + url : url;
        this.callback = callback;
    }

    public ApiRequest(String relativeUrl, ApiCallback<T> callback) {
        // Shortcut for a form POST to a path relative to the api base.
        this(false, true, false, relativeUrl, callback);
    }

    /** A form field; a null value is left out. */
    public void addParam(String key, Object value) {
        if (value != null) {
            params.add(new BasicNameValuePair(key, String.valueOf(value)));
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public HttpUriRequest buildHttpRequest() throws BuildException {
        try {
            // A GET sends no body, so any fields added with addParam are ignored.
            if (isGet) {
                return new HttpGet(new URI(url));
            }
            HttpPost post = new HttpPost(new URI(url));
            // Without files the fields go out as a UTF-8 URL-encoded form; with files they become
            // text parts next to the file parts.
            entity = files == null ? new UrlEncodedFormEntity(params, "UTF-8") : multipart();
            post.setEntity(entity);
            return post;
        } catch (URISyntaxException | IOException e) {
            // Both a malformed URL and a body that cannot be built reach the stack as a
            // BuildException.
            throw new BuildException(e);
        }
    }

    /** The form fields as text parts and each file that exists as a part named fileField. */
    private HttpEntity multipart() throws IOException {
        MultipartEntity multipart = new MultipartEntity();
        for (NameValuePair param : params) {
            multipart.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
        }
        // The map keys are not used, and every existing file goes under the same part name
        // fileField. Null paths and paths that are not regular files are skipped without any
        // error.
        for (String path : files.values()) {
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile()) {
                multipart.addPart(fileField, new FileBody(file));
            }
        }
        return multipart;
    }

    @Override
    public HttpEntity getRequestEntity() {
        return entity;
    }

    @Override
    public Parser<String> getParser() {
        return parser;
    }

    @Override
    public String getParserParam() {
        return "UTF-8";
    }

    @Override
    public void setUri(URI uri) {
        url = uri.toString();
    }

    @Override
    public void onComplete(final String body) {
        // An upload skips the envelope entirely and receives the whole body on the main thread.
        if (uploadCallback != null) {
            onMain(new Runnable() {
                public void run() {
                    uploadCallback.onSuccess(body);
                }
            });
            return;
        }
        // With no callback the reply is dropped without any notice.
        if (callback == null) {
            return;
        }
        int code;
        String msg;
        try {
            JSONObject envelope = JSON.parseObject(body);
            code = envelope.getIntValue("code");
            msg = envelope.getString("msg");
            // Any code other than 200, for example 401, falls through to fail with the envelope's
            // msg.
            if (code == 200) {
                // parseResponse runs here on the worker thread. A body that is not a JSON object,
                // or a parseResponse that throws, ends up in the catch below.
                final T data = callback.parseResponse(envelope.getString("object"));
                onMain(new Runnable() {
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
                return;
            }
        } catch (Exception e) {
            // -1 marks a local parsing failure, and the exception's text becomes the message.
            code = -1;
            msg = String.valueOf(e);
        }
        fail(code, msg);
    }

    @Override
    public void onFailure(RequestException e) {
        // Uses the HTTP status when the failure carries one and -1 otherwise, so a callback can
        // tell server statuses from transport errors.
        fail(e instanceof StatusException ? ((StatusException) e).getStatusCode() : -1, e.getMessage());
    }

    @Override
    public void onCanceled(StatusException e) {
        // A cancelled request reaches the callback the same way as a failed one.
        onFailure(e);
    }

    private void fail(final int code, final String msg) {
        onMain(new Runnable() {
            public void run() {
                // An upload callback takes precedence over callback; when neither is set, the
                // failure is dropped.
                if (uploadCallback != null) {
                    uploadCallback.onFailure(code, msg);
                } else if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        // Posting instead of running directly means callbacks run later on the main thread, even
        // when the call already comes from it.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
