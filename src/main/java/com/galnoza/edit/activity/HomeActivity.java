/*
 * Shows a home screen with a cycling image banner, four image buttons and a bottom navigation bar.
 * onCreate must call initBanners before initViews, because initViews hands the banners list to the
 * banner view; with the order swapped the banner would receive null. The banner, the buttons and
 * the navigation listener only show toasts or write log lines.
 */
package com.galnoza.edit.activity;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.BannerBean;
import com.galnoza.edit.view.BannerM;
import com.galnoza.edit.view.ButtonM;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * Filled by initBanners with three entries, each carrying only an image URL; the other two
     * constructor fields are empty strings.
     */
    private List<BannerBean> banners;

    /**
     * Logs the chosen item and returns true for the three known ids, which lets the bar mark that
     * item selected. Any other id returns false, so the selection is left as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            String text;
            switch (item.getItemId()) {
                case R.id.action_produce:
                    text = new String("R.id.action_produce is clicked!");
                    break;
                case R.id.action_draft:
                    text = new String("R.id.action_draft is clicked!");
                    break;
                case R.id.action_mine:
                    text = new String("R.id.action_mine is clicked!");
                    break;
                default:
                    return false;
            }
            Log.i("d7", String.format(text));
            return true;
        }
    };

    private void initBanners() {
        // Presized to three, one slot per banner image, in the order they are added below.
        banners = new ArrayList<>(3);
        BannerBean banner_1 = new BannerBean("",
                "http://images.example/upload_images/banner-1.jpg",
                "");
        BannerBean banner_2 = new BannerBean("",
                "http://images.example/upload_images/banner-2.jpg",
                "");
        BannerBean banner_3 = new BannerBean("",
                "http://images.example/upload_images/banner-3.jpg",
                "");
        banners.add(banner_1);
        banners.add(banner_2);
        banners.add(banner_3);
    }

    /**
     * Each view is looked up and set up only when found, so a layout without one of them skips it
     * instead of throwing. Every button gets a normal drawable, a pressed drawable and a click
     * toast.
     */
    private void initViews() {
        BannerM bm_banner = (BannerM) findViewById(R.id.bm_banner);
        if (bm_banner != null) {
            // The banner is filled from the list built by initBanners and then started; its item
            // click listener only logs the tapped position.
            bm_banner.setBeanList(banners).setPlaceholder(R.drawable.default_image)
                    .setIndicatorMode(257)
                    .setSelectedColor(getResources().getColor(R.color.colorPrimary)).setInterval(3)
                    .setItemClickListener(new BannerM.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Log.e("d7", "position = " + position);
                        }
                    }).start();
        }

        ButtonM btm_video_produce = (ButtonM) findViewById(R.id.btm_video_produce);
        if (btm_video_produce != null) {
            btm_video_produce.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_produce));
            btm_video_produce.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_produce_checked));
            btm_video_produce.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         Toast.makeText(HomeActivity.this, "点击视频创作", Toast.LENGTH_SHORT).show();
                                                     }
                                                 }
            );
        }

        ButtonM btm_mvs = (ButtonM) findViewById(R.id.btm_musci_mv);
        if (btm_mvs != null) {
            btm_mvs.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_mv));
            btm_mvs.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_mv_checked));
            btm_mvs.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Toast.makeText(HomeActivity.this, "点击图片mv", Toast.LENGTH_SHORT).show();
                                           }
                                       }
            );
        }


        ButtonM btm_haoping = (ButtonM) findViewById(R.id.btm_haoping);
        if (btm_haoping != null) {
            btm_haoping.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_haoping));
            btm_haoping.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_haoping_checked));
            btm_haoping.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Toast.makeText(HomeActivity.this, "点击好评", Toast.LENGTH_SHORT).show();
                                               }
                                           }
            );
        }

        ButtonM btm_hope = (ButtonM) findViewById(R.id.btm_hope);
        if (btm_hope != null) {
            btm_hope.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_hope));
            btm_hope.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_hope_checked));
            btm_hope.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(HomeActivity.this, "点击敬请期待", Toast.LENGTH_SHORT).show();
                                            }
                                        }
            );
        }
    }

    /**
     * Passes every touch straight to the default dispatch without changing it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initBanners();
        initViews();
        // Unlike the views in initViews, the navigation bar is not null-checked, so setting its
        // listener throws if the layout lacks it.
        final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    }
}
