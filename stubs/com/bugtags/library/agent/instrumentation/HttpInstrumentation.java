package com.bugtags.library.agent.instrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Stand-in for the Bugtags SDK's HTTP instrumentation (bug reporting is not rebuilt): the call
 * goes straight to the client, nothing is recorded.
 */
public class HttpInstrumentation {

    public static HttpResponse execute(HttpClient client, HttpUriRequest request, HttpContext context)
            throws IOException {
        return client.execute(request, context);
    }
}
