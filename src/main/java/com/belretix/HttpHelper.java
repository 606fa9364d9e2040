package com.belretix;

import com.norlebex.util.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP calls for code that runs off the main thread.
 */
public class HttpHelper {

    /**
     * The body of a GET, or null when the call fails or answers another status than 200. When
     * ServerUrls' base points at a plain-http server (ServerUrls.setBaseUrl, this machine's
     * replacement server), the call goes to that base with the URL's path.
     */
    public static String get(String url) {
        String base = ServerUrls.getApiBaseUrl();
        if (base.startsWith("http:")) {
            url = base + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
