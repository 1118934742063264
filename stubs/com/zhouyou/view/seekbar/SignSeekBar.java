/*
 * config keeps the bar well defined: a max not above min becomes min + 1, the section count is at
 * least 1, and progress is clamped into range. Dragging reports every changed value through the
 * four-argument a, always with fromUser true. On release it moves once more, snaps on level bars,
 * then calls the three-argument a and then b with the final value.
 */
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the SignSeekBar library (com.zhouyou.view.seekbar, unserved): a seek bar drawn as a
 * track with a thumb and, above it, a sign showing the value. Set up through getConfigBuilder().
 * Seek bar types 2 and above are level pickers: the thumb snaps to the section marks on release.
 * The listener hears a(bar, progress, progressFloat, fromUser) while moving, then on release
 * a(bar, progress, progressFloat) and b(bar, progress, progressFloat, fromUser).
 */
public class SignSeekBar extends View {

    public interface OnProgressChangedListener {
        /** The value when the finger is lifted. */
        void a(SignSeekBar signSeekBar, int progress, float progressFloat);

        /** The value while it changes. */
        void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        /** The final value, after the move ends. */
        void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    private int mSectionCount = 10;
    private int mSeekBarType;
    private OnProgressChangedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSignRect = new RectF();
    private final float mDensity;
    private final float mThumbRadius;
    private final float mTrackSize;
    private final float mSignHeight;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mThumbRadius = 8 * mDensity;
        mTrackSize = 3 * mDensity;
        mSignHeight = 22 * mDensity;
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public SignConfigBuilder getConfigBuilder() {
        SignConfigBuilder builder = new SignConfigBuilder(this);
        builder.min = mMin;
        builder.max = mMax;
        builder.progress = mProgress;
        builder.sectionCount = mSectionCount;
        return builder;
    }

    void config(SignConfigBuilder builder) {
        mMin = builder.min;
        mMax = builder.max > builder.min ? builder.max : builder.min + 1;
        mSectionCount = Math.max(1, builder.sectionCount);
        mProgress = clamp(builder.progress);
        invalidate();
    }

    public void setSeekBarType(int type) {
        mSeekBarType = type;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private boolean isStepped() {
        return mSeekBarType >= 2;
    }

    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOf(float value) {
        return left() + (value - mMin) / (mMax - mMin) * (right() - left());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + mSignHeight + 4 * mDensity + 2 * mThumbRadius + getPaddingBottom());
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + mSignHeight + 4 * mDensity + mThumbRadius;
        float x = xOf(mProgress);

        mPaint.setStrokeWidth(mTrackSize);
        mPaint.setColor(isEnabled() ? 0xFFBDBDBD : 0xFF757575);
        canvas.drawLine(left(), cy, right(), cy, mPaint);
        mPaint.setColor(isEnabled() ? 0xFF03A9F4 : 0xFF9E9E9E);
        canvas.drawLine(left(), cy, x, cy, mPaint);
        if (isStepped()) {
            for (int i = 0; i <= mSectionCount; i++) {
                float sx = left() + i * (right() - left()) / mSectionCount;
                canvas.drawCircle(sx, cy, mTrackSize, mPaint);
            }
        }
        canvas.drawCircle(x, cy, mThumbRadius, mPaint);

        String sign = String.valueOf(Math.round(mProgress));
        float halfWidth = mPaint.measureText(sign) / 2 + 6 * mDensity;
        mSignRect.set(x - halfWidth, getPaddingTop(), x + halfWidth, getPaddingTop() + mSignHeight);
        canvas.drawRoundRect(mSignRect, 4 * mDensity, 4 * mDensity, mPaint);
        mPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(sign, x, mSignRect.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (isStepped()) {
                    float section = (mMax - mMin) / mSectionCount;
                    // Snaps to the nearest mark: with min 0, max 100 and 4 sections each section
                    // is 25, so a release at 60 gives round(2.4) = 2, which is 50.
                    mProgress = clamp(mMin + Math.round((mProgress - mMin) / section) * section);
                    invalidate();
                }
                if (mListener != null) {
                    mListener.a(this, Math.round(mProgress), mProgress);
                    mListener.b(this, Math.round(mProgress), mProgress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = right() - left();
        float value = width > 0 ? mMin + (x - left()) / width * (mMax - mMin) : mProgress;
        value = clamp(value);
        if (value != mProgress) {
            mProgress = value;
            invalidate();
            if (mListener != null) {
                mListener.a(this, Math.round(mProgress), mProgress, true);
            }
        }
    }
}
