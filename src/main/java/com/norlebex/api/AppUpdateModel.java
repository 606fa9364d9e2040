/*
 * Builds a dialog showing the app name and version, and on confirm hands the Android download URL
 * to an ACTION_VIEW intent. One lazily created instance is shared by all callers.
 */
package com.norlebex.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norlebex.bean.AppDownLoad;

/**
 * Offers a newer version of the app (ResponseWrappers.AppInfoHolder): a dialog with its version
 * that opens the download address.
 */
public class AppUpdateModel {
    private static AppUpdateModel instance;

    public static AppUpdateModel getInstance() {
        // Created on first use; getInstance is not synchronized.
        if (instance == null) {
            instance = new AppUpdateModel();
        }
        return instance;
    }

    public void showUpdateDialog(final Activity activity, final AppDownLoad appInfo) {
        new AlertDialog.Builder(activity).setTitle("发现新版本")
                .setMessage(appInfo.getAppName() + " " + appInfo.getAppVersion())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download URL is parsed exactly as the server gave it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getAndroidDownUrl())));
                    }
                }).setNegativeButton("取消", null).show();
    }
}
