/*
 * Drives the account-side screens under Robolectric against the test environment's server: the
 * collection lists, the "more" screen reached from the me tab of MainActivity, and the developer
 * host switch. The long second test walks one MoreActivity instance through its rows in turn, so
 * each later step runs with the state the earlier ones left, and it ends in logout and a fresh
 * login. Each click is checked against the screen it starts before the next click is made.
 */
package com.dradano.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.AboutActivity;
import com.dradano.activity.DevelopActivity;
import com.dradano.activity.FeedbackActivity;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.MainActivity;
import com.dradano.activity.MoreActivity;
import com.dradano.activity.MyCollectActivity;
import com.dradano.activity.ServiceDetailsActivity;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.activity.WebViewActivity;
import com.dradano.app.MyApp;
import com.dradano.fragment.ServiceCollectFragment;
import com.dradano.fragment.ShopCollectFragment;
import com.dradano.helper.UserPref;
import com.dradano.util.CommonUtil;
import com.dradano.util.SPUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections, the "more" screen and the host switch. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Runs before every test; only the first two tests also call TestEnv.login, so the host switch
     * test does not.
     */
    @Before
    public void setUp() {
        TestEnv.start();
    }

    @Test
    public void collectedShopsAndServicesOpenTheirDetails() {
        TestEnv.login();
        MyCollectActivity a = Me.open(MyCollectActivity.class);
        ListView shops = (ListView) Me.find(a, ShopCollectFragment.class).getView().findViewById(R.id.lv);
        // Both collection lists are expected to hold two entries; clicking position 0 passes the
        // first entry to the detail screen as a JSON extra.
        TestEnv.waitUntil(() -> shops.getAdapter().getCount() == 2);
        shops.performItemClick(null, 0, 0);
        assertTrue(Me.next(ShopDetailsActivity.class).getStringExtra("intent_shop").contains("萌宠之家"));

        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
        // The services list is read only after the pager has moved to page 1.
        ListView services = (ListView) Me.find(a, ServiceCollectFragment.class).getView().findViewById(R.id.lv);
        TestEnv.waitUntil(() -> services.getAdapter().getCount() == 2);
        services.performItemClick(null, 0, 0);
        assertTrue(Me.next(ServiceDetailsActivity.class).getStringExtra("intent_service").contains("\"id\""));
    }

    @Test
    public void moreSwitchesLinksFeedbackAboutUpdateAndLogout() throws Exception {
        TestEnv.login();
        // The chat client is logged in too, so the end of the test can check that logout clears
        // its current user.
        EMChatManager.getInstance().login("dradano1", "hx1", null);
        ActivityController<MainActivity> c = Me.main();
        Me.me(c.get()).getView().findViewById(R.id.ll_more).performClick();
        Intent moreIntent = Me.next(MoreActivity.class);
        MoreActivity m = Me.open(MoreActivity.class, moreIntent);

        CheckBox notify = (CheckBox) m.findViewById(R.id.cb_nofity);
        // The notify box starts checked; the first click saves key_notify as false and stops push,
        // and the second click is expected to resume push.
        assertTrue(notify.isChecked());
        notify.performClick();
        assertFalse((Boolean) SPUtils.get(m, "key_notify", true));
        assertTrue(JPushInterface.isPushStopped(m));
        notify.performClick();
        assertFalse(JPushInterface.isPushStopped(m));

        Me.click(m, R.id.ll_user_xiyi);
        assertTrue(Me.next(WebViewActivity.class).getStringExtra("url").endsWith("yonghuxieyi.html"));

        Me.click(m, R.id.ll_feedback);
        FeedbackActivity f = Me.open(FeedbackActivity.class, Me.next(FeedbackActivity.class));
        // Sending with an empty box must only show the toast and write nothing; with text the
        // screen finishes once the server has stored the row.
        Me.click(f, R.id.btn_send);
        Me.waitToast("请输入反馈内容");
        assertTrue(TestEnv.server().table("feedback").isEmpty());
        Me.type(f, R.id.et_content, "希望多一些服务");
        Me.click(f, R.id.btn_send);
        TestEnv.waitUntil(f::isFinishing);
        assertEquals("希望多一些服务", TestEnv.server().table("feedback").get(0).get("content").getAsString());

        Me.click(m, R.id.ll_about);
        AboutActivity about = Me.open(AboutActivity.class, Me.next(AboutActivity.class));
        // Name and version are compared with the package's own label and versionName rather than
        // fixed strings.
        assertEquals(about.getApplicationInfo().loadLabel(about.getPackageManager()).toString(), Me.text(about, R.id.tv_name));
        assertTrue(Me.text(about, R.id.tv_version).contains(
                about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName));

        Me.click(m, R.id.ll_updata);
        // The update check is expected to report that there is no update.
        Me.waitToast("没有更新");

        // Logout must finish the more screen with RESULT_OK and clear the login flag, the chat
        // user and every server session; handing that result to MainActivity then finishes it.
        Me.click(m, R.id.btn_logout);
        TestEnv.waitUntil(m::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertFalse(UserPref.isLogin());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(Me.<Map<String, Integer>>serverField("sessions").isEmpty());
        shadowOf(c.get()).receiveResult(moreIntent, Activity.RESULT_OK, null);
        assertTrue(c.get().isFinishing());
        // Logging in again brings MainActivity back, since nothing is left under the login screen.
        LoginActivity l = Me.open(LoginActivity.class, Me.next(LoginActivity.class));
        shadowOf(l).setIsTaskRoot(true);
        Me.type(l, R.id.et_phone, TestEnv.SEED_PHONE);
        Me.type(l, R.id.et_pwd, TestEnv.SEED_PASSWORD);
        Me.click(l, R.id.btn_login);
        TestEnv.waitUntil(l::isFinishing);
        Me.next(MainActivity.class);
    }

    @Test
    public void developSwitchSendsTheNextRequestToTheChosenHost() {
        // The host in use at the start is kept so it can be put back before logging in.
        String stub = CommonUtil.getHostUrl();
        DevelopActivity d = Me.open(DevelopActivity.class);
        assertTrue(((RadioButton) d.findViewById(R.id.rb_online)).isChecked());
        // Clicking the already checked online button still saves its host under key_host_url,
        // finishes the screen and starts login.
        Me.click(d, R.id.rb_online);
        assertEquals("http://api.shop.example", SPUtils.get(MyApp.getApplication(), "key_host_url", ""));
        assertTrue(d.isFinishing());
        Me.next(LoginActivity.class);

        // Restoring the earlier host lets the login reach the server used at the start; that login
        // is expected to finish its screen.
        SPUtils.put(MyApp.getApplication(), "key_host_url", stub);
        assertTrue(Me.login(TestEnv.SEED_PHONE, TestEnv.SEED_PASSWORD).isFinishing());
    }
}
