/*
 * Walks order creation and payment: the count and amount on CreateOrderActivity, the coupon list
 * and channel choice on PayActivity, and the round trip through WXPayEntryActivity, whose static
 * answer field picks the outcome. After a reported success PayActivity polls the order until the
 * server has it paid; leaving the screen must stop that polling, and refused orders never start a
 * payment screen. Server rows are read back with Ord.serverOrder, and answer is shared state that
 * tearDown resets after each test.
 */
package com.dradano.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.CreateOrderActivity;
import com.dradano.activity.PayActivity;
import com.dradano.activity.PayResultActivity;
import com.dradano.helper.UserPref;
import com.dradano.modle.Order;
import com.dradano.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dradano.orders.Ord.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        TestEnv.start();
        TestEnv.login();
    }

    @After
    public void tearDown() {
        // answer is static and outlives a test, so "success" set in one test would leak; the
        // coupon test relies on it being "fail".
        WXPayEntryActivity.answer = "fail";
    }

    @Test
    public void createOrder_countAmountAndSubmit() {
        // A price of 2000 shows as 20元 per item.
        CreateOrderActivity a = open(CreateOrderActivity.class, "intent_service",
                "{\"id\":1,\"name\":\"小型犬洗澡\",\"pic\":[\"\"],\"price\":2000,\"shop_name\":\"萌宠之家\"}");
        // Reducing at 1 leaves 1; then plus, plus, reduce goes 1→2→3→2, so 2 × 2000 = 4000, shown
        // as 40元.
        a.findViewById(R.id.tv_reduce).performClick();
        assertEquals("1", text(a, R.id.et_num));
        assertEquals("20元", text(a, R.id.tv_amount));
        a.findViewById(R.id.tv_plus).performClick();
        a.findViewById(R.id.tv_plus).performClick();
        a.findViewById(R.id.tv_reduce).performClick();
        assertEquals("40元", text(a, R.id.tv_amount));
        // Submitting finishes the screen and hands the created order to PayActivity as JSON; the
        // server row must hold amount 4000.
        a.findViewById(R.id.btn_raturn).performClick();
        TestEnv.waitUntil(a::isFinishing);
        Order o = new Gson().fromJson(next(PayActivity.class).getStringExtra("intent_order"), Order.class);
        assertEquals(2, o.getProduct_count());
        assertEquals(4000, serverOrder(o.getOrder_no()).get("amount").getAsInt());
    }

    /** Taps pay, runs the payment stand-in with the given button and hands its answer back. */
    static void payThrough(PayActivity a, int button) {
        a.findViewById(R.id.btn_pay).performClick();
        // The pay click is answered asynchronously, so this waits for the for-result start before
        // taking it.
        TestEnv.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), r.intent.getComponent().getClassName());
        // The payment screen is built from the same intent, one dialog button is clicked, and its
        // result code and data are delivered back to PayActivity.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, r.intent).setup().get();
        pay.findViewById(button).performClick();
        shadowOf(a).receiveResult(r.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void pay_couponChannelAndUnpaidAnswers() {
        PayActivity a = open(PayActivity.class, "intent_order", order(UNPAID));
        ListView lv = a.findViewById(R.id.lv_ticket);
        // Both coupons and the shop name must be in before the coupon box is used.
        TestEnv.waitUntil(() -> lv.getAdapter().getCount() == 2 && "萌宠之家".equals(text(a, R.id.tv_name)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_coupon).getVisibility());
        a.findViewById(R.id.cb_coupon).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        // The row view is built straight from the adapter, so the click goes through the listener
        // getView attaches.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb).performClick();   // C1002, 20元 off 40元
        assertEquals("20元", text(a, R.id.tv_praise_pay));
        a.findViewById(R.id.rb_wxpay).performClick();
        // With answer "fail" the server records a failed wx payment and the toast joins the answer
        // with the server message.
        payThrough(a, android.R.id.button1);
        TestEnv.waitUntil(() -> serverOrder(UNPAID).has("pay_failed"));
        assertEquals("wx", serverOrder(UNPAID).get("channel").getAsString());
        assertEquals("fail\n支付服务暂不可用", toast());
        payThrough(a, android.R.id.button2);   // backing out also notifies failure
        // The second failure raises pay_failed to 2 while the order stays unpaid.
        TestEnv.waitUntil(() -> serverOrder(UNPAID).get("pay_failed").getAsInt() == 2);
        assertEquals(0, serverOrder(UNPAID).get("status").getAsInt());
    }

    static PayActivity createAndOpenPay() {
        // The service has only id, pic and price, and the order is submitted at the count the
        // screen starts with.
        CreateOrderActivity c = open(CreateOrderActivity.class, "intent_service", "{\"id\":1,\"pic\":[\"\"],\"price\":2000}");
        c.findViewById(R.id.btn_raturn).performClick();
        TestEnv.waitUntil(c::isFinishing);
        return Robolectric.buildActivity(PayActivity.class, next(PayActivity.class)).setup().get();
    }

    @Test
    public void pay_couponsWorthTheAmountDroppedOrHidden() {
        PayActivity a = createAndOpenPay();   // 20元: the seed user's 10元 coupon fits, the 20元 one is dropped
        TestEnv.waitUntil(() -> ((ListView) a.findViewById(R.id.lv_ticket)).getAdapter().getCount() == 1);
        // Switching the session makes the next order and its coupon query belong to user 2.
        UserPref.setSession_id(TestEnv.server().openSession(2));   // a user without coupons
        PayActivity b = createAndOpenPay();
        TestEnv.waitUntil(() -> b.findViewById(R.id.ll_coupon).getVisibility() == View.GONE);
        assertEquals(View.GONE, b.findViewById(R.id.ll_price_pay).getVisibility());
    }

    @Test
    public void pay_paidAnswerPollsUntilPaidThenOpensResult() {
        WXPayEntryActivity.answer = "success";
        PayActivity a = open(PayActivity.class, "intent_order", order(UNPAID));
        // the shop name is in the intent already; the coupons only come with a reply
        TestEnv.waitUntil(() -> ((ListView) a.findViewById(R.id.lv_ticket)).getAdapter().getCount() == 2);
        payThrough(a, android.R.id.button1);
        // Each check advances the main looper by 2 seconds so delayed status queries run; the loop
        // ends when PayActivity finishes after the server reports paid.
        TestEnv.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return a.isFinishing();
        });
        // The result screen receives the order, and the server row shows status 1 and 4000 paid.
        Order o = new Gson().fromJson(next(PayResultActivity.class).getStringExtra("intent_order"), Order.class);
        assertEquals(UNPAID, o.getOrder_no());
        assertEquals(1, serverOrder(UNPAID).get("status").getAsInt());
        assertEquals(4000, serverOrder(UNPAID).get("paid_amount").getAsInt());
    }

    @Test
    public void pay_leavingWhileUnpaidStopsThePolling() {
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("intent_order", order(UNPAID))).setup();
        // orderQuery is called directly to start the polling.
        c.get().orderQuery();   // as after a reported success, while the order is still unpaid
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Waits until a task is scheduled more than a second ahead, that is, until the next query
        // is queued on a delay.
        TestEnv.waitUntil(() -> main.getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
        // Destroying the screen must drop that queued query; the order is marked paid afterwards
        // so any query still sent would open the result screen.
        c.pause().stop().destroy();
        serverOrder(UNPAID).addProperty("status", 1);
        main.idleFor(Duration.ofSeconds(2));   // a query left waiting would go out now
        // One second of wall time lets a late reply arrive before checking that nothing was
        // started.
        long end = System.currentTimeMillis() + 1000;
        TestEnv.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The loads end in the server's message; paying then shows it again and starts no payment screen. */
    static void payRefused(String orderNo, String msg) {
        // payRefused runs twice in one test, so toasts left from the earlier call are cleared
        // first.
        ShadowToast.reset();
        PayActivity a = open(PayActivity.class, "intent_order", order(orderNo));
        // Loading the screen is expected to end in two toasts before paying is tried.
        TestEnv.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        ShadowToast.reset();
        a.findViewById(R.id.btn_pay).performClick();
        TestEnv.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(msg, toast());
        // No for-result start means no payment screen was opened.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void pay_loggedOutOrUnknownOrder_serverMessageNoPaymentScreen() {
        // "999" is not in the table, so Ord.order passes only the number; after logout the same
        // steps on a real order get the login message.
        payRefused("999", "订单不存在");
        UserPref.logout();
        payRefused(UNPAID, "请先登录");
    }
}
