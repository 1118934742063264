/*
 * Builds a settings screen with three controls. A seek bar saves a whole value from 1 to 15 under
 * SEEK_BAR_KEY, a horizontal strip holds one tappable item per view-change mode and saves the
 * tapped index under VIEW_CHANGE_KEY, and two text links open PrivateRuleActivity and
 * UserRuleActivity. Every setting goes through one PrefHelper on the double7 file, which onCreate
 * creates before wiring any control that reads or writes it. onCreate shows the saved seek value
 * (default 3) and the saved mode (default 0), and each change is committed at once, so leaving the
 * screen needs no separate save.
 */
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.util.PrefHelper;
import com.zhihu.matisse.internal.util.PreferenceKeys;
import com.zhouyou.view.seekbar.SignSeekBar;

public class SelectConfigActivity extends AppCompatActivity {

    private RelativeLayout backLayout;
    private SignSeekBar seekBar;

    /**
     * Opened on the double7 file in onCreate. The seek bar listener and the mode taps write
     * through it.
     */
    private PrefHelper prefs;
    private SelectionSpec appConfig;
    /**
     * Inclusive bounds passed to the seek bar. The progress listener drops any value outside them
     * before saving.
     */
    private int minProgress = 1, maxProgress = 15;

    private HorizontalScrollView scrollView;
    /**
     * Holds one inflated item per mode, in mode order. bindModeClick finds items by child index,
     * so nothing else may be added here.
     */
    private LinearLayout changeLayout;

    private TextView privateRuleText = null;
    private TextView userRuleText = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme comes from the shared SelectionSpec and is set before super.onCreate and
        // setContentView, so both the window and the inflated views use it.
        appConfig = SelectionSpec.getInstance();
        setTheme(appConfig.themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backLayout = findViewById(R.id.config_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectConfigActivity.this.finish();
            }
        });

        privateRuleText = findViewById(R.id.text_private);
        privateRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(SelectConfigActivity.this, PrivateRuleActivity.class);
                // Both rule screens are started with request code 25.
                SelectConfigActivity.this.startActivityForResult(it, 25);
            }
        });
        userRuleText = findViewById(R.id.text_user);
        userRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(SelectConfigActivity.this, UserRuleActivity.class);
                SelectConfigActivity.this.startActivityForResult(it, 25);
            }
        });
        // Must exist before the seek bar and the mode strip are set up below, since both read
        // their saved values from it.
        prefs = new PrefHelper(this, "double7");
        // Passing an Integer default makes get use getInt, and the boxed result is turned back
        // into an int through its text. With nothing saved yet this yields 3.
        Integer length = Integer.parseInt(String.valueOf(prefs.get(PreferenceKeys.SEEK_BAR_KEY, 3)));
        seekBar = findViewById(R.id.seek_bar);
        // The 1 to 15 bounds and the saved length are passed to the seek bar's config builder.
        seekBar.getConfigBuilder()
                .a((float) minProgress)
                .b(maxProgress)
                .c(length).a(14)
                .a();
        seekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int i, float v) {
                // Values outside 1 to 15 are dropped. A value in range is committed at once, so
                // the next onCreate starts the bar at that value.
                if (i < minProgress || i > maxProgress) return;
                prefs.put(PreferenceKeys.SEEK_BAR_KEY, i);
            }

            // The other two callbacks are left empty, so only the one above saves anything.
            @Override
            public void a(SignSeekBar signSeekBar, int i, float v, boolean b) {
            }

            @Override
            public void b(SignSeekBar signSeekBar, int i, float v, boolean b) {
            }
        });

        // Runs after prefs is created, because it reads the saved mode from it.
        initChangeViews();
    }

    /**
     * Each listener field below writes one fixed number under VIEW_CHANGE_KEY, 0 to 13 in
     * declaration order, which is the same index that the mode strip saves and highlights. A value
     * written this way shows in the strip only when initChangeViews next runs. Most of them also
     * log under the tag d7.
     */
    View.OnClickListener viewChangeNoneListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 0);
            Log.i("d7", String.format("viewChangeNoneListen =  "));
        }
    };

    View.OnClickListener viewChangeModeOneListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 1);
        }
    };

    View.OnClickListener viewChangeModeTwoListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 2);
        }
    };

    View.OnClickListener viewChangeDanRuListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 3);
            Log.i("d7", String.format("viewChangeDanRuListen =  " + 3 + ""));
        }
    };

    View.OnClickListener viewChangeGuangQuanInListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 4);
            Log.i("d7", String.format("viewChangeGuangQuanInListen =  " + 4 + ""));
        }
    };

    View.OnClickListener viewChangeGuangQuanOutListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 5);
            Log.i("d7", String.format("viewChangeGuangQuanOutListen =  " + 5 + ""));
        }
    };

    View.OnClickListener viewChangeShiftRightListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 6);
            Log.i("d7", String.format("viewChangeShiftRightListen =  " + 6 + ""));
        }
    };

    View.OnClickListener viewChangeShiftLeftListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 7);
            Log.i("d7", String.format("viewChangeShiftLeftListen =  " + 7 + ""));
        }
    };

    View.OnClickListener viewChangeShiftUpListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 8);
            Log.i("d7", String.format("viewChangeShiftUpListen =  " + 8 + ""));
        }
    };

    View.OnClickListener viewChangeShiftDownListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 9);
            Log.i("d7", String.format("viewChangeShiftDownListen =  " + 9 + ""));
        }
    };

    View.OnClickListener viewChangeStaticShiftRightListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 10);
            Log.i("d7", String.format("viewChangeStaticShiftRightListen =  " + 10 + ""));
        }
    };

    View.OnClickListener viewChangeStaticShiftLeftListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 11);
            Log.i("d7", String.format("viewChangeStaticShiftLeftListen =  " + 11 + ""));
        }
    };

    View.OnClickListener viewChangeStaticShiftUpListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 12);
            Log.i("d7", String.format("viewChangeStaticShiftUpListen =  " + 12 + ""));
        }
    };

    View.OnClickListener viewChangeStaticShiftDownListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, 13);
            Log.i("d7", String.format("viewChangeStaticShiftDownListen =  " + 13 + ""));
        }
    };

    /**
     * Fills the strip with one item per entry in VIEW_CHANGE_ICONS. VIEW_CHANGE_SELECTED_ICONS and
     * VIEW_CHANGE_NAMES are read at the same positions, so they must be at least as long.
     */
    private void initChangeViews() {
        // Defaults to mode 0 when nothing is saved. A saved value outside the icon range leaves
        // every item unhighlighted.
        Integer mode = Integer.parseInt(String.valueOf(prefs.get(PreferenceKeys.VIEW_CHANGE_KEY, 0)));
        scrollView = findViewById(R.id.horizontalScrollViewChange);
        changeLayout = findViewById(R.id.viewchangelinear);
        for (int i = 0; i < PreferenceKeys.VIEW_CHANGE_ICONS.length; i++) {
            // Inflated against changeLayout to get its layout params but not attached, so the
            // explicit addView below is what puts it in the strip.
            View conv = LayoutInflater.from(this).inflate(R.layout.item_view_change, changeLayout, false);
            ImageView imageView = conv.findViewById(R.id.imageViewChange);
            TextView textVie = conv.findViewById(R.id.textViewChange);
            // The saved mode gets its selected icon and a white label. For example, with mode 2
            // saved, item 2 is highlighted and all others use the plain icon with #9B9B9B grey
            // text.
            if (i == mode) {
                imageView.setImageResource(PreferenceKeys.VIEW_CHANGE_SELECTED_ICONS[i]);
                SpannableString ss = new SpannableString(PreferenceKeys.VIEW_CHANGE_NAMES[i]);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                // The colour span covers the whole label, from 0 to its length.
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textVie.setText(ss);
            } else {
                imageView.setImageResource(PreferenceKeys.VIEW_CHANGE_ICONS[i]);
                SpannableString ss = new SpannableString(PreferenceKeys.VIEW_CHANGE_NAMES[i]);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#9B9B9B"));
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textVie.setText(ss);
            }
            changeLayout.addView(conv);
            final int finalPosition = i;
            // Only the icon gets a click listener, and it is tied to this item's index.
            bindModeClick(imageView, finalPosition);
        }
        // The strip is made visible only after all items are in place.
        scrollView.setVisibility(View.VISIBLE);
    }

    // Highlights the tapped mode, dims the others and stores the chosen mode.
    private void bindModeClick(ImageView view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every item by child index, so child m must be mode m, which is the order
                // initChangeViews adds them in.
                for (int m = 0; m < PreferenceKeys.VIEW_CHANGE_ICONS.length; m++) {
                    View childView = changeLayout.getChildAt(m);
                    ImageView modeImageView = childView.findViewById(R.id.imageViewChange);
                    TextView modeTextView = childView.findViewById(R.id.textViewChange);
                    // For example, tapping item 2 of five gives child 2 the selected icon and a
                    // white label and saves 2, while children 0, 1, 3 and 4 are dimmed. Tapping
                    // the item that is already selected just redraws it and saves the same value
                    // again.
                    if (m == i) {
                        modeImageView.setImageResource(PreferenceKeys.VIEW_CHANGE_SELECTED_ICONS[m]);
                        SpannableString ss2 = new SpannableString(PreferenceKeys.VIEW_CHANGE_NAMES[m]);
                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.WHITE);
                        ss2.setSpan(span2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        modeTextView.setText(ss2);
                        // Sits inside the loop but runs only on the matching pass, so exactly one
                        // value is committed per tap.
                        prefs.put(PreferenceKeys.VIEW_CHANGE_KEY, i);
                        Log.i("d7", String.format("viewChangeNoneListen =  " + i + ""));
                    } else {
                        modeImageView.setImageResource(PreferenceKeys.VIEW_CHANGE_ICONS[m]);
                        SpannableString ss2 = new SpannableString(PreferenceKeys.VIEW_CHANGE_NAMES[m]);
                        // Dimmed labels here use #979797 grey.
                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#979797"));
                        ss2.setSpan(span2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        modeTextView.setText(ss2);
                    }
                }
            }
        });
    }
}
