/* Stand-in for shizhefei's ColorBar: a bar of one colour drawn under the selected tab. */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar {
    private final Paint paint = new Paint();
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    /** Bar width in pixels; 0 spans the whole tab. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void draw(Canvas canvas, float left, float right, int bottom) {
        float half = (width > 0 ? Math.min(width, right - left) : right - left) / 2;
        float center = (left + right) / 2;
        canvas.drawRect(center - half, bottom - height, center + half, bottom, paint);
    }
}
