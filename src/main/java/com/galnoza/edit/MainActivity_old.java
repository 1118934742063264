/*
 * Builds a launcher screen with one button per entry in demos. It also sets file storage paths,
 * loads the native libraries and registers an image-loading callback with the native library.
 * Tapping a button looks up the activity class by name through reflection and starts it. The
 * callback serves bitmaps from the app's assets and recycles each one when the native side reports
 * it is done.
 */
package com.galnoza.edit;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenveria.nativeport.DSMediaNativeHandler;
import com.fenveria.nativeport.DSNativeLibrary;
import com.fenveria.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.NativeLibraryLoader;

public class MainActivity_old extends AppCompatActivity {
    /**
     * Each entry becomes one button; activityName must be a simple class name in package
     * com.galnoza.edit.
     */
    private static final DemoItem[] demos = {
            new DemoItem("VideoPlayerDemoActivity", "Video Player Demo")
    };

    /**
     * Opens the named file from the assets folder and decodes it. A missing asset is logged and
     * yields null, and BitmapFactory also returns null for data it cannot decode, so the caller
     * gets either a bitmap or null.
     */
    public DSNativeLibrary.LoadImageCallback loadImageCallback = new DSNativeLibrary.LoadImageCallback() {
        public Bitmap loadImage(String input, Object obj) {
            Log.i("d7", "Loading file: " + input);
            Bitmap bitmap;
            AssetManager am = getAssets();
            InputStream in = null;

            try {
                in = am.open(input);
            } catch (IOException e){
                Log.e("d7", "Can not open file " + input);
                return null;
            }
            bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        }

        // Recycles the bitmap at once, so nothing can draw or read it after this call.
        public void loadImageOK(Bitmap image, Object obj) {
            Log.i("d7", "Loading bitmap over, you can choose to recycle or cache");
            image.recycle();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);

        LinearLayout layout_content = (LinearLayout)findViewById(R.id.buttonLayout);
        for (DemoItem item : demos) {
            DemoButton button = new DemoButton(this);
            button.setDemo(item);
            layout_content.addView(button);
        }
        FileUtil.setExternalStorageDirectory("/sdcard");
        FileUtil.setDefaultFolder("com.double7");
        // Runs before avRegisterAll and setLoadImageCallback, so the library load comes ahead of
        // the calls into the native-port classes.
        NativeLibraryLoader.load();
        DSMediaNativeHandler.avRegisterAll();
        DSNativeLibrary.setLoadImageCallback(loadImageCallback, null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is reported as handled but triggers no action; every other item falls
        // back to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class DemoItem{
        DemoItem(String activityName, String title) {
            this.activityName = activityName;
            this.title = title;
        }
        String activityName;
        String title;
    }

    /**
     * Inner rather than static so onClick can use MainActivity_old.this as the Intent's context.
     */
    public class DemoButton extends Button implements Button.OnClickListener{
        private MainActivity_old.DemoItem demo;

        DemoButton(Context context) {
            super(context);
        }

        /**
         * demo is only set by setDemo, which also installs this listener, so a click can only
         * arrive after a demo is bound.
         */
        public void onClick(View v) {
            Log.i("d7", String.format("%s is clicked!", demo.title));

            Class<?> demoActivity = null;
            try {
                // Resolves a name such as VideoPlayerDemoActivity to
                // com.galnoza.edit.VideoPlayerDemoActivity; an unknown name prints the stack trace
                // and the click does nothing.
                demoActivity = Class.forName("com.galnoza.edit." + demo.activityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            if (demoActivity != null) {
                try {
                    Intent intent = new Intent(MainActivity_old.this, demoActivity);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void setDemo(MainActivity_old.DemoItem demo) {
            this.demo = demo;
            // Keeps titles in their given case instead of the button's default all-caps text.
            setAllCaps(false);
            setText(this.demo.title);
            setOnClickListener(this);
        }
    }
}
