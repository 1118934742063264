/*
 * Hosts the launch screen: a bottom navigation bar over a ViewPager that holds a single creation
 * fragment, plus a request for storage and internet permissions. Every navigation item moves the
 * pager to page 0, the only page, and then logs which item was chosen. The permission request
 * delivers one Boolean, which picks between a granted toast and a denied toast.
 */
package com.galnoza.edit.activity;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.galnoza.edit.R;
import com.galnoza.edit.fragment.CreateFragment;

import java.util.ArrayList;
import java.util.List;

// 应用启动主界面
public class HomeLanuchActivity extends AppCompatActivity implements CreateFragment.OnFragmentInteractionListener {
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Kept as a field as well as in the fragment list, where it is the only page.
     */
    private CreateFragment createFragment;

    /**
     * Adds nothing beyond the superclass handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        // Returns true for the three known ids so the bar shows that item selected; any other id
        // returns false. With a single page, setCurrentItem(0) changes nothing visible.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            String text;
            switch (item.getItemId()) {
                case R.id.action_produce:
                    viewPager.setCurrentItem(0);
                    text = new String("R.id.action_produce is clicked!");
                    break;
                case R.id.action_draft:
                    viewPager.setCurrentItem(0);
                    text = new String("R.id.action_draft is clicked!");
                    break;
                case R.id.action_mine:
                    viewPager.setCurrentItem(0);
                    text = new String("R.id.action_mine is clicked!");
                    break;
                default:
                    return false;
            }
            Log.i("d7", String.format(text));
            return true;
        }
    };

    /**
     * Only logs; onPageScrolled can fire many times during one swipe, so it logs often.
     */
    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Log.i("d7", String.format("onPageSelected"));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.i("d7", String.format("onPageScrollStateChanged"));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.i("d7", String.format("onPageScrolled"));
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_lanuch);
        final BottomNavigationView nagivationView
                = (BottomNavigationView) findViewById(R.id.navigation_home);
        nagivationView.setOnNavigationItemSelectedListener(navigationListener);

        viewPager = (ViewPager) findViewById(R.id.fragment_home);

        // Presized for the single creation fragment; the second argument to newInstance is null.
        fragments = new ArrayList<>(1);
        createFragment = CreateFragment.newInstance("创作", null);
        fragments.add(createFragment);

        pagerAdapter = new HomeLanuchFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // 组件权限申请
        com.a.a.b rxPermissions = new com.a.a.b(this);
        rxPermissions.b(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            // All requested permissions are granted
                            Toast.makeText(HomeLanuchActivity.this, "允许了权限!", Toast.LENGTH_SHORT).show();
                        } else {
                            // At least one permission is denied
                            Toast.makeText(HomeLanuchActivity.this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same shape as the adapter in HomeActivityFragment: a null list gives no page and a count of
     * zero; otherwise pages come straight from the list by index.
     */
    private class HomeLanuchFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public HomeLanuchFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (null == fragments) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            if (null == fragments) {
                return 0;
            }
            return fragments.size();
        }
    }
}
