/*
 * Runs real HTTP exchanges from the API singletons against a loopback HttpServer that is made
 * fresh for each test. Each test checks what the server received and which EventBus event comes
 * back. setUp sends relative URLs and the JVM's HTTP proxy to the same port, gives the current
 * user id "me" and token "tok", and subscribes the test; tearDown undoes these steps except the
 * user fields. A test sets the canned reply, calls an API method, then awaitEvent pumps the main
 * looper until the posted event lands. The last test checks NetworkUtils.getNetworkType on its
 * own.
 */
package com.norlebex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norlebex.activity.XApplication;
import com.norlebex.util.NetworkUtils;
import com.norlebex.util.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The request path as the screens meet it: a call of an API class goes out through HttpStack to
 * a throwaway server (relative paths through ServerUrls, absolute ones through the JVM's proxy
 * setting) and its answer comes back as the event the screens subscribe to.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Bound to port 0, so the system picks a free port and parallel or repeated runs do not
     * collide.
     */
    private HttpServer server;
    /**
     * Written by the test thread and read on the server's handler thread, so it is volatile; null
     * means answer with no body.
     */
    private volatile String reply;
    /**
     * Filled on the server thread inside synchronized (requests), one "METHOD URI" string per
     * request.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Filled by the onEventMainThread handlers, which only run while the test idles the main
     * looper.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (reply == null) {
                // Status 204 with length -1 sends headers only; the app must report this as a
                // failure carrying code 204.
                ex.sendResponseHeaders(204, -1);
                ex.close();
                return;
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII replies
            // are not cut short.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        ServerUrls.setBaseUrl("http://127.0.0.1:" + port + "/");
        // With these proxy properties, an absolute http URL to any host is sent to this server,
        // which is how fetchSongList's fixed URL is caught.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // A signed-in user is set first so tests can check that some replies leave it untouched.
        XApplication.currentUser.setUserId("me");
        XApplication.currentUser.setAccessToken("tok");
        // EventBus finds the onEventMainThread methods below by name and parameter type, one per
        // event type a test awaits.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so without this a finished test
        // instance would keep receiving later tests' events.
        EventBus.getDefault().unregister(this);
        server.stop(0);
        // Cleared so other tests' connections go direct rather than to a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public void onEventMainThread(ResponseWrappers.SignedIn event) {
        events.add(event);
    }

    public void onEventMainThread(ResponseWrappers.StringResponse event) {
        events.add(event);
    }

    public void onEventMainThread(ResponseWrappers.CodeResponse event) {
        events.add(event);
    }

    public void onEventMainThread(ResponseWrappers.PopBeanPage event) {
        events.add(event);
    }

    public void onEventMainThread(ResponseWrappers.VideoHolder event) {
        events.add(event);
    }

    /** Waits for the worker thread's answer and lets the main looper deliver it. */
    private <E> E awaitEvent(Class<E> type) throws InterruptedException {
        // Polls up to 400 × 25 ms = 10 s, idling the main looper each round so an event posted
        // from the worker thread gets delivered.
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one event must arrive; none, or an extra one from a second callback, fails here,
        // and a different type fails in the cast.
        assertEquals(1, events.size());
        return type.cast(events.get(0));
    }

    @Test
    public void signInReplyIsParsedIntoTheSignedInUser() throws Exception {
        // The code is a JSON string here and a number in the next test, so both forms must parse.
        reply = "{\"code\":\"200\",\"msg\":\"ok\",\"object\":{\"userId\":\"u7\",\"accessToken\":\"t7\",\"nickName\":\"Ann\"}}";
        UserApi.getInstance().login("13800000000", null, "secret", null, 4);

        ResponseWrappers.SignedIn event = awaitEvent(ResponseWrappers.SignedIn.class);
        assertEquals("Ann", event.user.getNickName());
        // Sign-in also replaces the current user's token, not just the event's user.
        assertEquals("t7", XApplication.currentUser.getAccessToken());
        assertTrue(requests.contains("POST /user/userlogin"));
    }

    @Test
    public void absoluteUrlReachesTheServerThroughTheProxySetting() throws Exception {
        reply = "{\"code\":200,\"msg\":\"ok\",\"object\":[{\"voiceName\":\"applause\"}]}";
        LiveApi.getInstance().fetchSongList();

        ResponseWrappers.PopBeanPage event = awaitEvent(ResponseWrappers.PopBeanPage.class);
        assertEquals("applause", event.pops.get(0).getVoiceName());
        // The absolute URL, with its vc and ai query, reached this server through the proxy
        // setting.
        assertTrue(requests.contains("GET http://api.service.example/norlebexService/trade/funnySong?vc=2.2.6&ai=Android"));
    }

    @Test
    public void uploadHandsTheWholeReplyToItsCallback() throws Exception {
        reply = "{\"code\":\"200\",\"msg\":\"ok\",\"object\":{\"videoId\":\"v1\",\"userId\":\"me\"}}";
        LiveApi.getInstance().startLive("title", "summary", "cn", null);

        ResponseWrappers.VideoHolder event = awaitEvent(ResponseWrappers.VideoHolder.class);
        assertEquals("v1", event.video.getVideoId());
        assertTrue(requests.contains("POST /live/broadcastLive"));
    }

    @Test
    public void serverErrorCodeReachesTheCallerAsTheFailureEvent() throws Exception {
        // A non-200 code turns into a failure event: the string "9000" becomes int 9000, msg
        // becomes the message, and value stays null.
        reply = "{\"code\":\"9000\",\"msg\":\"too many codes\",\"object\":null}";
        UserApi.getInstance().sendSmsCode("13800000000", 3);

        ResponseWrappers.StringResponse event = awaitEvent(ResponseWrappers.StringResponse.class);
        assertNull(event.value);
        assertEquals(9000, event.code);
        assertEquals("too many codes", event.message);
    }

    @Test
    public void unreachableServerReachesTheCallerAsTheFailureEvent() throws Exception {
        // Stopping the server first makes the connection fail, which the app reports as code -1
        // with the exception's message.
        server.stop(0);
        UserApi.getInstance().sendSmsCode("13800000000", 3);

        ResponseWrappers.StringResponse event = awaitEvent(ResponseWrappers.StringResponse.class);
        assertNull(event.value);
        assertEquals(-1, event.code);
        assertNotNull(event.message);
    }

    @Test
    public void aReplyWithNoBodyReachesTheCallerAsTheFailureEvent() throws Exception {
        reply = null;
        UserApi.getInstance().sendSmsCode("13800000000", 3);

        // With no body to parse, the HTTP status 204 itself becomes the event's code.
        assertEquals(204, awaitEvent(ResponseWrappers.StringResponse.class).code);
    }

    @Test
    public void weChatReplyWithNoUserKeepsTheSignedInUser() throws Exception {
        reply = "{\"code\":\"200\",\"msg\":\"ok\",\"object\":null}";
        UserApi.getInstance().loginWeixin("wx");

        // A success reply with a null object gives a CodeResponse with code 924 rather than a
        // sign-in, and the user set in setUp stays.
        assertEquals(924, awaitEvent(ResponseWrappers.CodeResponse.class).code);
        assertEquals("me", XApplication.currentUser.getUserId());
    }

    @Test
    public void anotherUsersFansListLeavesTheSignedInUser() throws Exception {
        reply = "{\"code\":\"200\",\"msg\":\"ok\",\"object\":{\"userId\":\"u9\",\"nickName\":\"Bob\"}}";
        UserApi.getInstance().getFansList("u9");

        // No event follows: the reply is parsed once its callback waits on the main looper.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // The loop ends once a task is queued on the main looper, or after 10 s; it never
            // idles the looper itself.
            Thread.sleep(25);
        }
        // The queued callback has not run, so this checks that nothing up to the reply's arrival
        // replaced the signed-in user with u9.
        assertEquals("me", XApplication.currentUser.getUserId());
    }

    @Test
    public void mobileDataWithoutExtraInfoIsPlainMobile() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivity = (ConnectivityManager) XApplication.getAppContext().getSystemService("connectivity");
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A connected TYPE_MOBILE network with subtype 0 is expected to map to type code 2.
        assertEquals(2, NetworkUtils.getNetworkType());
    }
}
