/*
 * Draws only in onDraw: the setters store volatile values and call postInvalidate, which is why
 * they work off the UI thread. In intermediate mode each frame moves turnAngle by 6 degrees and
 * schedules the next frame, so the arc turns until the mode is switched off.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: a grey ring with an arc from the top for 0..100. In intermediate mode
 * a quarter arc turns round instead. setProgress may be called from any thread.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile float progress = 0;
    private volatile boolean intermediateMode = false;
    private float turnAngle = 0;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context) {
        this(context, null, 0);
    }

    public void setIntermediateMode(boolean intermediate) {
        intermediateMode = intermediate;
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side and the oval is inset by one stroke, so the
        // ring stays inside the view. A 120 px view gives 10 px strokes on a 100 px oval.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#4A4A4A"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#2C5CB8"));
        if (intermediateMode) {
            canvas.drawArc(oval, turnAngle - 90, 90, false, paint);
            turnAngle = (turnAngle + 6) % 360;
            postInvalidateOnAnimation();
        } else {
            // 0 degrees is three o'clock, so -90 starts at the top. At 3.6 degrees per unit, 100
            // is a full ring and 25 sweeps 90 degrees.
            canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        }
    }
}
