/*
 * Helpers that the orders tests import statically: they open an activity with one string extra,
 * look orders up in the server's orders table, read list rows and text views, take started intents
 * and check QR screens by decoding the image with ZXing. order builds on serverOrder, so both see
 * the same table. next consumes Robolectric's queue of started activities, so calls must follow
 * the order in which screens were launched.
 */
package com.dradano.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.MyEncodeActivity;
import com.dradano.widget.LoadPullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the orders-area tests. */
class Ord {
    /**
     * Numbers of two orders expected in the server's orders table; the tests treat PAID as paid
     * and UNPAID as an order with status 0.
     */
    static final String PAID = "2015120100001", UNPAID = "2015120100002";

    static <T extends Activity> T open(Class<T> c, String key, String value) {
        // The intent names the class explicitly and carries one extra; setup takes the activity
        // through create, start and resume so it is visible.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value)).setup().get();
    }

    /** The order as the list screens pass it on: the server's row as JSON (just the number if unknown). */
    static String order(String no) {
        // A known number gives the row's JSON; an unknown one such as "999" gives
        // {"order_no":"999"}.
        return serverOrder(no) != null ? serverOrder(no).toString() : "{\"order_no\":\"" + no + "\"}";
    }

    /** The server's live row of an order. */
    static JsonObject serverOrder(String no) {
        // A linear scan; every row needs an order_no or getAsString fails, and null is returned
        // when no row matches.
        for (JsonObject o : TestEnv.server().table("orders")) if (no.equals(o.get("order_no").getAsString())) return o;
        return null;
    }

    /** The list inside the LoadPullToRefreshListView lv_refresh under root. */
    static ListView list(View root) {
        return ((LoadPullToRefreshListView) root.findViewById(R.id.lv_refresh)).getRefreshableView();
    }

    static int rows(ListView lv) {
        // For example, a count of 12 with one header and one footer gives 10 data rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the
        // launch after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The ENCODE intent opens MyEncodeActivity, whose QR image reads back as the code, shown as text too. */
    static void assertQr(Intent encode, String code) throws Exception {
        assertEquals("com.google.zxing.client.android.ENCODE", encode.getAction());
        MyEncodeActivity a = Robolectric.buildActivity(MyEncodeActivity.class, encode).setup().get();
        assertEquals(code, text(a, R.id.tv_code));
        // The cast assumes iv_code holds a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Pixels are read row by row as ARGB ints, turned into luminance, binarised and decoded;
        // decode throws when no QR code is found, hence throws Exception.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals(code, new QRCodeReader().decode(bits).getText());
    }
}
