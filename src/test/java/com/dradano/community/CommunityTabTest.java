/*
 * Exercises the main screen's community tab and the screens reached from it. Each test runs after
 * start() and login(), so requests carry the seed user's session. A test opens a screen, waits
 * with waitUntil until the StubServer's replies have filled the views, then clicks rows or
 * buttons. It checks each launch with started(), which takes that intent off the queue so the next
 * check sees the following launch. Server-side effects, such as messages marked read, are read
 * back from the server's tables.
 */
package com.dradano.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.ActionActivity;
import com.dradano.activity.AdoptionActivity;
import com.dradano.activity.BbsCollectActivity;
import com.dradano.activity.BbsMessageActivity;
import com.dradano.activity.BreedsActivity;
import com.dradano.activity.CommentPostActivity;
import com.dradano.activity.MainActivity;
import com.dradano.activity.MyReleaseActivity;
import com.dradano.activity.PostActivity;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.adapter.BbsMessageAdapter;
import com.dradano.fragment.BBSFragment;
import com.dradano.hx.ChatAllHistoryActivity;
import com.dradano.modle.BbsMessageAt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.dradano.community.Bbs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab, its row and the user popup's four screens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

    @Before
    public void setUp() {
        TestEnv.start();
        TestEnv.login();
    }

    @Test
    public void tabShowsCirclesBannersRowAndUserPopup() {
        final MainActivity main = open(MainActivity.class);
        // Waits for the unread count to load before switching tabs; the popup's count and the
        // unread dot are checked against it later.
        TestEnv.waitUntil(() -> main.msgCount > 0);
        main.findViewById(R.id.rb_bbs).performClick();
        View tab = null;
        // The tab fragment is found by type among the manager's fragments; if several match, the
        // last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof BBSFragment) tab = f.getView();
        final ListView lv = (ListView) tab.findViewById(R.id.lv);
        final ViewPager banners = (ViewPager) tab.findViewById(R.id.vp);
        // Both replies are awaited together: three circle rows in the list and two banner pages.
        TestEnv.waitUntil(() -> rows(lv) == 3 && banners.getAdapter().getCount() == 2);

        lv.performItemClick(null, 0, 0); // the banner header holds no circle
        assertNull(shadowOf(main).getNextStartedActivity());
        // clickRow adds the header count, so index 0 is the first circle, while the raw
        // performItemClick above hit position 0, the header.
        clickRow(lv, 0);
        assertTrue(started(main, PostActivity.class).getStringExtra("circle").contains("狗狗日常"));
        tab.findViewById(R.id.ll_action).performClick();
        started(main, ActionActivity.class);
        tab.findViewById(R.id.ll_ly).performClick();
        started(main, AdoptionActivity.class);
        tab.findViewById(R.id.ll_pz).performClick();
        started(main, BreedsActivity.class);

        // Logged in: the bar shows the user's avatar (not the placeholder) and the unread dot.
        TestEnv.waitUntil(() -> main.getSupportActionBar().getCustomView() != null
                && main.getSupportActionBar().getCustomView().findViewById(R.id.iv_ic) != null);
        View bar = main.getSupportActionBar().getCustomView();
        final ImageView avatar = (ImageView) bar.findViewById(R.id.iv_ic);
        // The avatar counts as loaded only when its drawable no longer comes from bt_mine_logo,
        // the placeholder resource.
        TestEnv.waitUntil(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.bt_mine_logo);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.v_notify_bbs).getVisibility());

        avatar.performClick();
        View menu = popup();
        // The popup shows msgCount as text, so the two must match exactly.
        assertEquals(main.msgCount + "", text(menu, R.id.tv_notify_return));
        menu.findViewById(R.id.tv_my_replease).performClick();
        started(main, MyReleaseActivity.class);
        menu.findViewById(R.id.tv_return).performClick();
        started(main, BbsMessageActivity.class);
        menu.findViewById(R.id.tv_private_letter).performClick();
        started(main, ChatAllHistoryActivity.class);
        menu.findViewById(R.id.tv_collect).performClick();
        started(main, BbsCollectActivity.class);
    }

    @Test
    public void myReleaseListsWhatTheUserPublished() {
        MyReleaseActivity a = open(MyReleaseActivity.class);
        final ListView posts = (ListView) tab(a, 0).getView().findViewById(R.id.lv);
        final ListView adoptions = (ListView) tab(a, 1).getView().findViewById(R.id.lv);
        final ListView breeds = (ListView) tab(a, 2).getView().findViewById(R.id.lv);
        // Seed user 1 owns topics 1, 4, 7, 10, 14, adoptions 1, 2 and breeds 3, 6.
        TestEnv.waitUntil(() -> rows(posts) == 5 && rows(adoptions) == 2 && rows(breeds) == 2);
        clickRow(breeds, 0);
        Intent i = started(a, PostDetailsActivity.class);
        // The breed row opens the details screen with type 2 and host_id 6, so breed 6 is listed
        // first.
        assertEquals(2, i.getIntExtra("type", -1));
        assertEquals(6, i.getIntExtra("host_id", -1));
    }

    @Test
    public void messagesAreMarkedReadAndOpenTheirItem() {
        BbsMessageActivity a = open(BbsMessageActivity.class);
        final ListView at = (ListView) tab(a, 0).getView().findViewById(R.id.lv);
        TestEnv.waitUntil(() -> rows(at) == 2);
        // Opening the like tab marked every like read.
        TestEnv.waitUntil(() -> message(3).get("read").getAsInt() == 1);
        // The row order is not assumed. unread is the index of message 1, which is clicked first;
        // the other row is 1 - unread.
        int unread = ((BbsMessageAt) items(at).getItem(0)).getId() == 1 ? 0 : 1;
        clickRow(at, unread);
        Intent i = started(a, PostDetailsActivity.class);
        assertEquals(3, i.getIntExtra("type", -1));
        assertEquals(1, i.getIntExtra("host_id", -1));
        // Opening a message's item marks that message read on the server.
        TestEnv.waitUntil(() -> message(1).get("read").getAsInt() == 1);
        clickRow(at, 1 - unread);
        // The other message opens the floor screen for host 1 rather than a post.
        assertEquals(1, started(a, CommentPostActivity.class).getIntExtra("host_id", -1));
        // Messages whose item is gone come without an owner.
        BbsMessageAdapter messages = (BbsMessageAdapter) items(at);
        // Rows are appended to the adapter directly, without the server, after the two loaded
        // rows, so they take positions 2 and 3. Their JSON sets only owner_type, so no owner data
        // is present.
        messages.addContent(Arrays.asList(new Gson().fromJson("{\"owner_type\":3}", BbsMessageAt.class),
                new Gson().fromJson("{\"owner_type\":-1}", BbsMessageAt.class)));
        assertEquals("", text(messages.getView(2, null, at), R.id.tv_from_content));
        assertEquals("", text(messages.getView(3, null, at), R.id.tv_from_content));
    }

    /**
     * Looks up a message row in the server's table by id, or returns null when no row has that id.
     */
    private static JsonObject message(int id) {
        for (JsonObject m : table("bbs_messages")) if (m.get("id").getAsInt() == id) return m;
        return null;
    }

    @Test
    public void collectListsTheMarkedPosts() {
        BbsCollectActivity a = open(BbsCollectActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.lv);
        TestEnv.waitUntil(() -> rows(lv) == 2);
        clickRow(lv, 0);
        // Collected posts open details with type 3, the same type the post tests use for topics.
        assertEquals(3, started(a, PostDetailsActivity.class).getIntExtra("type", -1));
    }
}
