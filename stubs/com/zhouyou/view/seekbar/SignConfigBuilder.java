/*
 * Starts from the bar's current values; a() passes them to SignSeekBar.config, which clamps them.
 */
package com.zhouyou.view.seekbar;

/**
 * Stand-in for the SignSeekBar library's SignConfigBuilder (com.zhouyou.view.seekbar, unserved):
 * min a(float), max b(float), progress c(float), section count a(int), then a() applies them.
 */
public class SignConfigBuilder {
    private final SignSeekBar mSeekBar;
    float min;
    float max;
    float progress;
    int sectionCount;

    SignConfigBuilder(SignSeekBar seekBar) {
        mSeekBar = seekBar;
    }

    public SignConfigBuilder a(float min) {
        this.min = min;
        return this;
    }

    public SignConfigBuilder b(float max) {
        this.max = max;
        return this;
    }

    public SignConfigBuilder c(float progress) {
        this.progress = progress;
        return this;
    }

    public SignConfigBuilder a(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    /** Applies the settings to the seek bar. */
    public void a() {
        mSeekBar.config(this);
    }
}
