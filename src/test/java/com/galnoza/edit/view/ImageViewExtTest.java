/*
 * Checks that ImageViewExt's matrix mode 3 positions a picture wider than the view as expected
 * after a layout pass.
 */
package com.galnoza.edit.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewExtTest {

    // Mode 3 scales a picture wider than the view to the view's height and centres it sideways.
    @Test
    public void modeThreeFillsTheHeightAndCentresAWiderPicture() {
        ImageViewExt view = new ImageViewExt(RuntimeEnvironment.getApplication());
        GradientDrawable picture = new GradientDrawable();
        picture.setSize(200, 100);
        view.setImageDrawable(picture);
        // The matrix scale type makes the drawn image follow the matrix the view sets.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setScaleTypeMatrixExt(3);
        // Laying out at 100 by 100 computes the matrix: scale is view height 100 over picture
        // height 100, giving 1, so the 200-wide picture overhangs by 100 and is shifted left by
        // half of that, -50.
        view.layout(0, 0, 100, 100);

        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0f);
        assertEquals(-50f, values[Matrix.MTRANS_X], 0f);
    }
}
