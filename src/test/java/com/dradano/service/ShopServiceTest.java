/*
 * Robolectric tests that follow the shop flow: the nearby list sorted by distance with refresh and
 * paging, a shop's services and reviews, buying with a login first, and links routed by
 * DradanoUri. build drives an activity through setup with the intent that an earlier step started,
 * so each test chains screens through Svc.next, which takes the next started intent and checks its
 * class. rows and waitRows reach past the pull-to-refresh wrapper and the header/footer adapter,
 * so counts leave out header and footer rows. Loads are awaited with TestEnv.waitUntil.
 */
package com.dradano.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.CommentActivity;
import com.dradano.activity.CreateOrderActivity;
import com.dradano.activity.LauncherActivity;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.MainActivity;
import com.dradano.activity.NearbyActivity;
import com.dradano.activity.OrderDetailsActivity;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.activity.ServiceDetailsActivity;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.activity.WebViewActivity;
import com.dradano.fragment.ShopProductFragment;
import com.dradano.helper.DradanoUri;
import com.dradano.modle.Shop;
import com.dradano.widget.LoadPullToRefreshListView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopServiceTest {

    @Before
    public void setUp() {
        TestEnv.start();
        // Clears any location a previous test left in LocationClient's static field.
        LocationClient.setMockLocation(null);
    }

    private static <T extends android.app.Activity> T build(Class<T> type, Intent intent) {
        // setup() runs create through resume, so the screen has begun its loads when it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView rows(android.app.Activity activity) {
        // R.id.lv_refresh holds a PullToRefreshListView; its inner ListView holds the rows and the
        // adapter.
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_refresh)).getRefreshableView();
    }

    private static ListAdapter waitRows(final ListView list, final int count) {
        // The wrapped adapter is compared, so header and footer views do not count; waitRows(list,
        // 4) means four shops.
        TestEnv.waitUntil(() -> Svc.inner(list.getAdapter()).getCount() == count);
        return Svc.inner(list.getAdapter());
    }

    @Test
    public void nearbyListsTheCityShopsNearestFirstWithRefreshAndPaging() {
        // A fix in 深圳市 with coordinates, so that each shop in the list has a distance.
        BDLocation here = ServiceTabTest.located("深圳市");
        here.setLongitude(113.95);
        here.setLatitude(22.50);
        LocationClient.setMockLocation(here);
        // The nearby screen is opened from the main screen's menu, so the main screen comes first.
        MainActivity main = ServiceTabTest.openMain(1 + 4);
        shadowOf(main).clickMenuItem(R.id.action_nearby);
        NearbyActivity nearby = build(NearbyActivity.class, Svc.next(NearbyActivity.class));
        ListView list = rows(nearby);
        ListAdapter shops = waitRows(list, 4);
        assertEquals("安心宠物医院", ((Shop) shops.getItem(0)).getName());
        // Pairwise check: i from 1 to 3 compares items 0–1, 1–2 and 2–3, so distances never
        // decrease.
        for (int i = 1; i < 4; i++) assertTrue(((Shop) shops.getItem(i - 1)).getDistance() <= ((Shop) shops.getItem(i)).getDistance());
        // The footer is fetched before loading more so that its visibility can be followed.
        View footer = Svc.footer(list);
        ((LoadPullToRefreshListView) nearby.findViewById(R.id.lv_refresh)).onLastItemVisible();
        assertEquals(View.VISIBLE, footer.getVisibility()); // until the reply's onLoadComplete
        TestEnv.waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(4, Svc.inner(list.getAdapter()).getCount()); // the empty next page added nothing

        // Positions count header rows, so getHeaderViewsCount() is the first shop.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ShopDetailsActivity details = build(ShopDetailsActivity.class, Svc.next(ShopDetailsActivity.class));
        assertEquals("安心宠物医院", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        // The details screen for that shop fills its list with five rows.
        waitRows(rows(details), 5);
    }

    @Test
    public void shopByIdShowsItsServicesAndReviews() {
        // Opened straight from a "shop_id" extra, without the list.
        ShopDetailsActivity shop = build(ShopDetailsActivity.class, new Intent().putExtra("shop_id", 1));
        final TextView name = (TextView) shop.findViewById(R.id.tv_name);
        TestEnv.waitUntil(() -> "萌宠之家".equals(name.getText().toString()));
        ListView services = rows(shop);
        waitRows(services, 5);
        PullToRefreshListView pull = (PullToRefreshListView) shop.findViewById(R.id.lv_refresh);
        // The refreshing state and onRefresh are both set by hand; the wait then shows that the
        // reply ends the refresh.
        pull.setRefreshing(false);
        ((ShopProductFragment) shop.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh(pull);
        TestEnv.waitUntil(() -> !pull.isRefreshing());

        shop.findViewById(R.id.tv_comment).performClick();
        Intent reviews = Svc.next(CommentActivity.class);
        // A shop's reviews carry its id and type "shops"; a product's carry type "products".
        assertEquals(1, reviews.getIntExtra("id", 0));
        assertEquals("shops", reviews.getStringExtra(CommentActivity.INTENT_TYPE));
        ListView comments = (ListView) build(CommentActivity.class, reviews).findViewById(R.id.lv);
        waitRows(comments, 2);
        // The second review row shows its image grid with one picture.
        View row = comments.getAdapter().getView(1, null, comments);
        GridView pics = (GridView) row.findViewById(R.id.gv_image);
        assertEquals(View.VISIBLE, pics.getVisibility());
        assertEquals(1, pics.getAdapter().getCount());

        // Taps the first service row, past the header rows.
        services.performItemClick(null, services.getHeaderViewsCount(), 0);
        ServiceDetailsActivity service = build(ServiceDetailsActivity.class, Svc.next(ServiceDetailsActivity.class));
        assertEquals("小型犬洗澡", ((TextView) service.findViewById(R.id.tv_name_service)).getText().toString());
        service.findViewById(R.id.tv_comment).performClick();
        reviews = Svc.next(CommentActivity.class);
        assertEquals(1, reviews.getIntExtra("id", 0));
        assertEquals("products", reviews.getStringExtra(CommentActivity.INTENT_TYPE));

        // Logged out, buying opens LoginActivity; after login the same tap opens
        // CreateOrderActivity with the same "intent_service" extra.
        service.findViewById(R.id.btn_buy).performClick();
        Svc.next(LoginActivity.class);
        TestEnv.login();
        service.findViewById(R.id.btn_buy).performClick();
        assertEquals(service.getIntent().getStringExtra("intent_service"),
                Svc.next(CreateOrderActivity.class).getStringExtra("intent_service"));
    }

    @Test
    public void linksOpenTheirScreensAndWebPagesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // Order links need login: logged out, nothing starts.
        DradanoUri.startUrl(context, "dradano://orders/7");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestEnv.login();
        DradanoUri.startUrl(context, "dradano://orders/7");
        assertEquals("7", Svc.next(OrderDetailsActivity.class).getStringExtra("order_no"));
        DradanoUri.startUrl(context, "dradano://shops/3");
        assertEquals(3, Svc.next(ShopDetailsActivity.class).getIntExtra("shop_id", 0));
        // The array order matters: each type's index must equal the "type" extra
        // PostDetailsActivity receives.
        String[] types = {"activities", "adoptions", "breeds", "posts"};
        for (int type = 0; type < types.length; type++) {
            DradanoUri.startUrl(context, "dradano://" + types[type] + "/5");
            Intent post = Svc.next(PostDetailsActivity.class);
            assertEquals(5, post.getIntExtra("host_id", 0));
            assertEquals(type, post.getIntExtra("type", -1));
        }
        // An unknown dradano link falls back to LauncherActivity.
        DradanoUri.startUrl(context, "dradano://unknown");
        Svc.next(LauncherActivity.class);
        // An https link opens WebViewActivity even when its path contains "posts".
        DradanoUri.startUrl(context, "https://www.app.example/posts/about.html");
        Svc.next(WebViewActivity.class);

        DradanoUri.startUrl(context, "https://www.app.example/a.html");
        WebViewActivity web = build(WebViewActivity.class, Svc.next(WebViewActivity.class));
        // The web view is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.app.example/a.html", shadowOf(webView).getLastLoadedUrl());
    }
}
