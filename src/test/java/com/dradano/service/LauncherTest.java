/*
 * Checks how the launcher loads cities and moves on. With the server up it fills the city table
 * and the current city, then opens MainActivity only after ProginConstant.LAUNCHER_TIME; with the
 * server down it goes on when cities are stored and stays with a toast when none are. forgetCities
 * empties the city table before launch to make the no-cities cases.
 */
package com.dradano.service;

import android.content.Context;

import com.dradano.TestEnv;
import com.dradano.activity.LauncherActivity;
import com.dradano.activity.MainActivity;
import com.dradano.app.MyApp;
import com.dradano.constant.ProginConstant;
import com.dradano.db.DradanoContentProvider;
import com.dradano.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Context app;

    @Before
    public void setUp() {
        TestEnv.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void forgetCities() {
        // A null selection deletes every row; initCity is called after the delete, before any
        // launch.
        app.getContentResolver().delete(DradanoContentProvider.CITYS_CONTENT_URI, null, null);
        MyApp.getApplication().initCity();
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private Object nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fetchesCitiesIntoTheTableThenOpensMainAfterTheDelay() {
        forgetCities();
        LauncherActivity launcher = launch();
        TestEnv.waitUntil(() -> !MyApp.getApplication().getCityList().isEmpty());
        // Expects 3 cities, 3 districts in the first one and 深圳 as the current city.
        assertEquals(3, CommonUtil.getDBCitys(app).size());
        assertEquals(3, CommonUtil.getDBCitys(app).get(0).getDistricts().size());
        assertEquals("深圳", MyApp.getApplication().getCity().getName());
        // Nothing starts before the delay; idling the main looper for LAUNCHER_TIME releases the
        // start of MainActivity.
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(ProginConstant.LAUNCHER_TIME, TimeUnit.MILLISECONDS);
        Svc.next(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void serverUnreachableGoesOnWithStoredCities() {
        // Cities are not deleted here, so the launcher has stored ones to go on with.
        TestEnv.serverDown();
        LauncherActivity launcher = launch();
        TestEnv.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(ProginConstant.LAUNCHER_TIME, TimeUnit.MILLISECONDS);
        Svc.next(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void noServerAndNoCitiesToastsAndStays() {
        TestEnv.serverDown();
        forgetCities();
        LauncherActivity launcher = launch();
        TestEnv.waitUntil(() -> "获取城市列表失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(ProginConstant.LAUNCHER_TIME, TimeUnit.MILLISECONDS);
        // Even after the full delay nothing starts and the launcher stays open.
        assertNull(nextStarted());
        assertFalse(launcher.isFinishing());
    }
}
