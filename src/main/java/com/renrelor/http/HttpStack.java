/*
 * Runs HTTP requests over one shared Apache DefaultHttpClient backed by a thread-safe connection
 * pool. Requests run either asynchronously through enqueue, which wraps each Request in a
 * RequestTask and hands it to a ThreadPoolExecutor, or synchronously through execute. Both paths
 * build the HttpUriRequest from the Request, stop when the active network is not connected, pick
 * per-network timeouts (and on mobile a proxy from the default ProxySelector), send with gzip
 * accepted, and let the request's parser read the headers and then the body. pendingRequests maps
 * request ids to tasks so cancel and cancelAll can reach them, and each run removes its own entry
 * when it ends. Asynchronous results go to the Request's onComplete and onFailure callbacks, while
 * execute returns the parsed value or throws.
 */
package com.renrelor.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import com.bugtags.library.agent.instrumentation.HttpInstrumentation;
import com.renrelor.exception.BuildException;
import com.renrelor.exception.ParseException;
import com.renrelor.exception.RequestException;
import com.renrelor.exception.StatusException;
import com.renrelor.exception.WrappedException;
import com.renrelor.thread.ThreadTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.BasicPooledConnAdapter;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpStack implements RequestExecutor {
    /**
     * Keyed by Request.getId(), so a second enqueue with the same id replaces the earlier task.
     * Writes happen in synchronized blocks on this map, and run and execute remove entries in
     * their finally blocks.
     */
    Map<Integer, RequestTask<?>> pendingRequests = new HashMap<Integer, RequestTask<?>>();
    /**
     * Shared by every task and by execute. Its ThreadSafeClientConnManager lets worker threads use
     * it at once, and its cookie store, auth schemes and credentials are copied into each
     * request's context.
     */
    DefaultHttpClient httpClient;
    Context context;
    ThreadPoolExecutor executor;

    /**
     * Registers plain sockets on port 80 and the default SSL factory on 443, then sets pool and
     * socket options. No timeouts are set here; createParams or createProxyParams sets them per
     * request.
     */
    public HttpStack(Context context, ThreadPoolExecutor executor) {
        this.executor = executor;
        this.context = context;

        final SchemeRegistry registry = new SchemeRegistry();
        final SocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
        registry.register(new Scheme("http", plainSocketFactory, 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
                443));

        final HttpParams params = new BasicHttpParams();
        HttpClientParams.setRedirecting(params, false);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        ConnManagerParams.setMaxTotalConnections(params, 4);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(6));
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // This later call is the one in effect, so the client's params end up with redirecting
        // enabled.
        HttpClientParams.setRedirecting(params, true);

        final ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                registry);
        httpClient = new DefaultHttpClient(manager, params);
    }

    /**
     * Wi-Fi gets 10 s to connect and 10 s per read. Mobile and every other type, including unknown
     * values, get 20 s to connect and 30 s per read. The result replaces the request's own params,
     * so these timeouts are the only values set on the request itself.
     */
    protected final HttpParams createParams(int type) {
        HttpParams params = new BasicHttpParams();
        switch (type) {
        case ConnectivityManager.TYPE_MOBILE:
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            break;
        case ConnectivityManager.TYPE_WIFI:
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            break;
        default:
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            break;
        }
        return params;
    }

    /**
     * Same timeouts as createParams, plus a default proxy route to proxyHost:proxyPort. execute
     * and run call it only on mobile networks when a proxy with a non-empty host and a positive
     * port was found.
     */
    protected final HttpParams createProxyParams(int type, String proxyHost, int proxyPort) {
        HttpParams params = new BasicHttpParams();
        params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                new HttpHost(proxyHost, proxyPort));
        switch (type) {
        case ConnectivityManager.TYPE_MOBILE:
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            break;
        case ConnectivityManager.TYPE_WIFI:
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            break;
        default:
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            break;
        }
        return params;
    }

    @Override
    public <T> int enqueue(Request<T> req) {
        // The task is registered before it is submitted, so cancel can find it even if a worker
        // starts it at once.
        RequestTask<T> task = new RequestTask<T>(req);
        synchronized (pendingRequests) {
            pendingRequests.put(req.getId(), task);
        }
        // Executor execute object automatically if the queue is not full and the number of threads
        // less than core_pool_size.
        if (executor.getQueue().size() >= 30) {
            // When 30 or more tasks are already waiting, the task goes straight to the executor's
            // rejection handler instead of execute, and what happens then depends on that handler.
            executor.getRejectedExecutionHandler().rejectedExecution(task, executor);
        } else
            executor.execute(task);
        // Returns the request's own id, the same key used in pendingRequests.
        return req.getId();
    }

    @Override
    public void cancel(Request<?> req) {
        // A null request, or an id with no entry, makes cancel do nothing.
        RequestTask<?> task = req == null ? null : pendingRequests.get(req.getId());
        if (task != null) {
            // A non-null HttpUriRequest means run has already built the request, so the request is
            // aborted and run's own catch blocks report the outcome. Otherwise the task has not
            // started: it is pulled from the executor queue and gets onCanceled with a
            // message-only StatusException.
            if (task.getHttpUriRequest() != null)
                task.getHttpUriRequest().abort();
            else {
                executor.getQueue().remove(task);
                task.getRequest().onCanceled(new StatusException("Request Canceled"));
            }
        }
    }

    @Override
    public void cancelAll() {
        // Clearing the queue first keeps waiting tasks from starting while the map is walked.
        executor.getQueue().clear();
        // Tasks are copied out under the lock, and their abort or onCanceled calls happen after
        // the lock is released, so those callbacks never run while holding pendingRequests.
        List<RequestTask<?>> tasks = new ArrayList<RequestTask<?>>();
        synchronized (pendingRequests) {
            for (Map.Entry<Integer, RequestTask<?>> entry : pendingRequests.entrySet())
                if (entry.getValue() != null)
                    tasks.add(entry.getValue());
        }
        // Started tasks are aborted. Unstarted ones receive onCanceled with status -61439, whereas
        // cancel passes only a message.
        for (RequestTask<?> task : tasks)
            if (task.getHttpUriRequest() != null)
                task.getHttpUriRequest().abort();
            else
                task.getRequest().onCanceled(
                        new StatusException(-61439, "Request Canceled"));
        synchronized (pendingRequests) {
            // The map is emptied after the loop, so running tasks later try to remove ids that are
            // already gone; HashMap.remove on a missing key has no effect.
            pendingRequests.clear();
        }
    }

    /**
     * Runs a request on the calling thread with the same setup as RequestTask.run, but returns the
     * parsed body or throws instead of using callbacks. Any status other than 200 that reaches
     * this method becomes a StatusException carrying that code; 301 and 302 are not followed here.
     */
    @Override
    public <T> T execute(Request<T> req) throws RequestException {
        org.apache.http.client.methods.HttpUriRequest httpRequest = null;
        try {
            // A StatusException or BuildException from buildHttpRequest is rethrown unchanged,
            // before any network check.
            httpRequest = req.buildHttpRequest();
        } catch (StatusException e) {
            throw e;
        } catch (BuildException e) {
            throw e;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing active network, or one not in the CONNECTED state, fails at once with status
        // -65535 and the request's toString as the message.
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        if (activeInfo == null || activeInfo.getState() != State.CONNECTED)
            throw new StatusException(-65535, httpRequest.toString());

        // Takes the first proxy from the default ProxySelector whose address is an
        // InetSocketAddress. Entries with a null address, such as DIRECT, are skipped, so hostname
        // stays null when no such proxy exists.
        java.util.List<java.net.Proxy> proxylist = java.net.ProxySelector.getDefault().select(
                httpRequest.getURI());
        String hostname = null;
        int port = 0;
        if (proxylist != null && proxylist.size() > 0)
            for (java.net.Proxy proxy : proxylist) {
                if (proxy.address() == null)
                    continue;
                if (!(proxy.address() instanceof InetSocketAddress))
                    continue;
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
                hostname = addr.getHostName();
                port = addr.getPort();
                break;
            }
        int networkType = activeInfo.getType();
        // The proxy is applied only on mobile networks; on Wi-Fi a selected proxy is ignored and
        // plain timeouts are used.
        if (networkType == ConnectivityManager.TYPE_MOBILE && hostname != null
                && hostname.length() > 0 && port > 0)
            httpRequest.setParams(createProxyParams(networkType, hostname, port));
        else
            httpRequest.setParams(createParams(networkType));

        // Requests with a body on mobile get a 30 s read timeout, the same value createParams
        // already sets for mobile.
        if (req.getRequestEntity() != null) {
            if (networkType == ConnectivityManager.TYPE_MOBILE)
                httpRequest.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
        }

        // gzip is only requested here; the response's Content-Encoding header decides below
        // whether the parser decodes gzip.
        httpRequest.addHeader("Accept-Encoding", "gzip");
        // Each call gets a fresh context filled with the client's shared auth schemes, cookie
        // specs, cookie store and credentials, so cookies set by one response are sent on later
        // requests.
        HttpContext httpContext = new BasicHttpContext();
        HttpResponse httpResponse = null;
        BasicPooledConnAdapter adapter = null;
        try {
            httpContext.setAttribute(ClientContext.AUTHSCHEME_REGISTRY,
                    httpClient.getAuthSchemes());
            httpContext.setAttribute(ClientContext.COOKIESPEC_REGISTRY,
                    httpClient.getCookieSpecs());
            httpContext.setAttribute(ClientContext.COOKIE_STORE, httpClient.getCookieStore());
            httpContext.setAttribute(ClientContext.CREDS_PROVIDER,
                    httpClient.getCredentialsProvider());
            // DefaultHttpClient implements HttpClient, so the request is sent through
            // HttpInstrumentation.execute.
            if (!(httpClient instanceof HttpClient))
                httpResponse = httpClient.execute(httpRequest, httpContext);
            else
                httpResponse = HttpInstrumentation.execute(httpClient, httpRequest,
                        httpContext);
            // The pooled connection used for this exchange is read back from the context. It is
            // needed to raise the socket timeout for large bodies and to release the connection in
            // finally.
            adapter = (BasicPooledConnAdapter) httpContext
                    .getAttribute(ExecutionContext.HTTP_CONNECTION);

            // Headers go to the parser for every status, before the status is checked.
            req.getParser().parseHeaders(httpResponse.getAllHeaders());

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Header contentLength = httpResponse.getFirstHeader("Content-Length");
                if (contentLength != null) {
                    long length = Long.parseLong(contentLength.getValue());
                    // Large responses get a socket timeout scaled to their size
                    if (length > 20 * 1000) {
                        if (adapter instanceof BasicPooledConnAdapter) {
                            // The timeout in ms is length divided by 20000 on Wi-Fi, or by 10000
                            // otherwise, with a floor of 10000 or 30000. For example, 5,000,000
                            // bytes on Wi-Fi gives 250, raised to 10000, while 400,000,000 bytes
                            // gives 20000; on mobile, 5,000,000 gives 500, raised to 30000.
                            int timeout;
                            if (networkType == ConnectivityManager.TYPE_WIFI) {
                                timeout = (int) (length / 20000);
                                if (timeout <= 10000)
                                    timeout = 10000;
                            } else {
                                timeout = (int) (length / 10000);
                                if (timeout <= 30000)
                                    timeout = 30000;
                            }
                            adapter.setSocketTimeout(timeout);
                        }
                    }
                }
                T data = null;
                Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                // Only a gzip value, compared ignoring case, selects parseGzip; any other or
                // absent encoding uses parse.
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                    data = req.getParser().parseGzip(httpResponse.getEntity(), req.getParserParam());
                else
                    data = req.getParser().parse(httpResponse.getEntity(), req.getParserParam());
                return data;
            } else {
                // The body, if any, is drained so the connection can be released back to the pool
                // before the exception leaves.
                if (httpResponse.getEntity() != null)
                    httpResponse.getEntity().consumeContent();
                // The exception carries the numeric status and the request line (method, URI and
                // protocol version) as its message.
                StatusException e = new StatusException(
                        httpResponse.getStatusLine().getStatusCode(), httpRequest.getRequestLine()
                                .toString());
                httpResponse.getStatusLine().getStatusCode();
                throw e;
            }
        } catch (ClientProtocolException e) {
            throw new WrappedException(e);
        } catch (ConnectTimeoutException e) {
            throw new WrappedException(e);
        } catch (ConnectException e) {
            throw new WrappedException(e);
        } catch (SocketTimeoutException e) {
            throw new WrappedException(e);
        } catch (SocketException e) {
            throw new WrappedException(e);
        } catch (IOException e) {
            throw new WrappedException(e);
        } catch (ParseException e) {
            throw e;
        } catch (StatusException e) {
            throw e;
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new StatusException(-65535, "NullPointerException");
        } catch (IllegalStateException e) {
            req.onFailure(new WrappedException(e));
            return null;
        } finally {
            synchronized (pendingRequests) {
                pendingRequests.remove(req.getId());
            }
            if (adapter != null)
                adapter.releaseConnection();
            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);
        }
    }

    /**
     * Unit of work given to the executor. It wraps one Request, passes the request's priority to
     * ThreadTask, and records the built HttpUriRequest so cancel can abort the task once run has
     * started.
     */
    public class RequestTask<T> extends ThreadTask {
        private Request<T> request;
        private HttpUriRequest httpRequest;
        /**
         * Counts redirects followed by this task. It persists across the recursive run calls
         * because they all use the same task object.
         */
        private int redirectCount;

        public RequestTask(Request<T> req) {
            super(req.getPriority());
            this.request = req;
        }

        public Request<T> getRequest() {
            return request;
        }

        public HttpUriRequest getHttpUriRequest() {
            return httpRequest;
        }

        /**
         * Asynchronous counterpart of execute: every outcome, including a failed build or network
         * check, goes to onComplete or onFailure instead of a return value or a throw. A 301 or
         * 302 is followed here by changing the Request's URI and calling run again.
         */
        @Override
        public void run() {
            BasicPooledConnAdapter adapter = null;
            try {
                // Assigning this field is what switches cancel from removing the task from the
                // queue to aborting it.
                httpRequest = request.buildHttpRequest();
            } catch (StatusException e) {
                request.onFailure(e);
                return;
            } catch (BuildException e) {
                request.onFailure(e);
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

            if (activeInfo == null || activeInfo.getState() != State.CONNECTED) {
                request.onFailure(new StatusException(-65535, httpRequest.toString()));
                return;
            }

            java.util.List<java.net.Proxy> proxylist = java.net.ProxySelector.getDefault()
                    .select(httpRequest.getURI());
            String hostname = null;
            int port = 0;
            if (proxylist != null && proxylist.size() > 0)
                for (java.net.Proxy proxy : proxylist) {
                    if (proxy.address() == null)
                        continue;
                    if (!(proxy.address() instanceof InetSocketAddress))
                        continue;
                    InetSocketAddress addr = (InetSocketAddress) proxy.address();
                    hostname = addr.getHostName();
                    port = addr.getPort();
                    break;
                }
            int networkType = activeInfo.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE && hostname != null
                    && hostname.length() > 0 && port > 0)
                httpRequest.setParams(createProxyParams(networkType, hostname, port));
            else
                httpRequest.setParams(createParams(networkType));

            if (request.getRequestEntity() != null) {
                if (networkType == ConnectivityManager.TYPE_MOBILE)
                    httpRequest.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                            30 * 1000);
            }

            httpRequest.addHeader("Accept-Encoding", "gzip");
            HttpContext httpContext = new BasicHttpContext();
            HttpResponse httpResponse = null;
            try {
                httpContext.setAttribute(ClientContext.AUTHSCHEME_REGISTRY,
                        httpClient.getAuthSchemes());
                httpContext.setAttribute(ClientContext.COOKIESPEC_REGISTRY,
                        httpClient.getCookieSpecs());
                httpContext.setAttribute(ClientContext.COOKIE_STORE, httpClient.getCookieStore());
                httpContext.setAttribute(ClientContext.CREDS_PROVIDER,
                        httpClient.getCredentialsProvider());
                if (!(httpClient instanceof HttpClient))
                    httpResponse = httpClient.execute(httpRequest, httpContext);
                else
                    httpResponse = HttpInstrumentation.execute(httpClient,
                            httpRequest, httpContext);
                request.getParser().parseHeaders(httpResponse.getAllHeaders());
                adapter = (BasicPooledConnAdapter) httpContext
                        .getAttribute(ExecutionContext.HTTP_CONNECTION);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Header contentLength = httpResponse.getFirstHeader("Content-Length");
                    if (contentLength != null) {
                        long length = Long.parseLong(contentLength.getValue());
                        // Large responses get a socket timeout scaled to their size
                        if (length > 20 * 1000) {
                            if (adapter instanceof BasicPooledConnAdapter) {
                                int timeout;
                                if (networkType == ConnectivityManager.TYPE_WIFI) {
                                    timeout = (int) (length / 20000);
                                    if (timeout <= 10000)
                                        timeout = 10000;
                                } else {
                                    timeout = (int) (length / 10000);
                                    if (timeout <= 30000)
                                        timeout = 30000;
                                }
                                adapter.setSocketTimeout(timeout);
                            }
                        }
                    }
                    T data = null;
                    Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                        data = request.getParser().parseGzip(httpResponse.getEntity(), request.getParserParam());
                    else
                        data = request.getParser().parse(httpResponse.getEntity(), request.getParserParam());
                    // On 200 the parsed value goes to onComplete; a ParseException from the parser
                    // skips this call and is caught below.
                    request.onComplete(data);
                } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY
                        || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                    // Apache header lookup ignores case, so this finds a Location header however
                    // it is written.
                    Header locationHeader = httpResponse.getFirstHeader("location");
                    // Without a Location, the body is logged, drained and reported as a
                    // StatusException carrying the 301 or 302 code.
                    if (locationHeader == null){
                        System.err.println("Location field value is null.");
                        Log.e("HTTP", EntityUtils.toString(httpResponse.getEntity()));
                        httpResponse.getEntity().consumeContent();
                        StatusException e = new StatusException(httpResponse.getStatusLine().getStatusCode(), httpRequest.getRequestLine().toString());
                        httpResponse.getStatusLine().getStatusCode();
                        request.onFailure(e);
                    } else if (++redirectCount > httpClient.getParams().getIntParameter(
                            ClientPNames.MAX_REDIRECTS, 100)) {
                        httpResponse.getEntity().consumeContent();
                        request.onFailure(new StatusException(httpResponse.getStatusLine()
                                .getStatusCode(), httpRequest.getRequestLine().toString()));
                    } else {
                        String redirectUrlString = locationHeader.getValue();
                        System.out.println("The page was redirected to:" + redirectUrlString);
                        try {
                        // Follow the redirect by running again with the new URI
                        request.setUri(new URI(redirectUrlString));
                        // The nested run rebuilds the request from the new URI, checks the network
                        // again and delivers its own callbacks. Its finally runs before this
                        // call's finally, which then removes the same id again and releases this
                        // response's connection.
                        run();
                        } catch (URISyntaxException e) {
                            request.onFailure(new WrappedException(e));
                        }
                    }
                } else {
                    // Any other status is logged with its body, if it has one, drained, and reported
                    // as a StatusException carrying that status code.
                    if (httpResponse.getEntity() != null) {
                        Log.e("HTTP", EntityUtils.toString(httpResponse.getEntity()));
                        httpResponse.getEntity().consumeContent();
                    }
                    StatusException e = new StatusException(httpResponse.getStatusLine().getStatusCode(), httpRequest.getRequestLine().toString());
                    httpResponse.getStatusLine().getStatusCode();
                    request.onFailure(e);
                }
            } catch (ClientProtocolException e) {
                request.onFailure(new WrappedException(e));
            } catch (ConnectTimeoutException e) {
                request.onFailure(new WrappedException(e));
            } catch (ConnectException e) {
                request.onFailure(new WrappedException(e));
            } catch (SocketTimeoutException e) {
                request.onFailure(new WrappedException(e));
            } catch (SocketException e) {
                request.onFailure(new WrappedException(e));
            } catch (IOException e) {
                request.onFailure(new WrappedException(e));
            } catch (ParseException e) {
                request.onFailure(e);
            } catch (StatusException e) {
                e.getStatusCode();
                request.onFailure(e);
            } catch (NullPointerException e) {
                e.printStackTrace();
                request.onFailure(new StatusException(-65535, "NullPointerException"));
            } catch (IllegalStateException e) {
                request.onFailure(new WrappedException(e));
            } finally {
                synchronized (pendingRequests) {
                    pendingRequests.remove(request.getId());
                }
                if (adapter != null)
                    adapter.releaseConnection();
                httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);
            }
        }
    }
}
