/*
 * Shows a portrait-locked page of plain text read from the app asset user_rule.txt, styled with
 * the theme held in the shared SelectionSpec instance. onCreate applies the theme, inflates the
 * layout and makes the back area finish the activity. It then loads the asset through readAsset,
 * which hands the opened stream to readStream, and sets the returned text on the content view. All
 * of this runs on the main thread inside onCreate, so the text is in place before the page is
 * first drawn.
 */
package com.zhihu.matisse.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UserRuleActivity extends AppCompatActivity {

    private SelectionSpec appConfig = null;

    private RelativeLayout backLayout;
    private TextView contentView = null;

    /**
     * Reads the stream as UTF-8 one line at a time and rebuilds the text with \n after each line,
     * the last one included. So a\r\nb comes back as a\nb\n. If reading fails partway, the error
     * is logged and the text read up to that point is returned.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = "";
        StringBuffer result = new StringBuffer("");
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Gives back null if the asset cannot be opened, and onCreate hands that result to setText
     * unchanged.
     */
    public String readAsset(String filename) {
        try {
            InputStream is = this.getAssets().open(filename);
            return readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appConfig = SelectionSpec.getInstance();
        // Setting the theme before setContentView lets the inflated views take their styled
        // attributes from it.
        setTheme(appConfig.themeId);
        setContentView(R.layout.activity_user);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backLayout = findViewById(R.id.config_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRuleActivity.this.finish();
            }
        });
        contentView = findViewById(R.id.tv_content);
        String mContent = readAsset("user_rule.txt");
        contentView.setText(mContent);
    }
}
