/*
 * Splash screen that shows its layout, then after two seconds opens VideoEditActivity and finishes
 * itself. The wait runs on a separate thread so onCreate returns at once; the other lifecycle
 * methods only log.
 */
package com.galnoza.edit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galnoza.edit.R;

public class StartPageActivity  extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_startpage);

            // If the sleep is interrupted the exception is printed and VideoEditActivity is never
            // started, leaving the splash on screen.
            new Thread(){
                public void run() {
                    try{
                        sleep(2000);
                        Intent intent=new Intent(getApplicationContext(), VideoEditActivity.class);
                        startActivity(intent);
                        finish();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();

            Log.i("d7", String.format("StartPageActivity onCreate"));
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            Log.i("d7", String.format("StartPageActivity onDestroy"));
        }

        @Override
        protected void onPause() {
            super.onPause();
            Log.i("d7", String.format("StartPageActivity onPause"));
        }

        @Override
        protected void onResume() {
            super.onResume();
            Log.i("d7", String.format("StartPageActivity onResume"));
        }

}
