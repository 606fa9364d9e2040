// Stands in for the app's back end, which can't be had (decisions.md §6): a small HTTP server on the
// loopback interface, on a free port, that answers the app's API from its own in-memory state
// (LiveState). This file is the HTTP plumbing: paths, form and multipart bodies, the JSON envelope
// {"code":"200","msg":...,"object":...} (a web page goes back as HTML), and the files it serves back
// (uploads, catalog files).
package com.norlebex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveServer {

    /** Leading path segments that the app's absolute URLs carry before the API path. */
    private static final String[] PREFIXES = {"service/", "norlebexService/", "appService/", "liveService/"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final LiveState state;

    private LiveServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        state = new LiveState(baseUrl());
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on the loopback interface, on a free port. */
    public static LiveServer start() {
        try {
            LiveServer server = new LiveServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last issued for this phone (it is sent nowhere else), or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.lastCode.get(phone);
        }
    }

    /** Changes one app config value (config/appConfig), e.g. "minLiveLevel". */
    public void setConfig(String key, Object value) {
        synchronized (state) {
            state.config().put(key, value);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // An absolute-form request line (through a proxy) leaves its scheme and host out of the path.
            String path = ex.getRequestURI().getRawPath().substring(1);
            for (String prefix : PREFIXES) {
                if (path.startsWith(prefix)) {
                    path = path.substring(prefix.length());
                    break;
                }
            }
            Req req = new Req(path, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            if (path.startsWith("files/")) {
                byte[] data;
                synchronized (state) {
                    data = state.files.get(path);
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
                return;
            }
            Object reply;
            synchronized (state) {
                reply = state.dispatch(req);
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "text/html;charset=UTF-8", (byte[]) reply);
            } else {
                reply(ex, 200, "200", "ok", reply);
            }
        } catch (LiveState.ApiError e) {
            reply(ex, e.status, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            reply(ex, 500, "500", String.valueOf(e), null);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String code, String msg, Object object) throws IOException {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("object", object);
        send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A data file that lives beside this class: from the class path, else from the source tree. */
    static byte[] resource(String name) {
        try {
            return readAll(LiveServer.class.getResourceAsStream(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One request: the API path split into segments, the form or multipart fields, the uploaded files. */
    static class Req {
        final List<String> segments = new ArrayList<>();
        List<String> args;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(String path, String contentType, byte[] body) throws IOException {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(URLDecoder.decode(segment, "UTF-8"));
                }
            }
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.startsWith("multipart/")) {
                multipart(body, attribute(contentType, "boundary"));
            } else if (body.length > 0) {
                String charset = attribute(contentType, "charset");
                for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), charset == null ? "UTF-8" : charset),
                                URLDecoder.decode(pair.substring(eq + 1), charset == null ? "UTF-8" : charset));
                    }
                }
            }
        }

        String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        String param(String key) {
            return params.get(key);
        }

        private static String attribute(String header, String name) {
            Matcher m = Pattern.compile("[; ]" + name + "=\"?([^\";]*)").matcher(header == null ? "" : header);
            return m.find() ? m.group(1).trim() : null;
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name != null && fileName != null) {
                    files.put(name.trim(), data);
                    fileNames.put(name.trim(), fileName);
                } else if (name != null) {
                    params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
