/*
 * Pairs a ViewPager of four placeholder fragments with a RadioGroup of tabs and keeps the two in
 * step in both directions. Selecting a page checks the radio button at the same index, and
 * checking a button moves the pager to that button's index. Both listeners rely on child i of the
 * group matching fragment i of the list. initViews, called from onCreate, builds the fragments and
 * the adapter and attaches both listeners; onDestroy detaches the page listener.
 */
package com.galnoza.edit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnoza.edit.R;
import com.galnoza.edit.fragment.BlankFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityFragment extends AppCompatActivity {
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                // Casts the child at the page index to RadioButton, so every tab child must be a
                // RadioButton and there must be at least as many tabs as pages. Checking it fires
                // checkListener, which then asks for the page that is already current.
                @Override
                public void onPageSelected(int position) {
                    // 当Viewpager的子页面被切换时候，我们需要实时的改变Tab页的切换
                    ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            };

    private RadioGroup.OnCheckedChangeListener checkListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Scans the group's children for the checked id and moves to that index; for
                    // example, checking the third button shows page 2. If no child matches, as
                    // with the -1 id sent when the group is cleared, the page stays where it is.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        // 找到被选中的RadioButton，切换到对应的页面
                        if (group.getChildAt(i).getId() == checkedId) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            };

    private void initViews() {
        // 初始化ViewPager，及其容纳的fragments
        viewPager = (ViewPager) findViewById(R.id.fragment_vp);
        tabGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        // Four fragments, matching four tabs by position: today, records, contacts, settings.
        fragments = new ArrayList<>(4);
        fragments.add(BlankFragment.newInstance("今日"));
        fragments.add(BlankFragment.newInstance("记录"));
        fragments.add(BlankFragment.newInstance("通讯录"));
        fragments.add(BlankFragment.newInstance("设置"));

        pagerAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(pageChangeListener);
        tabGroup.setOnCheckedChangeListener(checkListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fragment);
        initViews();
    }

    private class HomeFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A null list yields no page and a count of zero; otherwise pages come from the list
            // by index.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in initViews.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }
}
