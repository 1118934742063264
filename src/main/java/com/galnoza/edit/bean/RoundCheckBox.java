/*
 * CheckBox subclass whose two shorter constructors chain to the three-argument one, passing
 * R.attr.radioButtonStyle as the default style, so any attributes not set in XML come from the
 * theme's radio button style.
 */
package com.galnoza.edit.bean;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.galnoza.edit.R;

public class RoundCheckBox extends AppCompatCheckBox {
    public RoundCheckBox(Context context) {
        this(context, null);
    }

    public RoundCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public RoundCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
