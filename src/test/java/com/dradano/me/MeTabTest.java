/*
 * Tests the Me tab of MainActivity against the stub server. Logged out, every listed row, the
 * message menu and the login button must lead to LoginActivity, and register opens
 * AuthcodeActivity with type 11. Logged in, the same rows open their own screens. Further tests
 * cover switching, opening and adding dogs, a dog list that arrives after destroy, and reading
 * messages so the badge goes away.
 */
package com.dradano.me;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.AddDogActivity;
import com.dradano.activity.AuthcodeActivity;
import com.dradano.activity.DogInfoActivity;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.MainActivity;
import com.dradano.activity.MessageActivity;
import com.dradano.activity.MoreActivity;
import com.dradano.activity.MyCollectActivity;
import com.dradano.activity.MyOrderActivity;
import com.dradano.activity.TicketDiyongActivity;
import com.dradano.activity.TicketServiceActivity;
import com.dradano.activity.UserInfoActivity;
import com.dradano.fragment.MeFragment;
import com.dradano.helper.UserPref;
import com.dradano.util.CommonUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab logged out and logged in, the dogs and the messages. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * ROWS and SCREENS are parallel arrays: when logged in, the row at index i must open the
     * screen at index i, so both must be changed together.
     */
    private static final int[] ROWS = {R.id.ll_user, R.id.ll_add_dog, R.id.ll_ticket_service, R.id.ll_ticket_diyong,
            R.id.ll_order, R.id.ll_collect, R.id.ll_more};
    private static final Class<?>[] SCREENS = {UserInfoActivity.class, AddDogActivity.class, TicketServiceActivity.class,
            TicketDiyongActivity.class, MyOrderActivity.class, MyCollectActivity.class, MoreActivity.class};

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @Test
    public void loggedOutEveryRowAndTheMessageMenuOpenLogin() {
        MainActivity main = Me.main().get();
        // Without TestEnv.login the fragment shows its logged-out panel and hides the name.
        View v = Me.me(main).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_log_out).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_name).getVisibility());
        for (int id : ROWS) {
            v.findViewById(id).performClick();
            // Each click uses up one started intent through Me.next, so a leftover intent can't
            // satisfy the next check.
            Me.next(LoginActivity.class);
        }
        shadowOf(main).clickMenuItem(R.id.action_message);
        Me.next(LoginActivity.class);
        v.findViewById(R.id.btn_login).performClick();
        Me.next(LoginActivity.class);
        v.findViewById(R.id.btn_reg).performClick();
        assertEquals(11, Me.next(AuthcodeActivity.class).getIntExtra("intent_type", 0));
    }

    @Test
    public void loggedInShowsTheUserAndOpensEveryScreen() {
        TestEnv.login();
        MainActivity main = Me.main().get();
        View v = Me.me(main).getView();
        TextView name = (TextView) v.findViewById(R.id.tv_name);
        assertEquals("多拉多", name.getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.ll_log_out).getVisibility());
        TestEnv.waitUntil(() -> Me.loaded((ImageView) v.findViewById(R.id.iv_ic)));
        for (int i = 0; i < ROWS.length; i++) {
            v.findViewById(ROWS[i]).performClick();
            Me.next(SCREENS[i]);
        }
        shadowOf(main).clickMenuItem(R.id.action_message);
        Me.next(MessageActivity.class);
    }

    @Test
    public void dogsSwitchOpenAndAdd() {
        TestEnv.login();
        ActivityController<MainActivity> c = Me.main();
        View v = Me.me(c.get()).getView();
        TextView dog = (TextView) v.findViewById(R.id.tv_dog);
        ViewPager pager = (ViewPager) v.findViewById(R.id.vp_dog);
        // The dog name and the pager are filled asynchronously, so both are awaited before
        // anything is checked.
        TestEnv.waitUntil(() -> dog.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
        assertEquals("旺财", dog.getText().toString());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_dog_switch).getVisibility());

        // switch: the other dog becomes current, is kept, and its weight filters the services
        v.findViewById(R.id.iv_dog_switch).performClick();
        // Dog row 2 on the server must become current: shown, saved in UserPref, and its weight
        // returned by CommonUtil.getDogWeight.
        JsonObject other = Me.row("dogs", 2);
        assertEquals(other.get("name").getAsString(), dog.getText().toString());
        assertEquals(2, UserPref.readUserInfo().getDog().getId());
        assertEquals(other.get("weight").getAsDouble(), Double.parseDouble(CommonUtil.getDogWeight()), 0.001);

        // the current dog opens its details
        v.findViewById(R.id.iv_dog).performClick();
        DogInfoActivity info = Me.open(DogInfoActivity.class, Me.next(DogInfoActivity.class));
        assertEquals(other.get("name").getAsString(), Me.text(info, R.id.tv_name));

        // a new dog, shown in the pager when the tab comes back
        AddDogActivity add = Me.open(AddDogActivity.class);
        // Saving with only a weight must fail on the missing name.
        Me.type(add, R.id.et_weight, "5");
        Me.click(add, R.id.btn_save);
        Me.waitToast("请输入狗狗的名字");
        Me.type(add, R.id.et_name, "阿福");
        Me.click(add, R.id.btn_save);
        TestEnv.waitUntil(add::isFinishing);
        Me.back(c);
        // After the tab comes back the pager must have two pages, the new dog at index 1, and the
        // current dog must stay the switched one.
        TestEnv.waitUntil(() -> pager.getAdapter().getCount() == 2);
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("阿福", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(other.get("name").getAsString(), dog.getText().toString());

        // a dog list that arrives after the screen is gone is dropped
        MeFragment me = Me.me(c.get());
        // The activity is destroyed before the dog-list request, and the one-second wait lets the
        // answer arrive. The test has no assertion here, so it passes as long as handling that
        // answer does not throw.
        c.pause().stop().destroy();
        me.getDogList();
        long end = System.currentTimeMillis() + 1000;
        TestEnv.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void messagesAreListedAndMarkedRead() {
        TestEnv.login();
        ActivityController<MainActivity> c = Me.main();
        View badge = c.get().findViewById(R.id.v_notify_bbs);
        TestEnv.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // Counts user 1's messages on the server. The list must show that many while the unread
        // count drops to zero.
        long count = TestEnv.server().table("messages").stream().filter(m -> m.get("user_id").getAsInt() == 1).count();
        assertTrue(unread() > 0);
        MessageActivity a = Me.open(MessageActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        TestEnv.waitUntil(() -> lv.getAdapter().getCount() == count && unread() == 0);
        Me.back(c);
        // Once the messages are read, coming back to the main activity must hide the badge.
        TestEnv.waitUntil(() -> badge.getVisibility() != View.VISIBLE);
    }

    /**
     * Counts server messages of user 1 whose read flag is 0.
     */
    private static int unread() {
        int n = 0;
        for (JsonObject m : TestEnv.server().table("messages"))
            if (m.get("user_id").getAsInt() == 1 && m.get("read").getAsInt() == 0) n++;
        return n;
    }
}
