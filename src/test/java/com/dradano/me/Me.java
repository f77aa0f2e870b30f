/*
 * Helpers shared by the Me-area tests. They build activities through Robolectric, type into and
 * read views, click, wait for toasts and check which activity was started next. They also reach
 * into the stub server that TestEnv runs to read issued SMS codes and table rows. click clears
 * ShadowToast first, so waitToast and login only see toasts raised after that click.
 */
package com.dradano.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.TestEnv;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.MainActivity;
import com.dradano.fragment.MeFragment;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the Me-area tests. */
class Me {

    /**
     * Uses a plain intent that only addresses the activity class.
     */
    static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible, so its views are ready on return.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** MainActivity switched to the Me tab. */
    static ActivityController<MainActivity> main() {
        // Clicking the Me radio button switches tabs. The wait ends once a MeFragment with a view
        // is attached.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_me).performClick();
        TestEnv.waitUntil(() -> me(c.get()) != null);
        return c;
    }

    /** Leaves MainActivity for another screen and comes back to it. */
    static void back(ActivityController<MainActivity> c) {
        // Runs the whole lifecycle out and back, so any restart and resume logic in the activity
        // and its fragments runs again.
        c.pause().stop().restart().start().resume();
    }

    static MeFragment me(FragmentActivity a) {
        return (MeFragment) find(a, MeFragment.class);
    }

    /**
     * Returns the first fragment of the class that has a view, skipping fragments whose view is
     * gone, and returns null if none matches.
     */
    static Fragment find(FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (c.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view and lets the main looper run. */
    static void click(Activity a, int id) {
        // Clearing toasts first stops a later toast check from matching one left over from earlier
        // clicks.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestEnv.waitUntil(() -> true);
    }

    static void waitToast(String text) {
        TestEnv.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent next(Class<?> expected) {
        // Takes the next started intent from the application shadow, so each call uses up one
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** True once the image view shows a loaded picture rather than the placeholder. */
    static boolean loaded(ImageView v) {
        // A null drawable counts as not loaded; otherwise the drawable's source resource is
        // compared with the placeholder.
        return v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.bt_mine_logo;
    }

    /** Types phone and password into LoginActivity and waits for the answer (a toast or the end). */
    static LoginActivity login(String phone, String pwd) {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, pwd);
        click(a, R.id.btn_login);
        // Either outcome ends the wait: finishing means the login succeeded, and any toast means
        // it failed.
        TestEnv.waitUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @SuppressWarnings("unchecked")
    static <T> T serverField(String name) throws Exception {
        // Reads a private field of the stub server by reflection and casts it to the caller's type
        // without a check.
        Field f = StubServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(TestEnv.server());
    }

    /** The SMS the server sent: the code it issued for the phone (null before). */
    static String code(String phone) throws Exception {
        return Me.<java.util.Map<String, String>>serverField("authCodes").get(phone);
    }

    static JsonObject row(String table, int id) {
        // Scans the rows by id and returns null when none matches.
        for (JsonObject o : TestEnv.server().table(table)) if (o.get("id").getAsInt() == id) return o;
        return null;
    }
}
