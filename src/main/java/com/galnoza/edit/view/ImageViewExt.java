/*
 * Scales the drawable to cover the padded view area through a hand-built image matrix, but only
 * while the scale type is MATRIX, a drawable is set and the mode is not -1. The matrix is rebuilt
 * on every size change and layout request, so a mode set through setScaleTypeMatrixExt applies at
 * once.
 */
package com.galnoza.edit.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;

public class ImageViewExt extends AppCompatImageView
{
    /**
     * Read only by updateMatrix; -1 turns the custom matrix off, and the default 0 takes the
     * left-aligned branch.
     */
    private int scaleMode;
    private void updateMatrix()
    {
        if (getScaleType() == ScaleType.MATRIX && scaleMode != -1 && getDrawable() != null)
        {
            float scaleFactor;
            float translateX;
            float translateY;
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            // Cross-multiplied aspect test: true when the drawable is relatively wider, so it
            // fills the height and overflows sideways; e.g. 200x100 in a 100x100 view scales by
            // 1.0, and mode 3 shifts it by -50.
            if (drawableWidth * viewHeight > viewWidth * drawableHeight)
            {
                scaleFactor = (float) viewHeight / (float) drawableHeight;
                // 2 aligns the image to the right, 3 centers it, anything else keeps it left
                switch (scaleMode)
                {
                    case 2:
                        translateX = viewWidth - drawableWidth * scaleFactor;
                        break;
                    case 3:
                        translateX = 0.5f * (viewWidth - drawableWidth * scaleFactor);
                        break;
                    default:
                        translateX = 0.0f;
                        break;
                }
            }
            else
            {
                translateX = 0.0f;
                scaleFactor = (float) viewWidth / (float) drawableWidth;
            }
            // The vertical offset is always 0, so when the width is filled any extra height is cut
            // at the bottom.
            translateY = 0.0f;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            matrix.postTranslate(Math.round(translateX), Math.round(translateY));
            setImageMatrix(matrix);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        updateMatrix();
    }

    @Override
    public void requestLayout()
    {
        super.requestLayout();

        updateMatrix();
    }

    public void setScaleTypeMatrixExt(int matrixScaleMode)
    {
        scaleMode = matrixScaleMode;
        requestLayout();
    }

    protected ImageViewExt(Context context)
    {
        super(context);
    }

}
