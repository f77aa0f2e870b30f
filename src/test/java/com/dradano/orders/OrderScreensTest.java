/*
 * Covers the order screens fed with orders from the server: the pay result code list, the
 * my-orders tabs with paging and refresh, the detail screen for unpaid and paid orders, and refund
 * submission or refusal. Every test logs in first and waits with TestEnv.waitUntil for the
 * asynchronous replies before asserting. Launched screens are checked through Ord.next.
 */
package com.dradano.orders;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.MyEncodeActivity;
import com.dradano.activity.MyOrderActivity;
import com.dradano.activity.OrderDetailsActivity;
import com.dradano.activity.PayActivity;
import com.dradano.activity.PayResultActivity;
import com.dradano.activity.RefundActivity;
import com.dradano.fragment.MyOrderFragment;
import com.dradano.modle.Order;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.OrderCreateBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit.client.Response;

import static com.dradano.orders.Ord.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Before
    public void setUp() {
        TestEnv.start();
        TestEnv.login();
    }

    @Test
    public void payResult_listsCodesAndTapShowsQr() throws Exception {
        // The paid order is passed as its server JSON and its list is expected to hold two codes.
        PayResultActivity a = open(PayResultActivity.class, "intent_order", order(PAID));
        ListView lv = a.findViewById(R.id.lv_code);
        TestEnv.waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("小型犬洗澡", text(a, R.id.tv_name));
        // Position 1 is the second code, whose QR image must read back as "1234567891".
        lv.performItemClick(null, 1, 1);
        assertQr(next(MyEncodeActivity.class), "1234567891");
    }

    /** Rows of tab i, -1 while its list is not made yet. */
    static int tab(ViewPager vp, int i) {
        MyOrderFragment f = (MyOrderFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
        // Returning -1 while roootView is null keeps the polling check false instead of failing on
        // a tab whose view is not created yet.
        return f.roootView == null ? -1 : rows(list(f.roootView));
    }

    @Test
    public void myOrders_tabsFilterRefreshPageAndOpenDetails() {
        // An AtomicInteger gives the anonymous callbacks a counter they can change; the screen is
        // only built once all ten orders exist.
        AtomicInteger made = new AtomicInteger();
        for (int i = 0; i < 10; i++) {
            OrderCreateBody body = new OrderCreateBody();
            body.setCount(1);
            body.setProduct("1");
            Api.getApi().ordersCreate(body, new Api.BaseCallback<BaseResultBody<Order>>() {
                @Override
                public void success(BaseResultBody<Order> r, Response response) {
                    made.incrementAndGet();
                }
            });
        }
        TestEnv.waitUntil(() -> made.get() == 10);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals("待评价", vp.getAdapter().getPageTitle(3));
        int[] rows = {10, 10, 1, 1, 1};   // 14 orders: 11 unpaid, 1 paid, 1 used, 1 refunding; 10 a page
        // All five tabs must match at once, since each tab loads on its own.
        TestEnv.waitUntil(() -> {
            for (int i = 0; i < 5; i++) if (tab(vp, i) != rows[i]) return false;
            return true;
        });
        MyOrderFragment all = (MyOrderFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        // onLoad fetches the next page, 10 plus the remaining 4 giving 14; onRefresh then reloads
        // just the first page of 10.
        all.onLoad();
        TestEnv.waitUntil(() -> tab(vp, 0) == 14);
        all.onRefresh(null);
        TestEnv.waitUntil(() -> tab(vp, 0) == 10);
        ListView lv = list(((MyOrderFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(4)).roootView);
        // Position getHeaderViewsCount is the first data row of tab 4, expected to be order
        // 2015120100004.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertTrue(next(OrderDetailsActivity.class).getStringExtra("intent_order").contains("2015120100004"));
    }

    @Test
    public void orderDetails_unpaidPaysPaidRefundsAndListsCodes() {
        OrderDetailsActivity a = open(OrderDetailsActivity.class, "intent_order", order(UNPAID));
        // Waiting for the status from the server ensures the details have loaded before the other
        // fields are read.
        TestEnv.waitUntil(() -> "未付款".equals(text(a, R.id.tv_status)));
        assertEquals("药浴护理", text(a, R.id.tv_service_name));
        // An unpaid order hides refund, and its pay button starts PayActivity with that order.
        assertEquals(View.GONE, a.findViewById(R.id.btn_refund).getVisibility());
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(next(PayActivity.class).getStringExtra("intent_order").contains(UNPAID));

        OrderDetailsActivity b = open(OrderDetailsActivity.class, "order_no", "1");   // from an ".../orders/1" link
        TestEnv.waitUntil(() -> "未消费".equals(text(b, R.id.tv_status)));
        assertEquals("萌宠之家", text(b, R.id.tv_shop_name));
        assertEquals("总价：40元    数量：2", text(b, R.id.tv_info));
        // This order shows its two codes and hides the pay button.
        assertEquals(2, ((ListView) b.findViewById(R.id.lv_code)).getAdapter().getCount());
        assertEquals(View.GONE, b.findViewById(R.id.btn_pay).getVisibility());
        // The extra "1" resolves to the order PAID, as the refund screen's order_id shows.
        b.findViewById(R.id.btn_refund).performClick();
        assertEquals(PAID, next(RefundActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void refund_submitWithReasonThenOrderShowsRefunding() {
        RefundActivity a = open(RefundActivity.class, "order_id", PAID);
        // Waiting for the price makes sure the order has loaded before submitting.
        TestEnv.waitUntil(() -> "40元".equals(text(a, R.id.tv_price)));
        ((RadioButton) a.findViewById(R.id.rb_reason_2)).performClick();
        // Choosing rb_reason_2 is expected to save "买多了/买错了" as the order's refund_reason.
        a.findViewById(R.id.btn).performClick();
        TestEnv.waitUntil(a::isFinishing);
        assertEquals("买多了/买错了", serverOrder(PAID).get("refund_reason").getAsString());
        // Reopening the details shows the new status.
        OrderDetailsActivity d = open(OrderDetailsActivity.class, "order_no", PAID);
        TestEnv.waitUntil(() -> "退款中".equals(text(d, R.id.tv_status)));
    }

    @Test
    public void refund_ofUnpaidOrderRefused() {
        RefundActivity a = open(RefundActivity.class, "order_id", UNPAID);
        // The refusal toast comes from loading the screen; submitting afterwards neither finishes
        // it nor changes status 0.
        TestEnv.waitUntil(() -> "该订单不能退款".equals(toast()));
        a.findViewById(R.id.btn).performClick();
        assertFalse(a.isFinishing());
        assertEquals(0, serverOrder(UNPAID).get("status").getAsInt());
    }
}
