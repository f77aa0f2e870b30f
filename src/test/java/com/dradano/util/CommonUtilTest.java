/*
 * Tests CommonUtil's display formatting and its login gate. isLoginTo both answers and acts:
 * logged out it returns false and starts LoginActivity; once UserPref holds a user and a session
 * id it returns true and starts nothing.
 */
package com.dradano.util;

import android.app.Application;
import android.content.Intent;

import com.dradano.activity.LoginActivity;
import com.dradano.helper.UserPref;
import com.dradano.modle.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void formatsForDisplay() {
        // The amount is divided by 100 and trailing zeros are dropped: 1000 gives "10", 1050 gives
        // "10.5".
        assertEquals("10", CommonUtil.getAmount(1000));
        assertEquals("10.5", CommonUtil.getAmount(1050));
        // Keeps the first three and last four digits and masks the middle four.
        assertEquals("138****5678", CommonUtil.getHiedPhone("13812345678"));
        assertEquals("5个月", CommonUtil.getAgeStr(5));
        // Under 12 only months are shown; 14 splits into 1 year and 2 months.
        assertEquals("1岁2个月", CommonUtil.getAgeStr(14));
        assertEquals("350m", CommonUtil.getDistance(350));
        // Under 1000 the distance stays in meters; 1234 becomes kilometers with one decimal.
        assertEquals("1.2km", CommonUtil.getDistance(1234));
        assertEquals("女", CommonUtil.parserSex(2));
        assertEquals("待评价", CommonUtil.getOrderStatus(2, 0));
        // A null picture list still yields one element, an empty string.
        assertEquals("", CommonUtil.getPicList(null).get(0));
        assertEquals(CommonUtil.HOST_URL_ONLINE, CommonUtil.getHostUrl());
    }

    @Test
    public void isLoginToOpensLoginOnlyWhenLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(CommonUtil.isLoginTo(app));
        // Reading the started intent consumes it, so the null check below sees only later starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // Login counts only once both the user info and a session id are stored.
        UserPref.saveUserInfo(new Gson().fromJson("{\"id\":1,\"phone\":\"13800000000\"}", User.class));
        UserPref.setSession_id("s1");
        assertTrue(CommonUtil.isLoginTo(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
