/*
 * Tab screen for the user's own posts: circle posts, adoption and breeding. Each tab is a
 * MyPostFragment that differs only by its type number, and all use the "topics" url. The incoming
 * intent carries a "circle" JSON string, which is parsed on create. The create menu action passes
 * that same intent on to PostCreateActivity.
 */
package com.dradano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.MyPostFragment;
import com.dradano.modle.Circle;
import com.dradano.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 *圈子发的帖子、领养的宠物、和配种的宠物
 */

public class MyReleaseActivity extends BaseSwipeActivity {
    private List<Fragment> mFragmentList;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip tabs;
    private Circle mCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Gson returns null when the extra is missing, because fromJson on a null string yields
        // null.
        mCircle = new Gson().fromJson(getIntent().getStringExtra("circle"), Circle.class);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_create:
                // Reusing the incoming intent carries its extras, such as the "circle" JSON, to
                // PostCreateActivity; setClass only changes the target.
                Intent intent = getIntent();
                intent.setClass(this, PostCreateActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Even after handling create, the result comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void initView() {
        mFragmentList = new ArrayList<>();
        //我发布的帖子列表
        MyPostFragment myPostFragmentSquare = new MyPostFragment();
        // Type and url are set before the fragment is handed to the adapter. The tab order here
        // must match the titles array.
        myPostFragmentSquare.setType(3);
        myPostFragmentSquare.setUrl("topics");
        //我领养的狗狗
        MyPostFragment myPostFragmentAdopt = new MyPostFragment();
        myPostFragmentAdopt.setType(1);
        myPostFragmentAdopt.setUrl("topics");
        //我配种的狗狗
        MyPostFragment myPostFragmentSeed = new MyPostFragment();
        myPostFragmentSeed.setType(2);
        myPostFragmentSeed.setUrl("topics");

        mFragmentList.add(myPostFragmentSquare);
        mFragmentList.add(myPostFragmentAdopt);
        mFragmentList.add(myPostFragmentSeed);

        mViewPager = (ViewPager) findViewById(R.id.vp);
        // A limit of 3 keeps all three pages alive.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mViewPager.setAdapter(new TabsAdatper(getSupportFragmentManager()));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tab);
        // Bound after setAdapter, so the strip reads the titles from a ready pager.
        tabs.setViewPager(mViewPager);
        setTabsValue();
    }

    /**
     * Pixel sizes follow density. At density 2, 0.5dp gives 1 px, 2dp gives 4 px, and 16sp gives
     * 32 px when the font scale is also 2.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.50f, dm));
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
        private final String[] titles = {"圈子", "领养", "配种"};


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
            // Must equal mFragmentList.size() (3); otherwise getItem throws or pages are dropped.
            return titles.length;
        }
    }
}
