/*
 * Provides a lazily built singleton over Universal Image Loader that configures the library once
 * and rewrites the URIs given to displayImage before delegating. The private constructor sets
 * default options (memory and disk caching, RGB_565 bitmaps). It also sets a configuration with
 * three threads, one cached size per image in memory, MD5-named disk files capped at 50 MiB and
 * last-in-first-out task order, and then calls init. Each displayImage overload passes its URI
 * through normalizeUri. loadImage does not, so its URI must already carry a scheme.
 */
package com.norlebex.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norlebex.activity.XApplication;

public class AppImageLoader extends ImageLoader {
    public static final String HTTP_PREFIX = "http://";
    public static final String FILE_PREFIX = "file://";
    public static final String DRAWABLE_PREFIX = "drawable://";

    /**
     * Assigned only inside getInstance's locked section.
     */
    private static AppImageLoader instance;

    private AppImageLoader() {
        super();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(XApplication.getInstance())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                 .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)// 50 MiB
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO) // 后进先出
                .defaultDisplayImageOptions(defaultOptions);
        // init runs inside the constructor, so getInstance never returns a loader that has not
        // been configured.
        super.init(builder.writeDebugLogs().build());
    }

    /**
     * Checks instance twice, the second time while holding the ImageLoader class lock, so
     * concurrent first calls build only one loader and later calls skip the lock.
     */
    public static AppImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new AppImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void displayImage(String uri, ImageView imageView) {
        super.displayImage(normalizeUri(uri), imageView);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        super.displayImage(normalizeUri(uri), imageView, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(normalizeUri(uri), imageView, options);
    }

    @Override
    public void displayImage(String uri, ImageView imageView,
                        DisplayImageOptions options, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        super.displayImage(normalizeUri(uri), imageView, options, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView,
                        DisplayImageOptions options, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener) {
        super.displayImage(normalizeUri(uri), imageView, options, listener, progressListener);
    }

    public void displayDrawable(int resId, ImageView view) {
        displayImage(DRAWABLE_PREFIX + resId, view);
    }

    protected String normalizeUri(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            imageUri = DRAWABLE_PREFIX + "2130838620";
        } else if (!imageUri.startsWith("http://")
                && !imageUri.startsWith("https://")
                && !imageUri.startsWith("file://")
                && !imageUri.startsWith("drawable://")) {
            imageUri = "file://" + imageUri;
        }
        return imageUri;
    }

    public void displayDrawableWithListener(int resId, com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener) {
        loadImage(DRAWABLE_PREFIX + resId, loadListener);
    }

    /**
     * Passes the URI on unchanged, unlike the displayImage overloads.
     */
    @Override
    public void loadImage(String uri, com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener) {
        super.loadImage(uri, imageLoadingListener);
    }
}
