package com.norlebex.activity;

import com.norlebex.TestServer;

/**
 * Robolectric uses this in place of XApplication (same package, "Test" prefix): before the app
 * starts, a fresh back-end replacement server is started and the app is pointed at it.
 */
public class TestXApplication extends XApplication {

    @Override
    public void onCreate() {
        TestServer.point();
        super.onCreate();
    }
}
