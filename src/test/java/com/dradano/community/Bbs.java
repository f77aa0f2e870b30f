/*
 * Steps shared by the community tests: opening activities with Robolectric, finding and reading
 * list rows, popups and pager tabs, and counting rows in the StubServer's tables. items() removes
 * the header/footer wrapper so that row indices match the data adapter. clickRow adds the header
 * offset back when a row is clicked.
 */
package com.dradano.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.app.MyApp;
import com.dradano.base.BaseActivity;
import com.dradano.util.SPUtils;
import com.dradano.widget.LoadPullToRefreshListView;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the community tests. */
class Bbs {

    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() runs create, start and resume, so the returned activity has already sent its
        // first requests.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> c) {
        return open(c, intent(c));
    }

    /** Opens c while no server listens, waits for its n first requests to fail, then brings the server back. */
    static <T extends Activity> T openOffline(Class<T> c, Intent intent, int n) {
        // The current host is saved so it can be put back once the offline requests have failed.
        Object host = SPUtils.get(MyApp.getApplication(), "key_host_url", "");
        TestEnv.serverDown();
        int toasts = ShadowToast.shownToastCount();
        T a = open(c, intent);
        // Each failed request is expected to show one toast. n therefore counts the requests to
        // wait for, and the baseline leaves out toasts shown earlier.
        TestEnv.waitUntil(() -> ShadowToast.shownToastCount() == toasts + n);
        SPUtils.put(MyApp.getApplication(), "key_host_url", host);
        return a;
    }

    /** Whether BaseActivity's load view ("加载中...") is showing. */
    static boolean loading(BaseActivity a) {
        ArrayList<View> found = new ArrayList<>();
        // roootView is BaseActivity's root field as named, and the text search covers its whole
        // view tree.
        a.roootView.findViewsWithText(found, "加载中...", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The next activity started from a, checked against the expected class. */
    static Intent started(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static ListView refreshList(View root) {
        return ((LoadPullToRefreshListView) root.findViewById(R.id.lv_refresh)).getRefreshableView();
    }

    static Adapter items(ListView lv) {
        Adapter a = lv.getAdapter();
        // A ListView with headers or footers wraps the data adapter in a HeaderViewListAdapter.
        // Unwrapping keeps indices free of header offsets.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** LoadPullToRefreshListView's load-more footer (the list's first footer): onLastItemVisible shows it, the reply hides it. */
    static View footer(ListView lv) {
        // The wrapped adapter orders headers, then rows, then footers, so the total minus the
        // footer count is the first footer's position. For example, 1 header, 4 rows and 1 footer
        // give 6 - 1 = 5.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - lv.getFooterViewsCount(), null, lv);
    }

    static int rows(ListView lv) {
        // -1 stands for no adapter set yet, so no positive row-count wait can match it.
        return items(lv) == null ? -1 : items(lv).getCount();
    }

    static void clickRow(ListView lv, int i) {
        // The position is shifted past the headers while the id stays the data index, so i = 0 is
        // the first data row.
        lv.performItemClick(null, lv.getHeaderViewsCount() + i, i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Fragment tab(Activity a, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp)).getAdapter()).getItem(i);
    }

    static View popup() {
        // Returns the popup shown most recently in the whole app, so it must be called right after
        // the click that opens it.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    /** Taps row i of the ListPupWindow that the view v opens. */
    static void pick(View v, int i) {
        v.performClick();
        ListView lv = (ListView) popup().findViewById(R.id.lv);
        lv.performItemClick(null, i, i);
    }

    static List<JsonObject> table(String name) {
        return TestEnv.server().table(name);
    }

    /**
     * Rows without the key are skipped rather than read, so a partial row cannot make getAsInt
     * fail.
     */
    static int count(String table, String key, int value) {
        int n = 0;
        for (JsonObject o : table(table)) if (o.has(key) && o.get(key).getAsInt() == value) n++;
        return n;
    }
}
