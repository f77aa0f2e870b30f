/*
 * Puts three message fragments in a ViewPager behind a tab strip. titles and fragments are
 * parallel arrays, so entries at the same index belong together and both arrays need the same
 * length.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.widget.PagerSlidingTabStrip;

/**
 * 回复：评论、赞、系统消息三个标签
 */
public class BbsMessageActivity extends BaseSwipeActivity {
    private final String[] titles = {"评论", "赞", "系统"};
    /**
     * The fragments are created with the activity and returned as they are from getItem;
     * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for that
     * position yet.
     */
    private final Fragment[] fragments = {new BbsMessageAtFragment(), new BbsMessageLikeFragment(), new BbsMessageSystemFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        initView();
    }

    @Override
    protected void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs never
        // tears down and rebuilds a list.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tab);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColor(getResources().getColor(R.color.app_red));
        tabs.setSelectedTextColor(getResources().getColor(R.color.app_red));
        tabs.setViewPager(viewPager);
    }
}
