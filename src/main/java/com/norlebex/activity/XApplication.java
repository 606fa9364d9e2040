package com.norlebex.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.belretix.RongManager;
import com.norlebex.R;
import com.norlebex.api.ConfigApi;
import com.norlebex.bean.AppConfig;
import com.norlebex.bean.User;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.LocationHelper;
import com.norlebex.util.UserPrefs;
import com.orhanobut.hawk.Hawk;

/**
 * The application: holds the process-wide context, the signed-in user and the app config.
 */
public class XApplication extends Application {

    public static XApplication instance;

    /**
     * The signed-in user; an empty User while nobody is signed in.
     */
    public static User currentUser = new User();

    public static AppConfig config = new AppConfig();

    /**
     * The IM client of the signed-in user (chat, blacklist, notices).
     */
    public static RongManager imHelper;

    /**
     * One badge per level from 1 to 200; each badge drawable covers an equal run of levels.
     */
    public static int[] levelIcons = new int[200];

    private static final int[] LEVEL_BADGES = {R.drawable.level_badge_1, R.drawable.level_badge_2,
            R.drawable.level_badge_3, R.drawable.level_badge_4, R.drawable.level_badge_5};

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserPrefs.initPrefs(this);
        Hawk.init(this);
        currentUser = UserPrefs.loadUser();
        imHelper = new RongManager();
        imHelper.init();
        LocationHelper.requestLocationDefault();
        ConfigApi.instance.loadConfig();
        for (int i = 0; i < levelIcons.length; i++) {
            levelIcons[i] = LEVEL_BADGES[i * LEVEL_BADGES.length / levelIcons.length];
        }
    }

    /**
     * The name of the process this code runs in, e.g. the package name for the app's main process.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    public static XApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static AppImageLoader getImageLoader() {
        return AppImageLoader.getInstance();
    }
}
