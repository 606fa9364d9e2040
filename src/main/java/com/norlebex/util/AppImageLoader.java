package com.norlebex.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.norlebex.activity.XApplication;

/**
 * Process-wide image loader that sets up its own configuration and sends every display URI through
 * normalizeUri first.
 */
public class AppImageLoader extends d_2 {
    public static final String HTTP_PREFIX = "http://";
    public static final String FILE_PREFIX = "file://";
    public static final String DRAWABLE_PREFIX = "drawable://";

    private static AppImageLoader instance;

    private AppImageLoader() {
        super();

        c_2 defaultOptions = new c_2.a_2()
                .b(true)
                .d(true)
                .a(Bitmap.Config.RGB_565).d();
        // Three threads, a 50 MiB disc cache, and last-in-first-out order so the newest requests,
        // such as those for views now on screen, load first.
        e_2.a_2 b = new e_2.a_2(XApplication.getInstance())
                .b(3)
                .a()
                 .b(new com.e.a.a.a.b.c())
                .f(50 * 1024 * 1024)// 50 MiB
                .a(com.e.a.b.a.g.LIFO) // 后进先出
                .a(defaultOptions);
        super.a(b.b().c());
    }

    public static AppImageLoader getInstance() {
        if (instance == null) {
            // Double-checked locking on the parent class; the field is not volatile.
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new AppImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void a(String uri, ImageView imageView) {
        super.a(normalizeUri(uri), imageView);
    }

    @Override
    public void a(String uri, ImageView imageView, com.e.a.b.f.a_2 listener) {
        super.a(normalizeUri(uri), imageView, listener);
    }

    @Override
    public void a(String uri, ImageView imageView, c_2 options) {
        super.a(normalizeUri(uri), imageView, options);
    }

    @Override
    public void a(String uri, ImageView imageView,
                        c_2 options, com.e.a.b.f.a_2 listener) {
        super.a(normalizeUri(uri), imageView, options, listener);
    }

    @Override
    public void a(String uri, ImageView imageView,
                        c_2 options, com.e.a.b.f.a_2 listener, com.e.a.b.f.b progressListener) {
        super.a(normalizeUri(uri), imageView, options, listener, progressListener);
    }

    public void displayDrawable(int resId, ImageView view) {
        a(DRAWABLE_PREFIX + resId, view);
    }

    protected String normalizeUri(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            imageUri = DRAWABLE_PREFIX + "2130838620";
        } else if (!imageUri.startsWith("http://")
                && !imageUri.startsWith("file://")
                && !imageUri.startsWith("drawable://")) {
            imageUri = "file://" + imageUri;
        }
        return imageUri;
    }

    public void displayDrawableWithListener(int reId, com.e.a.b.f.a_2 loadListener) {
        a(DRAWABLE_PREFIX + reId, loadListener);
    }

    /**
     * This overload passes the URI on unchanged, so displayDrawableWithListener must build a full
     * drawable URI itself.
     */
    @Override
    public void a(String uri, com.e.a.b.f.a_2 imageLoadingListener) {
        super.a(uri, imageLoadingListener);
    }
}
