package com.torrono.cyapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/**
 * The server stand-in, started once and reset per test, on the port of assets/prod.properties
 * (or of -Dstub.port, the app then pointed at it), a log-in of a seeded user on both sides, and a
 * wait that runs the main looper, where answers arrive.
 */
public final class TestSupport {
    private static AppServer server;

    private TestSupport() {
    }

    public static synchronized AppServer server() throws Exception {
        if (server == null) {
            server = new AppServer(Integer.getInteger("stub.port", AppServer.PORT));
            server.start();
        }
        server.reset();
        AppCore.setConfiguration(ConfigKeys.API_HOST, server.host());
        // ButterKnife turns clicks back on through the main looper, which Robolectric resets
        // between tests: a click at a test's end would leave them off for the tests after it.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        return server;
    }

    /** Logs the seeded user in on the server stand-in and in the app; returns the user's row. */
    public static JsonObject logIn(long id) {
        JsonObject me = server.find("users", "id", id);
        server.login(me);
        AppPreference.setUser(new Gson().fromJson(me, UserInfo.class));
        return me;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
