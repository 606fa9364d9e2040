/*
 * Checks how the pre-live screen uses LocationHelper. Without a fix, the place label shows the
 * pending text and the user's latitude stays 0. With a fix, the label, the user's coordinates and
 * address, and the started live all carry it. After LocationHelper.destroy, a new screen still
 * shows the cached place at once. The test supplies the fix through the norlebex.location system
 * property, which the @After method clears. The second test checks that each listener waiting for
 * an address gets the reverse-geocode result, including one added after another was removed.
 */
package com.norlebex.im;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.CameraStreamingTmpActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.util.LocationCallback;
import com.norlebex.util.LocationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @After
    public void noLocation() {
        // Without this, a fix set by one test would leak into later tests in the same JVM.
        System.clearProperty("norlebex.location");
    }

    private static ActivityController<CameraStreamingTmpActivity> preLive() {
        ActivityController<CameraStreamingTmpActivity> screen = Robolectric.buildActivity(CameraStreamingTmpActivity.class).setup();
        // Runs posted main-looper work so a location result reaches the screen before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void withoutAFixThePlaceStaysEmptyAndWithOneThePlaceAndTheLiveCarryIt() {
        // Signs up so a current user exists whose coordinates the screen can fill in.
        TestServer.signUp("13800000061", "anna");
        ActivityController<CameraStreamingTmpActivity> unlocated = preLive();
        assertEquals("定位中…", ((TextView) unlocated.get().findViewById(R.id.live_location)).getText().toString());
        assertEquals(0.0, XApplication.currentUser.getLatitude(), 0.0);
        unlocated.destroy();

        // By the asserts below, the first two fields become latitude and longitude and the third
        // the GPS address; the label shows the city followed by the district.
        System.setProperty("norlebex.location", "39.9,116.4,建国路1号,北京市,北京市,朝阳区,110105");
        ActivityController<CameraStreamingTmpActivity> located = preLive();
        assertEquals("北京市朝阳区", ((TextView) located.get().findViewById(R.id.live_location)).getText().toString());
        assertEquals(39.9, XApplication.currentUser.getLatitude(), 1e-9);
        assertEquals(116.4, XApplication.currentUser.getLongitude(), 1e-9);
        assertEquals("建国路1号", XApplication.currentUser.getGpsAddress());

        ((EditText) located.get().findViewById(R.id.live_title)).setText("evening");
        located.get().findViewById(R.id.live_start).performClick();
        // Starting the live posts a VideoHolder event, which TestServer.await returns for
        // inspection.
        ResponseWrappers.VideoHolder started = TestServer.await(ResponseWrappers.VideoHolder.class);
        // The live carries the GPS address as its location and the place label as its summary, not
        // the typed title.
        assertEquals("建国路1号", started.video.getLiveLocation());
        assertEquals("北京市朝阳区", started.video.getSummary());
        located.destroy();

        // After the helper is destroyed, a new screen gets the cached fix at once.
        LocationHelper.destroy();
        ActivityController<CameraStreamingTmpActivity> again = preLive();
        // No new fix is needed here: the label comes back at once from the cached fix.
        assertEquals("北京市朝阳区", ((TextView) again.get().findViewById(R.id.live_location)).getText().toString());
        again.destroy();
    }

    /** A callback that waits for the address and notes its name when it gets one. */
    private static LocationCallback waitingForAddress(final String name, final List<String> served) {
        // Asks for an address and reports a null latitude; only onAddressResult records anything,
        // appending the callback's name.
        return new LocationCallback() {
            public void onLocationResult(AMapLocation location) {
            }

            public boolean requestAddress() {
                return true;
            }

            public Double getLatitude() {
                return null;
            }

            public void onAddressResult(com.amap.api.services.geocoder.RegeocodeResult result, int code) {
                served.add(name);
            }
        };
    }

    @Test
    public void everyCallbackWaitingForTheAddressGetsItAlsoOneAddedAfterARemoval() {
        List<String> served = new ArrayList<>();
        LocationHelper.destroy(); // no callback is left from earlier screens
        LocationHelper.addListener(waitingForAddress("first", served));
        LocationHelper.addListener(waitingForAddress("second", served));
        // Removal is by position, so index 0 drops "first" and only "second" is left before
        // "third" is added.
        LocationHelper.removeListener(0);
        LocationHelper.addListener(waitingForAddress("third", served));
        LocationHelper.requestAddress(39.9, 116.4);
        shadowOf(Looper.getMainLooper()).idle();
        // Sorted because the order in which listeners are served is not part of the rule checked.
        Collections.sort(served);
        assertEquals(Arrays.asList("second", "third"), served);
    }
}
