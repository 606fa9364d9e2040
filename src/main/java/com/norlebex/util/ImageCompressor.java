/*
 * Decodes an image named by a content or file Uri into a Bitmap that fits the limits in
 * CompressOptions, and can also write it to a file in the chosen format and quality. compressImage
 * resolves the Uri to a path through getFilePath and reads only the image bounds first. It then
 * derives the target width and height with computeTargetSize and picks a power-of-two sample size
 * for the real decode. If the decoded image is still larger than the target, it is scaled down to
 * the exact size. Null is returned when the path cannot be resolved or the file does not decode.
 */
package com.norlebex.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {


    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_FILE = "file";

    public Bitmap compressImage(Context context, CompressOptions options) {
        Bitmap thbBitmap = null;
        String filePath = getFilePath(context, options.sourceUri);

        if (filePath == null) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        opts.inPurgeable = true;

        // Called twice with the arguments swapped, so one rule yields the width and then the
        // height. Example: a 2000x3000 source with the 400x800 defaults gives a width of 400 and a
        // height of about 600, which keeps the 2:3 shape.
        int desireWidth = computeTargetSize(options.maxWidth, options.maxHeight, w, h);
        int desireHeight = computeTargetSize(options.maxHeight, options.maxWidth, h, w);
        opts.inJustDecodeBounds = false;
        // For the 2000x3000 source with a 400x600 target, both ratios are 5, so the sample size is
        // 4 and the decode comes out near 500x750.
        opts.inSampleSize = calculateInSampleSize(w, h, desireWidth, desireHeight);
        thbBitmap = BitmapFactory.decodeFile(filePath, opts);
        if (thbBitmap == null) { // not a picture
            return null;
        }

        // The exact resize runs only when sampling left the image larger. createScaledBitmap
        // returns a new bitmap, so the sampled one is recycled.
        if (thbBitmap.getWidth() > desireWidth || thbBitmap.getHeight() > desireHeight) {
            Bitmap tmp = Bitmap.createScaledBitmap(thbBitmap, desireWidth,
                    desireHeight, true);
            thbBitmap.recycle();
            thbBitmap = tmp;
        }

        if (options.outputFile != null) {
            saveBitmap(options, thbBitmap);
        }

        return thbBitmap;
    }

    private void saveBitmap(CompressOptions options, Bitmap thbBitmap) {
        FileOutputStream fos = null;
        try {
            // Write failures are only logged, so the caller still receives the bitmap.
            fos = new FileOutputStream(options.outputFile);
            thbBitmap.compress(options.compressFormat, options.quality, fos);
            fos.close();
        } catch (IOException e) {
            Log.e("ImageCompress", e.getMessage());
        }
    }

    private static int calculateInSampleSize(int w, int h, int desireWidth,
            int desireHeight) {
        double wr = w / (double) desireWidth;
        double hr = h / (double) desireHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        // Finds the largest power of two not above the smaller ratio, which keeps the decode at or
        // above the target on both sides; a ratio below 2 gives 1.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * Returns the size along dimension 1, given the maximum and source sizes of both dimensions; a
     * maximum of 0 means unset. When both maximums are set, the source aspect ratio decides which
     * limit binds.
     */
    private static int computeTargetSize(int maxtargetSize1,
            int maxtargetSize2, int srcSize1, int srcSize2) {
        int targetSize1;
        if (maxtargetSize1 == 0 && maxtargetSize2 == 0) {// dst size is unset,
                                                         // use the source
                                                         // width
            targetSize1 = srcSize1;
        } else if (maxtargetSize1 == 0) { // dst width is unset
            // use the ratio of the heights (height1 / height2) to figure out
            // the proportional width for the destination
            targetSize1 = (int) ((double) maxtargetSize2 / srcSize2 * srcSize1);
        } else if (maxtargetSize2 == 0) { // dst height is unset
            // With only this dimension's maximum set, the maximum is used as is, with no aspect
            // scaling.
            targetSize1 = maxtargetSize1;
        } else { // both destination size are set
            double mMaxSrcRatio = (double) srcSize2 / srcSize1;
            if (maxtargetSize1 * mMaxSrcRatio > maxtargetSize2) {
                targetSize1 = (int) (maxtargetSize2 / mMaxSrcRatio);
            } else {
                targetSize1 = maxtargetSize1;
            }
        }

        return targetSize1;
    }

    private String getFilePath(Context context, Uri uri) {
        String filePath = null;
        String scheme = uri.getScheme();

        // Content Uris are looked up through the media store's DATA column. A null cursor returns
        // null, and the cursor is closed in finally.
        if (SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {
                        MediaStore.Images.ImageColumns.DATA
                    }, null, null, null);
            if (cursor == null) {
                return null;
            }

            try {
                if (cursor.moveToNext()) {
                    filePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }

        // File Uris map straight to their path; any other scheme leaves filePath null, which makes
        // compressImage return null.
        if (SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Plain mutable settings: sourceUri must be set, a limit of 0 means unset, and quality is
     * passed to Bitmap.compress, which takes 0 to 100.
     */
    public static class CompressOptions {
        public Uri sourceUri;

        public static final int DEFAULT_MAX_WIDTH = 400;
        public static final int DEFAULT_MAX_HEIGHT = 800;

        public int maxWidth = DEFAULT_MAX_WIDTH;
        public int maxHeight = DEFAULT_MAX_HEIGHT;
        public File outputFile;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int quality = 30;
    }
}
