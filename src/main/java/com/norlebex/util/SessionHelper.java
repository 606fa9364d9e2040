package com.norlebex.util;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the profile page that is open (UserPageActivity registers in onCreate, unregisters and
 * releases when it goes); one per process.
 */
public class SessionHelper {
    private static SessionHelper instance;
    private Activity activity;

    public static SessionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SessionHelper();
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void unregister(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void release() {
        activity = null;
    }
}
