/*
 * Covers a circle's post list, creating a post, post details with their floors, and a floor's
 * reply screen, all against the seeded StubServer. setUp only calls start(), so a test runs logged
 * out until it calls login(). The logged-out test checks that likes, floors and replies open
 * LoginActivity and write nothing to the server. Likes are checked both on screen and through the
 * size of the server's praises table. Some steps cut an adapter's list before a reply arrives, to
 * check that the reply updates the clicked item and not the row position.
 */
package com.dradano.community;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.CommentPostActivity;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.PostActivity;
import com.dradano.activity.PostCreateActivity;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.adapter.FloorAdapter;
import com.dradano.adapter.PostAdapter;
import com.dradano.fragment.PostFragment;
import com.dradano.modle.Comment;
import com.dradano.modle.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.dradano.community.Bbs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A circle's posts, a new post, post details with floors, a floor's replies. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /**
     * The circle is passed as a JSON extra; its name and today_hot value appear in tab 0's header.
     */
    private PostActivity openCircle() {
        return open(PostActivity.class, intent(PostActivity.class).putExtra("circle",
                "{\"id\":1,\"name\":\"狗狗日常\",\"introduction\":\"晒晒你家的狗狗\",\"today_hot\":5,\"icon\":[]}"));
    }

    private static void send(View screen, String text) {
        ((EditText) screen.findViewById(R.id.et)).setText(text);
        // Every screen that can reply uses the same et and btn_send ids, so this works for details
        // and floors alike.
        screen.findViewById(R.id.btn_send).performClick();
    }

    /** Likes, checks the count and the server, then unlikes. */
    private static void likeAndUnlike(final TextView praise) {
        // The displayed count and the number of praise rows are saved so the unlike can be checked
        // to restore both.
        final String likes = praise.getText().toString();
        final int praises = table("praises").size();
        praise.performClick();
        // The label shows the like count, so one like must raise it by exactly one.
        TestEnv.waitUntil(() -> praise.getText().toString().equals((Integer.parseInt(likes) + 1) + ""));
        assertEquals(praises + 1, table("praises").size());
        praise.performClick();
        TestEnv.waitUntil(() -> praise.getText().toString().equals(likes) && table("praises").size() == praises);
    }

    @Test
    public void circleTabsShowHeaderPinnedAndPagedPosts() {
        PostActivity a = openCircle();
        View all = tab(a, 0).getView();
        final ListView lv = refreshList(all);
        final ListView top = (ListView) all.findViewById(R.id.lv_top);
        final ListView shiny = refreshList(tab(a, 2).getView());
        // Three loads are awaited together: ten posts and a visible pinned list in tab 0, and
        // three posts in tab 2.
        TestEnv.waitUntil(() -> rows(lv) == 10 && top.getVisibility() == View.VISIBLE && rows(shiny) == 3);
        assertEquals(2, top.getAdapter().getCount());
        assertEquals("狗狗日常", text(all, R.id.tv_name));
        assertEquals("5", text(all, R.id.tv_count));

        PostFragment fragment = (PostFragment) tab(a, 0);
        // onLoad appends the second page of two rows, and onRefresh then goes back to the first
        // ten.
        fragment.onLoad();
        TestEnv.waitUntil(() -> rows(lv) == 12);
        fragment.onRefresh(null);
        TestEnv.waitUntil(() -> rows(lv) == 10);

        // Logged out, a praise opens LoginActivity and leaves the button on.
        PostAdapter posts = (PostAdapter) items(lv);
        View row = posts.getView(1, null, lv);
        row.findViewById(R.id.tv_praise).performClick();
        // LoginActivity may start only after a looper pass, so the launch is peeked at until it
        // exists and then consumed by started().
        TestEnv.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
        assertTrue(row.findViewById(R.id.tv_praise).isEnabled());
        // Logged in, praise row 1; before the reply its view shows row 0 and the list is cut to row 0.
        TestEnv.login();
        Post liked = posts.list.get(1);
        int likes = liked.getLike_count();
        row.findViewById(R.id.tv_praise).performClick();
        posts.getView(0, row, lv);
        assertTrue(row.findViewById(R.id.tv_praise).isEnabled());
        posts.setContent(posts.list.subList(0, 1));
        // The count changes on the Post taken from row 1, although that post is no longer in the
        // list.
        TestEnv.waitUntil(() -> liked.getLike_count() == likes + 1);
        // The row view was rebound to row 0, so it shows row 0's count, which the like of row 1
        // left unchanged.
        assertEquals(posts.list.get(0).getLike_count() + "", text(row, R.id.tv_praise));

        clickRow(top, 0);
        Intent i = started(a, PostDetailsActivity.class);
        assertEquals(3, i.getIntExtra("type", -1));
        // Pinned posts open details with type 3 and a host id, while list rows pass the whole post
        // as JSON.
        assertTrue(i.getIntExtra("host_id", -1) > 0);
        clickRow(lv, 0);
        assertTrue(started(a, PostDetailsActivity.class).getStringExtra("post").contains("\"title\""));
    }

    @Test
    public void newPostNeedsTitleAndContentThenShowsInTheList() {
        TestEnv.login();
        PostActivity a = openCircle();
        final ListView lv = refreshList(tab(a, 0).getView());
        TestEnv.waitUntil(() -> rows(lv) == 10);
        shadowOf(a).clickMenuItem(R.id.action_create);
        // The create screen is started for a result, so the circle can reload when it returns.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PostCreateActivity.class.getName(), forResult.intent.getComponent().getClassName());

        PostCreateActivity create = open(PostCreateActivity.class, forResult.intent);
        ((EditText) create.findViewById(R.id.et_title)).setText("新帖子");
        create.findViewById(R.id.btn_send).performClick();
        // A title alone is rejected before any request: the toast shows, the screen stays, and
        // topics keeps its 14 seed rows.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(14, table("topics").size());

        ((EditText) create.findViewById(R.id.et_content)).setText("内容");
        create.findViewById(R.id.btn_send).performClick();
        TestEnv.waitUntil(create::isFinishing);
        assertEquals(PostCreateActivity.RESULT_OK, shadowOf(create).getResultCode());
        // Circle 1 holds 13 topics once the new one is added.
        assertEquals(13, count("topics", "circle_id", 1));

        // Delivering RESULT_OK reloads the list, which still shows ten rows but now has the new
        // post first.
        shadowOf(a).receiveResult(forResult.intent, PostCreateActivity.RESULT_OK, null);
        TestEnv.waitUntil(() -> rows(lv) == 10 && "新帖子".equals(((Post) items(lv).getItem(0)).getTitle()));
    }

    @Test
    public void detailsShowPostFloorsLikesAndNewFloor() {
        TestEnv.login();
        PostDetailsActivity d = open(PostDetailsActivity.class,
                intent(PostDetailsActivity.class).putExtra("host_id", 1).putExtra("type", 3));
        final ListView lv = refreshList(d.getWindow().getDecorView());
        TestEnv.waitUntil(() -> rows(lv) == 3 && d.getSupportFragmentManager().findFragmentById(R.id.bbs_header) != null);
        View header = d.getSupportFragmentManager().findFragmentById(R.id.bbs_header).getView();
        assertEquals("我家旺财会握手了", text(header, R.id.tv_title));

        // Like and unlike the post, then floor 1.
        likeAndUnlike((TextView) header.findViewById(R.id.tv_praise));
        // Floor 1 is the floor adapter's row 0, reached without the header offset.
        likeAndUnlike((TextView) items(lv).getView(0, null, lv).findViewById(R.id.tv_praise));
        // Like floor 2; before the reply its view shows floor 1 and the list is cut to floor 1.
        FloorAdapter floors = (FloorAdapter) items(lv);
        View row = floors.getView(1, null, lv);
        Comment liked = floors.list.get(1);
        row.findViewById(R.id.tv_praise).performClick();
        floors.getView(0, row, lv);
        assertTrue(row.findViewById(R.id.tv_praise).isEnabled());
        floors.setContent(floors.list.subList(0, 1));
        // isIsliked is the model's getter as named; it must flip on the Comment that was clicked.
        TestEnv.waitUntil(liked::isIsliked);

        send(d.getWindow().getDecorView(), "新楼层");
        // The new floor shows as a fourth row, and the input is cleared after sending.
        TestEnv.waitUntil(() -> rows(lv) == 4);
        assertEquals("", text(d.getWindow().getDecorView(), R.id.et));

        clickRow(lv, 0);
        assertTrue(started(d, CommentPostActivity.class).getStringExtra("comment").contains("好可爱"));
    }

    @Test
    public void detailsLayOutEveryPictureAndShownReply() {
        PostDetailsActivity post = open(PostDetailsActivity.class,
                intent(PostDetailsActivity.class).putExtra("host_id", 3).putExtra("type", 3));
        TestEnv.waitUntil(() -> post.findViewById(R.id.gv_image) != null
                && ((GridView) post.findViewById(R.id.gv_image)).getChildCount() > 0);
        GridView pictures = (GridView) post.findViewById(R.id.gv_image);
        // All four pictures are laid out, and the grid is at least two iv_grid_size rows tall, so
        // no row is cut off.
        assertEquals(4, pictures.getChildCount());
        assertTrue(pictures.getHeight() >= 2 * post.getResources().getDimensionPixelSize(R.dimen.iv_grid_size));

        PostDetailsActivity floors = open(PostDetailsActivity.class,
                intent(PostDetailsActivity.class).putExtra("host_id", 1).putExtra("type", 3));
        final ListView lv = refreshList(floors.getWindow().getDecorView());
        TestEnv.waitUntil(() -> rows(lv) == 3 && lv.findViewById(R.id.lv_sub) != null);
        // findViewById on the list returns the first match, which is the first floor's reply list.
        ListView replies = (ListView) lv.findViewById(R.id.lv_sub); // the first floor's
        assertEquals(2, replies.getAdapter().getCount());
        // Both replies are laid out as child views, not only counted by the adapter.
        assertEquals(2, replies.getChildCount());
    }

    @Test
    public void loggedOutLikeAndReplyOpenLogin() {
        PostDetailsActivity d = open(PostDetailsActivity.class,
                intent(PostDetailsActivity.class).putExtra("host_id", 1).putExtra("type", 3));
        TestEnv.waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.bbs_header) != null);
        d.getSupportFragmentManager().findFragmentById(R.id.bbs_header).getView().findViewById(R.id.tv_praise).performClick();
        TestEnv.waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        started(d, LoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A floor's like too, and its button stays on.
        ListView floors = refreshList(d.getWindow().getDecorView());
        TestEnv.waitUntil(() -> rows(floors) == 3);
        View praise = items(floors).getView(0, null, floors).findViewById(R.id.tv_praise);
        praise.performClick();
        TestEnv.waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        started(d, LoginActivity.class);
        assertTrue(praise.isEnabled());

        send(d.getWindow().getDecorView(), "新楼层");
        // Sending while logged out starts LoginActivity at once, with no wait.
        started(d, LoginActivity.class);
        CommentPostActivity c = open(CommentPostActivity.class, intent(CommentPostActivity.class).putExtra("host_id", 1));
        send(c.getWindow().getDecorView(), "回复");
        started(c, LoginActivity.class);
        // The reply screen still loads its three replies and starts nothing else.
        TestEnv.waitUntil(() -> rows((ListView) c.findViewById(R.id.lv)) == 3);
        assertNull(shadowOf(c).getNextStartedActivity());
        clickRow((ListView) c.findViewById(R.id.lv), 0);
        started(c, LoginActivity.class);
        // Nothing reached the server: floors and sub_comments keep their seed sizes of 4 and 3.
        assertEquals(4, table("floors").size());
        assertEquals(3, table("sub_comments").size());
    }

    @Test
    public void floorRepliesAndLike() {
        TestEnv.login();
        CommentPostActivity c = open(CommentPostActivity.class, intent(CommentPostActivity.class).putExtra("host_id", 1));
        final ListView lv = (ListView) c.findViewById(R.id.lv);
        // The title gets its floor suffix only after the floor has loaded, so both conditions are
        // awaited.
        TestEnv.waitUntil(() -> rows(lv) == 3 && (c.getSupportActionBar().getTitle() + "").endsWith("楼"));
        assertEquals("1楼", c.getSupportActionBar().getTitle().toString());
        View screen = c.getWindow().getDecorView();

        send(screen, "回复楼层");
        TestEnv.waitUntil(() -> rows(lv) == 4);
        clickRow(lv, 1); // reply 2, written by 小白 (user 2)
        // Clicking a reply addresses the next one to that reply's author, which the input hint
        // shows.
        assertEquals("回复小白", ((EditText) c.findViewById(R.id.et)).getHint().toString());
        send(screen, "回复小白的话");
        TestEnv.waitUntil(() -> rows(lv) == 5);
        // The fifth sub comment, at index 4, is the one just sent, and it is addressed to user 2.
        assertEquals(2, table("sub_comments").get(4).get("to_id").getAsInt());

        likeAndUnlike((TextView) c.findViewById(R.id.tv_praise));

        // The floor's details fail to load: a reply still goes to the floor.
        CommentPostActivity off = openOffline(CommentPostActivity.class, intent(CommentPostActivity.class).putExtra("host_id", 1), 2);
        send(off.getWindow().getDecorView(), "回复");
        // The list reaches six rows: five replies were already on the server and one is new.
        TestEnv.waitUntil(() -> rows((ListView) off.findViewById(R.id.lv)) == 6);
    }
}
