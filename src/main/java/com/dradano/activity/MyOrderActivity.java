/*
 * Order list screen with five tabs: all, unpaid, unused, awaiting review and refund. Each tab is
 * its own MyOrderFragment configured with a status filter string, and the review tab also sets a
 * comment status. A ViewPager pages the fragments and a PagerSlidingTabStrip shows the adapter's
 * titles. The order of mFragmentList must match the titles array, because the count comes from the
 * titles and the fragments from the list.
 */
package com.dradano.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.MyOrderFragment;
import com.dradano.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 *我的订单
 */

public class MyOrderActivity extends BaseSwipeActivity {
    private List<Fragment> mFragmentList;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_my);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void initView() {
        mFragmentList = new ArrayList<>();
        // Each tab has its own instance, so each keeps its own filter and data.
        MyOrderFragment myOrderFragmentAll = new MyOrderFragment();
        MyOrderFragment myOrderFragmentUnpay = new MyOrderFragment();
        MyOrderFragment myOrderFragmentUnuse = new MyOrderFragment();
        MyOrderFragment myOrderFragmentWaitingfor = new MyOrderFragment();
        MyOrderFragment myOrderFragmentDrawback = new MyOrderFragment();

        // The all tab lists every code the other tabs use, plus 5 and 6.
        myOrderFragmentAll.setStatus("0,1,2,3,4,5,6,-1");
        myOrderFragmentUnpay.setStatus("0");
        myOrderFragmentUnuse.setStatus("1,-1");
        myOrderFragmentWaitingfor.setStatus("2");
        // Only this tab also filters by comment status.
        myOrderFragmentWaitingfor.setComment_status("0");
        myOrderFragmentDrawback.setStatus("3,4");

        mFragmentList.add(myOrderFragmentAll);
        mFragmentList.add(myOrderFragmentUnpay);
        mFragmentList.add(myOrderFragmentUnuse);
        mFragmentList.add(myOrderFragmentWaitingfor);
        mFragmentList.add(myOrderFragmentDrawback);

        mViewPager = (ViewPager) findViewById(R.id.vp);
        // A limit of 5 covers every page, so no tab fragment is destroyed while paging.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mViewPager.setAdapter(new TabsAdatper(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tab);
        // Bound after setAdapter, so the pager given to the strip already has its titles.
        tabs.setViewPager(mViewPager);
        setTabsValue();
    }

    /**
     * DIP and SP values are turned into pixels for the current density. At density 3, 0.5dp gives
     * 1.5, cast to 1 px; 2dp gives 6 px; and 16sp gives 48 px when the font scale is also 3.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm));//dp
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.app_red));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.app_red));
        //设置Tab背景
        tabs.setTabBackground(0);
    }

    public class TabsAdatper extends FragmentPagerAdapter {
        /**
         * Index i titles fragment i in mFragmentList.
         */
        private final String[] titles = {"全部", "未付款", "未消费", "待评价", "退款"};

        public TabsAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Must equal mFragmentList.size() (5 here): with more titles getItem throws, and with
            // fewer some fragments are never shown.
            return titles.length;
        }
    }
}
