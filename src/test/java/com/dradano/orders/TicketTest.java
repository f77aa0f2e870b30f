/*
 * Checks the two ticket screens: service tickets list the codes of paid orders and a tap shows a
 * QR image, while the diyong list marks an expired entry and adds one by code. Both read the
 * pull-to-refresh list under the activity's content view and count rows without headers or
 * footers.
 */
package com.dradano.orders;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.MyEncodeActivity;
import com.dradano.activity.TicketDiyongActivity;
import com.dradano.activity.TicketServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dradano.orders.Ord.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    @Before
    public void setUp() {
        TestEnv.start();
        TestEnv.login();
    }

    @Test
    public void ticketService_listsCodesOfPaidOrdersAndTapShowsQr() throws Exception {
        TicketServiceActivity a = Robolectric.buildActivity(TicketServiceActivity.class).setup().get();
        ListView lv = list(a.findViewById(android.R.id.content));
        TestEnv.waitUntil(() -> rows(lv) == 3);
        // Header count plus 2 is the third row, whose code must decode as "1234567892".
        lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 2);
        assertQr(next(MyEncodeActivity.class), "1234567892");
    }

    @Test
    public void ticketDiyong_listsMarksExpiredAndAddsByCode() {
        TicketDiyongActivity a = Robolectric.buildActivity(TicketDiyongActivity.class).setup().get();
        ListView lv = list(a.findViewById(android.R.id.content));
        TestEnv.waitUntil(() -> rows(lv) == 3);
        // The third row's view is built from the adapter to read its date field.
        View expired = lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, null, lv);
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.tv_date)).getText().toString());
        EditText code = a.findViewById(R.id.et_code);
        code.setText("C2001");
        a.findViewById(R.id.btn_add).performClick();
        // A valid code adds a fourth row; an invalid one only shows a toast and leaves four.
        TestEnv.waitUntil(() -> rows(lv) == 4);
        code.setText("NOPE");
        a.findViewById(R.id.btn_add).performClick();
        TestEnv.waitUntil(() -> "优惠码无效".equals(toast()));
        assertEquals(4, rows(lv));
    }
}
