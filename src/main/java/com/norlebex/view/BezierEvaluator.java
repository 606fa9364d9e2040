/*
 * Computes points on a cubic Bézier curve for an Android value animator: evaluate casts the start
 * and end values to PointF, and interpolate blends them with the two fixed control points given at
 * construction.
 */
package com.norlebex.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    //两个点 计算插值
    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF p1, PointF p2){
        this.controlPoint1 = p1;
        this.controlPoint2 = p2;
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return interpolate(t,(PointF)startValue,(PointF)endValue);
    }

    // x,y  t时刻的地点
    public PointF interpolate(float t,PointF start,PointF end){

        float x,y;
        float s = 1 - t ;

        PointF point = new PointF();
        // Cubic Bernstein form with s = 1 - t: t = 0 yields start, t = 1 yields end, and t = 0.5
        // weighs start and end by 0.125 and each control point by 0.375.
        x = s*s*s*start.x + 3* s*s*t*controlPoint1.x + 3*s*t*t*controlPoint2.x+t*t*t*end.x;
        y = s*s*s*start.y + 3* s*s*t*controlPoint1.y + 3*s*t*t*controlPoint2.y+t*t*t*end.y;

        point.x = x;
        point.y =y;

        return point;
    }
}
