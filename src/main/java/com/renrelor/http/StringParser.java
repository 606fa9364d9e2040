/*
 * Turns a reply body into a String in the given charset, either plain through EntityUtils or gzip
 * by inflating it first. Headers are ignored, so they never raise a StatusException.
 */
package com.renrelor.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Reads a reply's body as text.
 */
public class StringParser implements Parser<String> {

    @Override
    public void parseHeaders(Header[] headers) {
    }

    @Override
    public String parse(HttpEntity entity, String charset) throws IOException {
        return EntityUtils.toString(entity, charset);
    }

    @Override
    public String parseGzip(HttpEntity entity, String charset) throws IOException {
        InputStream in = new GZIPInputStream(entity.getContent());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. Decoding happens once over all the bytes,
            // so a multi-byte character split between 8 KB chunks still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            // Closing in finally releases the gzip stream even when reading or decoding throws.
            in.close();
        }
    }
}
