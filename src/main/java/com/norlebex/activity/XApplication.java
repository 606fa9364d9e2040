package com.norlebex.activity;

import android.app.Application;
import android.content.Context;

import com.norlebex.R;
import com.norlebex.api.ConfigApi;
import com.norlebex.bean.AppConfig;
import com.norlebex.bean.User;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.UserPrefs;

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
        currentUser = UserPrefs.loadUser();
        ConfigApi.instance.loadConfig();
        for (int i = 0; i < levelIcons.length; i++) {
            levelIcons[i] = LEVEL_BADGES[i * LEVEL_BADGES.length / levelIcons.length];
        }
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

    public static Context a() {
        return instance;
    }

    public static AppImageLoader getImageLoader() {
        return AppImageLoader.getInstance();
    }
}
