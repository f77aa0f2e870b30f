/*
 * Exercises the service lists reached from the services tab of MainActivity: the category list
 * with district, sort and type filters, paging and refresh, the empty view, failure handling, the
 * all-categories grid and search. open stores the screen and the adapter of its pull-to-refresh
 * list in fields. waitFor, service, cheapestFirst, nullViewShown and fragment all read those
 * fields, so open must run first in each test.
 */
package com.dradano.service;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.MainActivity;
import com.dradano.activity.ProductActivity;
import com.dradano.activity.ProductCategoryActivity;
import com.dradano.activity.SearchServiceActivity;
import com.dradano.fragment.ProductFragment;
import com.dradano.modle.Service;
import com.dradano.widget.LoadPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private ActionBarActivity screen;
    private ListAdapter services;

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /** Taps category cell on the services tab and opens the screen it starts. */
    private <T extends ActionBarActivity> T fromCell(int cell, Class<T> type) {
        // Opens MainActivity, taps the given category cell of the services grid and builds the
        // activity that tap started from its intent.
        MainActivity main = ServiceTabTest.openMain(1 + 4);
        ((GridView) ServiceTabTest.serviceTab(main).getView().findViewById(R.id.gv_service)).performItemClick(null, cell, cell);
        return Robolectric.buildActivity(type, Svc.next(type)).setup().get();
    }

    private void open(ActionBarActivity activity, int count) {
        screen = activity;
        ListView list = ((LoadPullToRefreshListView) screen.findViewById(R.id.lv_refresh)).getRefreshableView();
        // Counts and items come from the adapter Svc.inner returns, not from the list's own
        // adapter.
        services = Svc.inner(list.getAdapter());
        waitFor(count);
    }

    private void waitFor(final int count) {
        TestEnv.waitUntil(() -> services.getCount() == count);
    }

    private ProductFragment fragment() {
        return (ProductFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Service service(int i) {
        return (Service) services.getItem(i);
    }

    private boolean cheapestFirst() {
        // True when prices never drop from one item to the next; an empty or one-item list counts
        // as sorted.
        for (int i = 1; i < services.getCount(); i++) if (service(i - 1).getPrice() > service(i).getPrice()) return false;
        return true;
    }

    private boolean nullViewShown() {
        // The hint is looked up inside fl_root_container, so it is found only once the empty view
        // sits there.
        return screen.findViewById(R.id.fl_root_container).findViewById(R.id.tv_null_hint) != null;
    }

    @Test
    public void categoryListFiltersRefreshesAndPages() {
        // 洗澡 in the first district (南山区) of 深圳
        open(fromCell(0, ProductActivity.class), 7);
        // The title comes from the tapped category.
        assertEquals("洗澡", screen.getSupportActionBar().getTitle().toString());

        screen.findViewById(R.id.tv_district).performClick();
        // Picking district 0 widens the list to a first page of 10; reaching the last item loads 4
        // more for 14, and refresh goes back to the first 10.
        Svc.pick(R.id.lv, 0); // 全部
        waitFor(10);
        ((LoadPullToRefreshListView) screen.findViewById(R.id.lv_refresh)).onLastItemVisible();
        waitFor(14);
        fragment().onRefresh(null);
        waitFor(10);

        // The page starts out of price order, so the wait below sees a real change.
        assertFalse(cheapestFirst());
        screen.findViewById(R.id.tv_sort).performClick();
        Svc.pick(R.id.lv, 1); // 价格最低
        TestEnv.waitUntil(this::cheapestFirst);
        // Sorting keeps the page at 10.
        assertEquals(10, services.getCount());

        screen.findViewById(R.id.tv_service_type).performClick();
        Svc.pick(R.id.lv, 1); // 美容
        // Type 1 narrows the list to 3 services, the first being 泰迪美容.
        waitFor(3);
        assertEquals("泰迪美容", service(0).getName());
    }

    @Test
    public void emptyResultShowsTheNullView() {
        // 寄养 has nothing in 南山区
        open(fromCell(2, ProductActivity.class), 0);
        // Zero results show the null view; choosing all districts gives 2 results and removes it.
        TestEnv.waitUntil(this::nullViewShown);
        screen.findViewById(R.id.tv_district).performClick();
        Svc.pick(R.id.lv, 0);
        waitFor(2);
        assertFalse(nullViewShown());
    }

    @Test
    public void failedRequestKeepsTheListAndTellsTheUser() {
        open(fromCell(0, ProductActivity.class), 7);
        // The list already shows 7; a failed refresh keeps them and shows a toast.
        TestEnv.serverDown();
        fragment().onRefresh(null);
        TestEnv.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, services.getCount());

        ShadowToast.reset();   // a first load that fails takes its loading view away too
        // A new screen built from the same intent fails on its first load; its root is expected to
        // be left with 2 children.
        ViewGroup root = Robolectric.buildActivity(ProductActivity.class, screen.getIntent()).setup().get().findViewById(R.id.fl_root_container);
        TestEnv.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, root.getChildCount());
    }

    @Test
    public void allCellOpensCategoriesWhichOpenTheirList() {
        ProductCategoryActivity categories = fromCell(5, ProductCategoryActivity.class);
        GridView grid = (GridView) categories.findViewById(R.id.gv_service);
        // Cell 5 opens a grid of 5 categories; category 3 leads to a list of 2 titled 医疗.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        open(Robolectric.buildActivity(ProductActivity.class, Svc.next(ProductActivity.class)).setup().get(), 2);
        assertEquals("医疗", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void searchKeepsOnlyMatchingServices() {
        MainActivity main = ServiceTabTest.openMain(1 + 4);
        // The search menu item opens SearchServiceActivity, which starts with 7 services;
        // searching "SPA" leaves only 香波SPA加强版.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = Svc.next(SearchServiceActivity.class);
        open(Robolectric.buildActivity(SearchServiceActivity.class, intent).setup().get(), 7);
        ((EditText) screen.findViewById(R.id.et_search)).setText("SPA");
        screen.findViewById(R.id.tv_search).performClick();
        waitFor(1);
        assertEquals("香波SPA加强版", service(0).getName());
    }
}
