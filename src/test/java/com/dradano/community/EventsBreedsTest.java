/*
 * Drives the event, adoption and breed screens against the seeded StubServer. It covers filters
 * chosen from popups, paging with onLoad and onRefresh, and details opened through
 * PostDetailsActivity's type and host_id extras. It also publishes a breed. List checks go through
 * values(), which reads one field of every adapter item by reflection, so they hold for any row
 * order unless a test has sorted. Detail headers come from header(), which waits for the
 * bbs_header fragment. Several steps change an adapter's list before a reply arrives, to check
 * that the reply updates the item it was sent for.
 */
package com.dradano.community;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.ActionActivity;
import com.dradano.activity.ActionDetailsActivity;
import com.dradano.activity.AdoptionActivity;
import com.dradano.activity.BreedDetailsActivity;
import com.dradano.activity.BreedsActivity;
import com.dradano.activity.DogRepleaseActivity;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.activity.UserActivity;
import com.dradano.adapter.ActionAdapter;
import com.dradano.base.PagingAdapter;
import com.dradano.hx.ChatActivity;
import com.dradano.modle.Action;
import com.dradano.modle.Adoption;
import com.dradano.modle.Breed;
import com.dradano.modle.DogType;
import com.dradano.module.photopick.ImageActivity;
import com.dradano.widget.LoadPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.dradano.community.Bbs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, adoptions, breeds and the two stand-alone details screens. */
@RunWith(RobolectricTestRunner.class)
public class EventsBreedsTest {

    @Before
    public void setUp() {
        TestEnv.start();
        TestEnv.login();
    }

    private static View header(PostDetailsActivity d) {
        // The fragment may appear only after setup returns, so the test waits for it instead of
        // reading it once.
        TestEnv.waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.bbs_header) != null);
        return d.getSupportFragmentManager().findFragmentById(R.id.bbs_header).getView();
    }

    /** The details header of intent i, shown and then recreated as after a rotation. */
    private static View recreated(Intent i) {
        // recreate() tears the activity down and builds a new one from its saved state. The second
        // header must therefore show the same item again after the rebuild.
        ActivityController<PostDetailsActivity> c = Robolectric.buildActivity(PostDetailsActivity.class, i).setup();
        header(c.get());
        return header(c.recreate().get());
    }

    /**
     * The type is checked before opening, so a row that leads to the wrong kind of item fails as a
     * type mismatch.
     */
    private static PostDetailsActivity details(Intent i, int type) {
        assertEquals(type, i.getIntExtra("type", -1));
        return open(PostDetailsActivity.class, i);
    }

    /** The distinct values of one field over the list's items. */
    private static Set<Object> values(ListView lv, String field) throws Exception {
        Set<Object> values = new HashSet<>();
        for (int i = 0; i < rows(lv); i++) {
            // getDeclaredField sees only fields declared on the item's own class. field must
            // therefore name a field of the model class itself, such as id or sex.
            Field f = items(lv).getItem(i).getClass().getDeclaredField(field);
            f.setAccessible(true);
            // Values go in boxed, so int fields are matched by Integer members of set().
            values.add(f.get(items(lv).getItem(i)));
        }
        return values;
    }

    private static Set<Object> set(Object... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    private static int gender(View v) {
        // Tells the gender icons apart by the resource id their drawable was created from.
        return shadowOf(((ImageView) v.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId();
    }

    /** Picks the dog type named type in the breeds screen's DogTypePupWindow. */
    private static void dogType(BreedsActivity b, String type) {
        b.findViewById(R.id.tv_1).performClick();
        GridView types = (GridView) popup().findViewById(R.id.gv);
        int i = 0;
        while (!type.equals(((DogType) types.getAdapter().getItem(i)).getType())) i++;
        types.performItemClick(null, i, i);
    }

    @Test
    public void eventsFilterAndOpenDetailsWithApply() throws Exception {
        // The first open runs with the server down. After its one request fails, the load view
        // must not remain on screen.
        assertFalse(loading(openOffline(ActionActivity.class, intent(ActionActivity.class), 1)));
        ActionActivity a = open(ActionActivity.class);
        final ListView lv = refreshList(a.getWindow().getDecorView());
        // The city's first district (南山区, 101) holds events 1, 4, 7 and 10.
        TestEnv.waitUntil(() -> values(lv, "id").equals(set(1, 4, 7, 10)));
        // Row 1 of the district popup is the second district, which holds events 2, 5, 8 and 11.
        pick(a.findViewById(R.id.tv_district), 1);
        TestEnv.waitUntil(() -> values(lv, "id").equals(set(2, 5, 8, 11)));
        pick(a.findViewById(R.id.tv_sort), 1);
        TestEnv.waitUntil(() -> ((Action) items(lv).getItem(0)).getId() == 2); // event 2 has the most applicants
        assertEquals("报名热度", text(a.getWindow().getDecorView(), R.id.tv_sort));
        ((LoadPullToRefreshListView) a.findViewById(R.id.lv_refresh)).onLastItemVisible(); // page 2: empty
        assertEquals(View.VISIBLE, footer(lv).getVisibility()); // until the reply's onLoadComplete
        TestEnv.waitUntil(() -> footer(lv).getVisibility() == View.GONE);
        assertEquals(4, rows(lv));
        a.onRefresh(null);
        assertEquals(1, ((PagingAdapter<?>) items(lv)).getPage()); // until the reply's rows move it on
        // One non-empty reply of four rows moves the page from 1 to 2, as PagingAdapterTest shows.
        TestEnv.waitUntil(() -> ((PagingAdapter<?>) items(lv)).getPage() == 2);
        assertEquals(4, rows(lv));
        // Apply from row 1; before the reply the list is cut to row 0.
        ActionAdapter actions = (ActionAdapter) items(lv);
        View row = actions.getView(1, null, lv);
        Action applied = actions.list.get(1);
        row.findViewById(R.id.tv_status).performClick();
        actions.setContent(actions.list.subList(0, 1));
        // The reply must update the Action that was clicked, which is no longer in the adapter's
        // list.
        TestEnv.waitUntil(applied::isApplied);

        clickRow(lv, 0);
        Intent i = started(a, PostDetailsActivity.class);
        assertEquals(2, i.getIntExtra("host_id", -1));
        // The intent is reused with host_id 1; details() first checks that it carries type 0, the
        // event type.
        PostDetailsActivity d = details(i.putExtra("host_id", 1), 0);
        final View header = header(d);
        assertEquals("狗狗聚会第1期", text(header, R.id.tv_title));
        assertEquals("狗狗聚会第1期", text(recreated(i), R.id.tv_title));
        final GridView users = (GridView) header.findViewById(R.id.gv_user);
        // One applicant is shown before this user applies.
        TestEnv.waitUntil(() -> users.getAdapter().getCount() == 1);
        header.findViewById(R.id.btn).performClick();
        TestEnv.waitUntil(() -> header.findViewById(R.id.btn).getVisibility() == View.GONE);
        // The server now holds two applies for event 1: the seeded one and the new one.
        assertEquals(2, count("applies", "action_id", 1));

        header.findViewById(R.id.ll_user_apply).performClick();
        UserActivity u = open(UserActivity.class, started(d, UserActivity.class));
        final GridView all = (GridView) u.findViewById(R.id.gv_user);
        // The applicants screen lists both users.
        TestEnv.waitUntil(() -> all.getAdapter().getCount() == 2);
    }

    @Test
    public void adoptionsArePagedAndOpenTheirDetails() {
        AdoptionActivity a = open(AdoptionActivity.class);
        final ListView lv = refreshList(a.getWindow().getDecorView());
        // The first page holds ten rows, the adapter's limit, and onLoad adds the remaining two.
        TestEnv.waitUntil(() -> rows(lv) == 10);
        a.onLoad();
        TestEnv.waitUntil(() -> rows(lv) == 12);
        Adoption adoption = (Adoption) items(lv).getItem(0);
        clickRow(lv, 0);
        View header = header(details(started(a, PostDetailsActivity.class), 1));
        assertEquals(adoption.getName(), text(header, R.id.tv_name));
        assertEquals(adoption.getContent(), text(header, R.id.tv_info));
    }

    @Test
    public void breedsFilterPageOpenDetailsAndPublish() throws Exception {
        assertFalse(loading(openOffline(BreedsActivity.class, intent(BreedsActivity.class), 1)));
        BreedsActivity b = open(BreedsActivity.class);
        View screen = b.getWindow().getDecorView();
        final ListView lv = refreshList(screen);
        TestEnv.waitUntil(() -> rows(lv) == 10);
        b.onLoad();
        TestEnv.waitUntil(() -> rows(lv) == 12);
        b.onRefresh(null);
        // A refresh drops back to the first page of ten rows.
        TestEnv.waitUntil(() -> rows(lv) == 10);

        pick(b.findViewById(R.id.tv_2), 1); // 绅士: male, sex 1
        TestEnv.waitUntil(() -> rows(lv) == 6 && values(lv, "sex").equals(set(1)));
        pick(b.findViewById(R.id.tv_2), 2); // 淑女: female, sex 2, shown with the girl icon
        TestEnv.waitUntil(() -> rows(lv) == 6 && values(lv, "sex").equals(set(2)));
        assertEquals(R.drawable.bt_pets_girl_pressed, gender(items(lv).getView(0, null, lv)));
        // Row 0 of the popup brings back all ten rows, so it clears the sex filter.
        pick(b.findViewById(R.id.tv_2), 0);
        TestEnv.waitUntil(() -> rows(lv) == 10);
        pick(b.findViewById(R.id.tv_3), 1); // under 100 yuan: breeds 1 and 9
        // Rows 0 of the price popup and the dog-type name 其它 both lift their filter, as the
        // ten-row waits after them show.
        TestEnv.waitUntil(() -> values(lv, "id").equals(set(1, 9)));
        pick(b.findViewById(R.id.tv_3), 0);
        TestEnv.waitUntil(() -> rows(lv) == 10);
        dogType(b, "泰迪");
        TestEnv.waitUntil(() -> values(lv, "id").equals(set(1, 7)));
        assertEquals("泰迪", text(screen, R.id.tv_1));
        dogType(b, "其它"); // no filter
        TestEnv.waitUntil(() -> rows(lv) == 10);
        assertEquals("其它", text(screen, R.id.tv_1));

        clickRow(lv, 0);
        Intent i = started(b, PostDetailsActivity.class);
        // With every filter cleared, the first row is breed 12.
        assertEquals(12, i.getIntExtra("host_id", -1));
        // Breed 2 is a female of user 2: the girl icon, the pictures and the chat icon.
        PostDetailsActivity d = details(i.putExtra("host_id", 2), 2);
        View header = header(d);
        assertEquals(R.drawable.bt_pets_girl_pressed, gender(header));
        assertEquals(R.drawable.bt_pets_girl_pressed, gender(recreated(i)));
        header.findViewById(R.id.iv).performClick();
        Intent image = started(d, ImageActivity.class);
        // The image screen gets a non-empty picture list and starts at position 0.
        assertTrue(((ArrayList<?>) image.getSerializableExtra("intent_image_list")).size() > 0);
        assertEquals(0, image.getIntExtra("intent_image_position", -1));
        header.findViewById(R.id.iv_im).performClick();
        // The chat extra carries the chat id built for user 2, the breed's owner.
        assertEquals("dradano2", started(d, ChatActivity.class).getStringExtra("userId"));

        shadowOf(b).clickMenuItem(R.id.action_edit);
        Intent edit = started(b, DogRepleaseActivity.class);
        // The publish screen is opened with type 2, the same type used for breeds in details.
        assertEquals(2, edit.getIntExtra("type", -1));
        DogRepleaseActivity r = open(DogRepleaseActivity.class, edit);
        ((EditText) r.findViewById(R.id.et_name)).setText("新配种");
        ((EditText) r.findViewById(R.id.et_dog_type)).setText("泰迪");
        ((EditText) r.findViewById(R.id.et_price)).setText("50");
        r.findViewById(R.id.btn_send).performClick();
        // The screen finishes only after the send completes, which is what the wait detects.
        TestEnv.waitUntil(r::isFinishing);
        b.onRefresh(null);
        // After a refresh the newly published breed is the first row.
        TestEnv.waitUntil(() -> "新配种".equals(((Breed) items(lv).getItem(0)).getName()));
    }

    @Test
    public void imagePagesFromTheGivenPosition() {
        // The list extra is an ArrayList, so it travels as a Serializable. Position 2 selects the
        // third of three pages.
        ImageActivity a = open(ImageActivity.class, intent(ImageActivity.class)
                .putExtra("intent_image_list", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")))
                .putExtra("intent_image_position", 2));
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(2, vp.getCurrentItem());
    }

    @Test
    public void standAloneDetailsShowTheirExtra() {
        // These screens take their item as a JSON string extra, so the title shows at once, while
        // the user grid still fills from the server.
        ActionDetailsActivity a = open(ActionDetailsActivity.class, intent(ActionDetailsActivity.class)
                .putExtra("action", "{\"id\":2,\"name\":\"宠物义诊第2期\",\"applied\":true,\"pics\":[]}"));
        assertEquals("宠物义诊第2期", text(a.getWindow().getDecorView(), R.id.tv_title));
        final GridView users = (GridView) a.findViewById(R.id.gv_user);
        TestEnv.waitUntil(() -> users.getAdapter().getCount() == 2);
        BreedDetailsActivity b = open(BreedDetailsActivity.class, intent(BreedDetailsActivity.class)
                .putExtra("breed", "{\"id\":1,\"name\":\"泰迪配种\",\"price\":9000,\"pics\":[]}"));
        assertEquals("泰迪配种", text(b.getWindow().getDecorView(), R.id.tv_name));
        // startsWith allows any text after the price, since the label may add more than the
        // number.
        assertTrue(text(b.getWindow().getDecorView(), R.id.tv_price).startsWith("9000"));
    }
}
