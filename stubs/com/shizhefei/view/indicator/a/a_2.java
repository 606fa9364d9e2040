/* Stand-in for shizhefei's ColorBar (name as the app calls it): a bar of one colour drawn under the selected tab. */
package com.shizhefei.view.indicator.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class a_2 {
    private final Paint paint = new Paint();
    private final int height;
    private int width;

    public a_2(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    /** Bar width in pixels; 0 spans the whole tab. */
    public void d(int width) {
        this.width = width;
    }

    public void draw(Canvas canvas, float left, float right, int bottom) {
        float half = (width > 0 ? Math.min(width, right - left) : right - left) / 2;
        float center = (left + right) / 2;
        canvas.drawRect(center - half, bottom - height, center + half, bottom, paint);
    }
}
