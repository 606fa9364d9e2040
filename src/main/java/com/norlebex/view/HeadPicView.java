/*
 * An ImageView that draws its drawable clipped to a circle and outlines it with a green 2-pixel
 * ring.
 */
package com.norlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadPicView extends ImageView {

	Path circlePath = new Path();

	public HeadPicView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Without a drawable nothing is drawn, not even the ring.
		if (getDrawable() == null) {

			return;

		}

		circlePath.reset();
		canvas.clipPath(circlePath);

		// Center and radius both use half the width, so the circle fits only a square view. The
		// ring radius is one pixel smaller so its 2-pixel stroke stays inside the clip.
		circlePath.addCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2,
				Path.Direction.CCW);
		canvas.clipPath(circlePath, Region.Op.REPLACE);

		getDrawable().draw(canvas);
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.GREEN);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(2);
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - 1,
				circlePaint);

	}

}
