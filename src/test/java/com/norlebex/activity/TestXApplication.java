package com.norlebex.activity;

import com.norlebex.TestServer;
import com.norlebex.util.UserPrefs;

/**
 * Robolectric uses this in place of XApplication (same package, "Test" prefix): before the app
 * starts, a fresh back-end replacement server is started and the app is pointed at it (a
 * relaunch, onCreate again, keeps the server).
 */
public class TestXApplication extends XApplication {

    @Override
    public void onCreate() {
        TestServer.point(this);
        // A new process holds no preferences yet; a test's JVM would keep the last test's.
        UserPrefs.prefs = null;
        super.onCreate();
    }
}
