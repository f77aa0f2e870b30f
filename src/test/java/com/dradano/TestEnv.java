/*
 * Prepares each Robolectric test against a StubServer running in the same JVM. start() creates the
 * server on its first call and restores its seed data on every call. It also points the app's
 * key_host_url preference at the server's port and copies the server's citys table into the
 * content provider. login() then signs the seed user in over plain HTTP and stores the session in
 * UserPref, so screens opened afterwards send authenticated requests. waitUntil drives the main
 * looper while it polls. serverDown repoints the host so requests fail until start() runs again or
 * a caller puts the old host back.
 */
package com.dradano;

import android.content.ContentValues;
import android.os.Looper;

import com.dradano.app.MyApp;
import com.dradano.db.DradanoContentProvider;
import com.dradano.db.table.CitysTable;
import com.dradano.helper.UserPref;
import com.dradano.modle.User;
import com.dradano.net.BaseResultBody;
import com.dradano.net.result.LoginResult;
import com.dradano.util.SPUtils;
import com.dradano.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the stand-in server (stubs/server) running in this JVM.
 */
public class TestEnv {

    public static final String SEED_PHONE = "13800000000", SEED_PASSWORD = "123456";

    /**
     * Shared by every test in the JVM. It is created by the first start() and reused afterwards,
     * with reset() restoring its data each time.
     */
    private static StubServer sServer;

    /** Starts the server once, resets its data to the seed, sets "key_host_url" and the stored cities. */
    public static void start() {
        try {
            // The server is built only once; later calls skip this and only reset it.
            if (sServer == null) sServer = new StubServer(0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        sServer.reset();
        MyApp app = MyApp.getApplication();
        SPUtils.put(app, "key_host_url", "http://127.0.0.1:" + sServer.getPort());
        // Deleting first keeps repeated start() calls from stacking duplicate city rows. initCity
        // runs only after the provider holds the server's cities.
        app.getContentResolver().delete(DradanoContentProvider.CITYS_CONTENT_URI, null, null);
        for (JsonObject city : sServer.table("citys")) {
            ContentValues values = new ContentValues();
            values.put(CitysTable.ID, city.get("id").getAsInt());
            values.put(CitysTable.NAME, city.get("name").getAsString());
            // districts is stored as the element's JSON text, not parsed into columns.
            values.put(CitysTable.DISTRICTS, city.get("districts").toString());
            app.getContentResolver().insert(DradanoContentProvider.CITYS_CONTENT_URI, values);
        }
        app.initCity();
    }

    /** Logs the seed user in on the server and stores the session and the profile in UserPref. */
    public static void login() {
        // The body is assembled by hand and carries the MD5 digest from StringUtil.getMD5, not the
        // plain password.
        String body = "{\"phone\":\"" + SEED_PHONE + "\",\"password\":\"" + StringUtil.getMD5(SEED_PASSWORD) + "\"}";
        BaseResultBody<LoginResult> login = call("POST", "/login", null, body, new TypeToken<BaseResultBody<LoginResult>>() {}.getType());
        String session = login.getResult().getSession_id();
        // The session from /login goes in the Request-Session-Id header to fetch the profile.
        // UserPref is written only after both calls return, so a failing call leaves it unchanged.
        BaseResultBody<User> user = call("GET", "/user", session, null, new TypeToken<BaseResultBody<User>>() {}.getType());
        UserPref.setSession_id(session);
        UserPref.saveUserInfo(user.getResult());
    }

    /** Idles the main looper and sleeps 20 ms in a loop until cond is true; fails after 30 s. */
    public static void waitUntil(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                // Each pass runs the queued main-looper tasks first, so callbacks posted by
                // network replies can change what cond checks.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(cond.call())) return;
                // fail throws an AssertionError, which the first catch rethrows unchanged, as it
                // does RuntimeExceptions. Any other exception from cond is wrapped in a
                // RuntimeException.
                if (System.currentTimeMillis() > end) fail("condition not met within 30 s");
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Points the app at a port where no server listens. */
    public static void serverDown() {
        SPUtils.put(MyApp.getApplication(), "key_host_url", "http://127.0.0.1:1");
    }

    public static StubServer server() {
        return sServer;
    }

    /**
     * Sends one request straight to the server, bypassing the app's own network code, and parses
     * the reply with Gson into type. Any IOException becomes a RuntimeException, including an HTTP
     * error status, which makes HttpURLConnection.getInputStream throw.
     */
    private static <T> T call(String method, String path, String session, String body, Type type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.getPort() + path).openConnection();
            c.setRequestMethod(method);
            if (session != null) c.setRequestProperty("Request-Session-Id", session);
            if (body != null) {
                // setDoOutput must come before getOutputStream. Closing the stream ends the body
                // before the response is read.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
