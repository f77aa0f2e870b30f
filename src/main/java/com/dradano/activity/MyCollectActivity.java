/*
 * Two tabs, shops and services, each a collection fragment in a ViewPager under a
 * PagerSlidingTabStrip; mFragments and titles are parallel arrays matched by index.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.ServiceCollectFragment;
import com.dradano.fragment.ShopCollectFragment;
import com.dradano.widget.PagerSlidingTabStrip;

/**
 * 我的收藏: collected shops and collected services.
 */
public class MyCollectActivity extends BaseSwipeActivity {
    /**
     * The fragments are created once with the activity; FragmentPagerAdapter calls getItem only
     * for positions that have no existing fragment.
     */
    private final Fragment[] mFragments = {new ShopCollectFragment(), new ServiceCollectFragment()};
    private final String[] titles = {"店铺", "服务"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_my);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                // The page count comes from titles, so mFragments needs at least as many entries
                // as titles, or getItem would index past its end.
                return titles.length;
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tab);
        tabs.setViewPager(viewPager);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColor(getResources().getColor(R.color.app_red));
        tabs.setSelectedTextColor(getResources().getColor(R.color.app_red));
    }
}
