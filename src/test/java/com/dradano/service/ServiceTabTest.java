/*
 * Robolectric tests of the main screen's service tab: the bottom radio buttons switch the pager,
 * the bbs badge appears after login and a stop/start, back moves the task to the back instead of
 * finishing, and the tab shows shops, six category cells and banners for the current city. Every
 * test starts from TestEnv.start() and clears the reported location, so LocationClient reports a
 * failed fix unless a test sets one. openMain builds MainActivity and waits for the tab's list and
 * grid to fill, and ShopServiceTest reuses openMain and located. Asynchronous loads are awaited
 * with TestEnv.waitUntil rather than asserted at once.
 */
package com.dradano.service;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.MainActivity;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.app.MyApp;
import com.dradano.fragment.ServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {

    @Before
    public void setUp() {
        TestEnv.start();
        // The location is a static in LocationClient and outlives a test, so it is reset here;
        // with null every fix comes back as TypeCriteriaException until a test sets a city.
        LocationClient.setMockLocation(null);
    }

    /**
     * LocationClient copies this object and fills in the fix type, so latitude and longitude stay
     * 0 unless the caller sets them.
     */
    static BDLocation located(String city) {
        BDLocation location = new BDLocation();
        location.setCity(city);
        return location;
    }

    static ServiceFragment serviceTab(MainActivity main) {
        // The tag has the form FragmentPagerAdapter gives its pages ("android:switcher:" + pager
        // id + ":" + position), so position 0 selects the service page.
        return (ServiceFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
    }

    /** Main screen with the service tab loaded (shop rows = rows - 1 header). */
    static MainActivity openMain(final int rows) {
        // setup() runs create, start, resume and visible, so the fragment's view exists when it is
        // read below.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = serviceTab(main).getView();
        // The list count includes its header row, so openMain(1 + 4) waits for four shops; the
        // grid must reach six cells, five categories plus "全部".
        TestEnv.waitUntil(() -> ((ListView) tab.findViewById(R.id.lv)).getAdapter().getCount() == rows
                && ((GridView) tab.findViewById(R.id.gv_service)).getAdapter().getCount() == 6);
        return main;
    }

    @Test
    public void tabsSwitchThePagerBadgeFollowsUnreadCountBackMovesTaskToBack() {
        // The controller is kept so the lifecycle can be cycled after login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // rb_bbs selects page 1, rb_me page 2 and rb_service page 0, and only the clicked button
        // stays checked.
        main.findViewById(R.id.rb_bbs).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_bbs)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.rb_service)).isChecked());
        main.findViewById(R.id.rb_me).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.rb_service).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Logged out, the badge is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_notify_bbs).getVisibility());

        TestEnv.login();
        // After login the activity is stopped and started again, and the test then waits for the
        // badge because the unread count arrives asynchronously; msgCount must end above zero.
        controller.pause().stop().start();
        TestEnv.waitUntil(() -> main.findViewById(R.id.v_notify_bbs).getVisibility() == View.VISIBLE);
        assertTrue(main.msgCount > 0);

        // Back must move the task to the back and leave the activity unfinished.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void serviceTabShowsShopsCategoriesAndBannersOfTheCity() {
        // One header plus four shops for the default city.
        MainActivity main = openMain(1 + 4);
        View tab = serviceTab(main).getView();
        assertEquals("深圳", main.getSupportActionBar().getTitle().toString());
        GridView grid = (GridView) tab.findViewById(R.id.gv_service);
        assertEquals("洗澡", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
        // 5 categories: "全部" is the sixth cell (ProductTest taps the cells)
        assertEquals("全部", ((TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.tv_name)).getText().toString());

        final ViewPager banners = (ViewPager) tab.findViewById(R.id.vp_service);
        // Banners load separately from the list, so the test waits again until both pages exist.
        TestEnv.waitUntil(() -> banners.getAdapter().getCount() == 2);
        // the first banner links to "dradano://shops/1"
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        // The first banner's link carries shop id 1, which reaches ShopDetailsActivity as
        // "shop_id".
        assertEquals(1, Svc.next(ShopDetailsActivity.class).getIntExtra("shop_id", 0));
    }

    @Test
    public void locationAndCityPickerChangeTheCityAndReloadTheTab() {
        // located in a city the service does not cover: the city stays
        LocationClient.setMockLocation(located("上海市"));
        // A fix in 上海市 leaves the app city at id 1, and the tab still loads its four shops.
        MainActivity main = openMain(1 + 4);
        assertEquals(1, MyApp.getApplication().getCity().getId());

        shadowOf(main).clickMenuItem(android.R.id.home);
        TextView header = (TextView) Svc.popup().getContentView().findViewById(R.id.tv_city_location);
        // The popup header shows the retry text and the city grid offers three cities.
        assertEquals("定位失败,点击重新定位", header.getText().toString());
        assertEquals(3, ((GridView) Svc.popup().getContentView().findViewById(R.id.gv)).getAdapter().getCount());

        // relocating in a served city makes it the app's city and reloads the tab
        ViewPager banners = (ViewPager) serviceTab(main).getView().findViewById(R.id.vp_service);
        // Both banner pages of the first city must exist so that the drop to one page can be seen
        // afterwards.
        TestEnv.waitUntil(() -> banners.getChildCount() == 2);
        LocationClient.setMockLocation(located("广州市"));
        // Tapping the header relocates; the fix is posted on the main looper, so the wait below
        // covers it. 广州市 becomes city id 2 with one shop (1 + 1 rows) and one banner.
        header.performClick();
        final ListView shops = (ListView) serviceTab(main).getView().findViewById(R.id.lv);
        TestEnv.waitUntil(() -> MyApp.getApplication().getCity().getId() == 2 && shops.getAdapter().getCount() == 1 + 1
                && banners.getAdapter().getCount() == 1);
        assertEquals("广州", main.getSupportActionBar().getTitle().toString());
        // A child count of 1 shows the pager really removed the page, not only that the adapter
        // count fell.
        assertEquals(1, banners.getChildCount());   // the page of 深圳's second banner is gone

        // picking a city from the grid
        shadowOf(main).clickMenuItem(android.R.id.home);
        // The header now names the located city without the 市 suffix.
        assertEquals("当前定位城市：广州", ((TextView) Svc.popup().getContentView().findViewById(R.id.tv_city_location)).getText().toString());
        // Grid cell 0 is 深圳; picking it reloads the tab to four shops and retitles the action bar.
        Svc.pick(R.id.gv, 0);
        TestEnv.waitUntil(() -> shops.getAdapter().getCount() == 1 + 4);
        assertEquals("深圳", MyApp.getApplication().getCity().getName());
        assertEquals("深圳", main.getSupportActionBar().getTitle().toString());
    }
}
