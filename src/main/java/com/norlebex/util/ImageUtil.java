package com.norlebex.util;

import android.content.Context;
import android.widget.ImageView;

import com.norlebex.activity.XApplication;

public class ImageUtil {

    /**
     * An image view filled from the URL through the app's image loader.
     */
    public static ImageView createImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XApplication.getImageLoader().displayImage(url, imageView);
        return imageView;
    }
}
