/*
 * Passes each edit to the f listener before and during the change, tagged with the region id and
 * sp size, and to d after it. The first touch-down while the status is below 1 sets the status to
 * 1 and reports it. Out-of-range size, font and colour values are ignored. Transparency is clamped
 * to 0..100, and the text colour is rebuilt from the swatch and that transparency.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Stand-in for the text box of the XEditText library (com.xw.repo), as the timeline's text regions use
 * it: an EditText that knows its region id, font, colour, transparency and size, and reports edits and
 * taps to the callbacks VideoDragView implements.
 */
public class XEditText extends EditText {

    /** Edit callback: text changed (after), and selection status changed. */
    public interface d {
        void a(Editable editable, int textId, int textSizeInSp, EditText editText);

        void onTextStatusChanged(int status, int textId);
    }

    /** Text change listener: before and on change. */
    public interface f {
        void a(CharSequence s, int start, int count, int after);

        void a(CharSequence s, int start, int before, int count, int textId, int textSizeInSp);
    }

    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF,
            Typeface.MONOSPACE, Typeface.create(Typeface.SERIF, Typeface.ITALIC)};
    /** The eight swatches of the text colour menu (drawable text_color_1 .. text_color_8). */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF9C27B0, 0xFF2196F3, 0xFF4CAF50};
    private static final int MIN_SP = 8;
    private static final int MAX_SP = 100;

    private int textId;
    private int curStatus;
    private int alphaValue = 100;
    private int fontType;
    private int mTextColor;
    private int baseColor;
    private int textSizeSp;
    private d changeCallBack;
    private f textChangeListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizeSp = Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity);
        baseColor = getCurrentTextColor();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.a(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.a(s, start, before, count, textId, textSizeSp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeCallBack != null) {
                    changeCallBack.a(s, textId, textSizeSp, XEditText.this);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && curStatus < 1) {
            curStatus = 1;
            if (changeCallBack != null) {
                changeCallBack.onTextStatusChanged(curStatus, textId);
            }
        }
        return super.onTouchEvent(event);
    }

    /** Sets the text size in sp; sizes outside 8..100 are refused (false). */
    public boolean a(int sizeSp) {
        if (sizeSp < MIN_SP || sizeSp > MAX_SP) {
            return false;
        }
        textSizeSp = sizeSp;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return true;
    }

    public int getTextSizeInsp() {
        return textSizeSp;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setXEidtChangeCallBack(d callBack) {
        this.changeCallBack = callBack;
    }

    public void setOnXTextChangeListener(f listener) {
        this.textChangeListener = listener;
    }

    public String getTextEx() {
        return getText().toString();
    }

    public void setTextEx(String text) {
        setText(text);
        setSelection(getText().length());
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /** Transparency 0..100 (100 opaque), applied to the text colour. */
    public void setAlphaValue(int alpha) {
        alphaValue = Math.max(0, Math.min(100, alpha));
        applyColor();
    }

    public int getFontType() {
        return fontType;
    }

    public void setTextFont(int font) {
        if (font < 0 || font >= FONTS.length) {
            return;
        }
        fontType = font;
        setTypeface(FONTS[font]);
    }

    public int getmTextColor() {
        return mTextColor;
    }

    /** Colour by index into the eight swatches of the text colour menu. */
    public void setTextColorOut(int colorType) {
        if (colorType < 0 || colorType >= COLORS.length) {
            return;
        }
        mTextColor = colorType;
        baseColor = COLORS[colorType];
        applyColor();
    }

    public int getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(int status) {
        this.curStatus = status;
    }

    private void applyColor() {
        setTextColor(Color.argb(alphaValue * 255 / 100, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)));
    }
}
