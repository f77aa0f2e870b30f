/*
 * Shows the posts of one circle, passed in as JSON under "circle", across three swipeable tabs.
 * Each tab is a PostFragment given the same circle: the first keeps its default filter and the
 * others are set to "fresh" and "shiny". initView builds the fragment list, which TabsAdatper
 * serves by position, and addTab places a PagerSlidingTabStrip in the action bar and binds it to
 * the ViewPager, styled by setTabsValue.
 */
package com.dradano.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.PostFragment;
import com.dradano.modle.Circle;
import com.dradano.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class PostActivity extends BaseSwipeActivity {

    private Circle mCircle;
    private static final int request_post_create = 100;
    private PagerSlidingTabStrip tabs;
    /**
     * Position in this list must match the index of the tab's title in TabsAdatper.titles.
     */
    private List<Fragment> mFragmentList;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // The circle must be parsed before initView, because each fragment receives it there.
        mCircle = new Gson().fromJson(getIntent().getStringExtra("circle"), Circle.class);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void initView() {
        mFragmentList = new ArrayList<>();
        PostFragment postFragment1 = new PostFragment();
        PostFragment postFragment2 = new PostFragment();
        postFragment2.setFilter("fresh");
        PostFragment postFragment3 = new PostFragment();
        postFragment3.setFilter("shiny");
        postFragment1.setmCircle(mCircle);
        postFragment2.setmCircle(mCircle);
        postFragment3.setmCircle(mCircle);
        mFragmentList.add(postFragment1);
        mFragmentList.add(postFragment2);
        mFragmentList.add(postFragment3);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild the fragments' views.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        // The adapter is set before addTab, so the tab strip can read page titles when it binds to
        // the pager.
        mViewPager.setAdapter(new TabsAdatper(getSupportFragmentManager()));
        addTab();
    }

    private void addTab() {
        View v = LayoutInflater.from(this).inflate(R.layout.menu_post, null);
        // Match-parent params make the custom view fill the action bar, which gives the expanded
        // tabs the full width.
        v.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setCustomView(v);
        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.psts_tab);
        tabs.setViewPager(mViewPager);
        setTabsValue();
    }

    private void setTabsValue() {
        // ARGB value: white at alpha 0x88, roughly half opacity, for unselected tabs; the selected
        // tab gets opaque white further down.
        tabs.setTabTextColor(0x88ffffff);
        // Screen metrics used by applyDimension to turn dp and sp into pixels: 3dp on a screen
        // with density 2 becomes 6px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(0xffffffff);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(0xffffffff);
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public class TabsAdatper extends FragmentPagerAdapter {
        /**
         * The length of titles drives getCount, so it must equal the fragment list size, or
         * getItem indexes past the end.
         */
        private final String[] titles = {"全部", "新鲜", "精华"};

        public TabsAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // PagerSlidingTabStrip 通过 getPageTitle 获取标签的名称
            return titles[position];
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position, so the instances in the list are handed over the first time each page
            // is built.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
