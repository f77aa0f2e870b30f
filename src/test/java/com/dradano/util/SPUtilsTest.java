/*
 * Tests SPUtils on the app's preferences: get returns the given default while a key is absent, put
 * stores a value of that type, and remove brings the default back.
 */
package com.dradano.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void valuesKeepTheirTypeUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any put, the defaults come back.
        assertEquals(true, SPUtils.get(app, "key_notify", true));
        assertEquals("", SPUtils.get(app, "key_s", ""));

        SPUtils.put(app, "key_notify", false);
        SPUtils.put(app, "key_s", "abc");
        SPUtils.put(app, "key_i", 7);
        assertEquals(false, SPUtils.get(app, "key_notify", true));
        assertEquals("abc", SPUtils.get(app, "key_s", ""));
        // The int comes back boxed as Integer, which is what assertEquals compares 7 against.
        assertEquals(7, SPUtils.get(app, "key_i", 0));

        SPUtils.remove(app, "key_s");
        assertEquals("", SPUtils.get(app, "key_s", ""));
    }
}
