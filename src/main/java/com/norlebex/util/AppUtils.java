/*
 * Gathers small static helpers: the sign-in check on the current user, starting activities from
 * any context, dp-to-pixel and screen-size lookups, phone number checking with an optional toast,
 * image-loader options, a loading dialog and JPEG saving.
 */
package com.norlebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norlebex.R;
import com.norlebex.activity.XApplication;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers shared by the screens.
 */
public class AppUtils {

    /**
     * When set, screens skip loading images.
     */
    public static boolean noImageMode;

    /**
     * True while no signed-in user with a token is stored.
     */
    public static boolean needLogin() {
        // Both id and token must be non-empty, so a user with an id but no token still needs to
        // sign in; XApplication.currentUser must not be null here.
        return TextUtils.isEmpty(XApplication.currentUser.getUserId())
                || TextUtils.isEmpty(XApplication.currentUser.getAccessToken());
    }

    public static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(message, true);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5 instead of 4.
        return (int) (dp * XApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean checkPhone(String phone, boolean showToast) {
        int error = 0;
        if (TextUtils.isEmpty(phone)) {
            error = R.string.phone_number_empty;
        } else if (!phone.matches("1[3-9]\\d{9}")) {
            error = R.string.sign_up_phone_error;
        }
        // A zero error id means valid; the toast appears only when asked for.
        if (error != 0 && showToast) {
            ToastUtils.showResourceToast(error, true);
        }
        return error == 0;
    }

    /**
     * Rounded corners of the given radius in dp, with the placeholder for loading, empty and failed
     * images.
     */
    public static DisplayImageOptions roundImageOptions(float radiusDp, int placeholder) {
        return new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(dpToPx(radiusDp)))
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static MaterialDialog createLoadingDialog(Context context, int textId) {
        // The dialog is indeterminate and already showing when returned; the caller must dismiss
        // it.
        return new MaterialDialog.Builder(context).content(textId).progress(true, 0).show();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // try-with-resources closes the stream; an unwritable path or a failed compress returns
        // false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
