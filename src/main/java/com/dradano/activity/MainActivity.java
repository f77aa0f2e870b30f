/*
 * Main screen with three tabs: service, forum and "me". Each tab is a fragment paged by a
 * ScrollViewPager and picked through three radio buttons. A button click sets the pager's page,
 * and the pager's onPageSelected then calls tabChange so that only the matching button is checked.
 * Every onStart asks the server for the unread message count and shows or hides the forum badge
 * view. initFragment must run before initView, because the pager setup reads mFragmentList.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.dradano.R;
import com.dradano.base.BaseActivity;
import com.dradano.fragment.BBSFragment;
import com.dradano.fragment.MeFragment;
import com.dradano.fragment.ServiceFragment;
import com.dradano.helper.L;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.widget.ScrollViewPager;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements  ViewPager.OnPageChangeListener {
    /**
     * These three ids are pager positions and also indices into both mFragmentList and
     * mRadioButtonTabs, so they must match the add order in initFragment and initView.
     */
    public static final int mFragmentServiceId = 0;//在第一个位置
    public static final int mFragmentBBSId = 1;//在第二个位置
    public static final int mFragmentMeId = 2;//在第三个位置

    /**
     * The adapter returns these instances directly, so the order of this list fixes the page
     * order.
     */
    private List<Fragment> mFragmentList;//定义一个装fragment的List数组
    /**
     * Entry i is the button for page i; tabChange relies on this pairing.
     */
    private List<RadioButton> mRadioButtonTabs;
    private ScrollViewPager mViewPager;
    /**
     * Badge on the forum tab; updateUnreadLabel makes it VISIBLE or INVISIBLE.
     */
    private View viewNotifyBbs;
    //未读消息的数量
    public int msgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before initView, which calls mFragmentList.size() and sets up an adapter that reads
        // the list; the other order would hit a null list.
        initFragment();
        initView();//初始化控件
        // Starts a version check each time this activity is created.
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing in onStart rather than onCreate updates the badge on every return to this
        // screen, for example after the message list marks messages read.
        updateUnreadLabel();
    }

    @Override
    protected void initView() {
        RadioButton radioButtonService = (RadioButton) findViewById(R.id.rb_service);
        RadioButton radioButtonBBS = (RadioButton) findViewById(R.id.rb_bbs);
        RadioButton radioButtonMe = (RadioButton) findViewById(R.id.rb_me);

        // All three buttons go to onClick below, which only moves the pager; the checked state
        // follows through onPageSelected.
        radioButtonService.setOnClickListener(this);
        radioButtonBBS.setOnClickListener(this);
        radioButtonMe.setOnClickListener(this);
        mRadioButtonTabs = new ArrayList<>();

        mRadioButtonTabs.add(radioButtonService);
        mRadioButtonTabs.add(radioButtonBBS);
        mRadioButtonTabs.add(radioButtonMe);

        mViewPager = (ScrollViewPager) findViewById(R.id.vp_main);
        mViewPager.setNoScroll(true);
        // A limit equal to the page count (3) keeps every fragment alive, so switching tabs does
        // not rebuild their views.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mViewPager.setAdapter(new TabsAdatper(getSupportFragmentManager()));
        mViewPager.setCurrentItem(mFragmentServiceId, false);
        mViewPager.setOnPageChangeListener(this);

        viewNotifyBbs = findViewById(R.id.v_notify_bbs);
    }

    /**
     * 初始化所有Fragment
     */
    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new ServiceFragment());
        mFragmentList.add(new BBSFragment());
        mFragmentList.add(new MeFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so this activity adds no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; any other item goes to the base class.
        return item.getItemId() == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(int id) {
        // Hides every fragment already added, each in its own transaction, before showing the
        // target. This path puts fragments into R.id.fl_container instead of the pager.
        for (Fragment fragment : mFragmentList) {
            if (fragment.isAdded()) {
                this.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
        // id must be 0 to 2, matching the position constants; any other value throws
        // IndexOutOfBoundsException.
        Fragment fragmentCur = mFragmentList.get(id);
        if (fragmentCur.isAdded()) {
            this.getSupportFragmentManager().beginTransaction().show(fragmentCur).commit();
        } else {
            // The first call for a fragment adds it; later calls only show it, so its state is
            // kept.
            this.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragmentCur).commit();
        }
        tabChange(id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_service:
                // With smooth scrolling off the pager jumps to the page, and the resulting
                // onPageSelected checks the matching button.
                mViewPager.setCurrentItem(MainActivity.mFragmentServiceId, false);
                break;
            case R.id.rb_bbs:
                mViewPager.setCurrentItem(MainActivity.mFragmentBBSId, false);
                break;
            case R.id.rb_me:
                mViewPager.setCurrentItem(MainActivity.mFragmentMeId, false);
                break;
        }
    }

    /**
     *点击Tab切换
     */
    public void tabChange(int tabId) {
        // Compares ids instead of objects. For example, tabChange(1) checks the forum button and
        // unchecks the other two. tabId outside 0 to 2 throws.
        for (RadioButton radioButton:mRadioButtonTabs) {
            if (radioButton.getId() == mRadioButtonTabs.get(tabId).getId()) {
                radioButton.setChecked(true);
            }else {
                radioButton.setChecked(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back sends the whole task to the background instead of finishing, so this screen and
            // its fragments stay alive. The event is consumed even if the move does not happen.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments from mFragmentList, and its count follows the list size.
     */
    public class TabsAdatper extends FragmentPagerAdapter {
        public TabsAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The only page callback in use; it keeps the buttons in sync with every page change.
        tabChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void updateUnreadLabel() {
        // Asynchronous: the badge changes only when the callback runs later.
        Api.getApi().getMessageCount(new Api.BaseCallback<BaseResultBody<Integer>>() {
            @Override
            public void success(BaseResultBody<Integer> integerBaseResultBody, Response response) {
                super.success(integerBaseResultBody, response);
                // Only a result code accepted by Api.isRequest updates the count; otherwise
                // msgCount and the badge keep their previous values.
                if (Api.isRequest(integerBaseResultBody.getErr_code())) {
                    msgCount = integerBaseResultBody.getResult();
                    L.d("msg count", msgCount+"");
                    // A count of 3 shows the badge. A count of 0 or less hides it with INVISIBLE,
                    // which keeps its layout space.
                    if(msgCount>0){
                        viewNotifyBbs.setVisibility(View.VISIBLE);
                    }else{
                        viewNotifyBbs.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Only delegates to the base callback; msgCount and the badge are left unchanged.
                super.failure(retrofitError);
            }
        });
    }
}
