package com.brirolor.wirelesstalk;

import android.os.Looper;

import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.user.PeopleCache;
import com.brirolor.global.user.UserSessionCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.KvsServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app (MyApp from the manifest) under Robolectric against the stand-in servers of stubs/,
 * started once on free ports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ACCOUNT = "alice";
    protected static final String PASSWORD = "Alice#2024";
    protected static ApiServer api;
    protected static KvsServer kvs;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (api == null) {
            api = ApiServer.start(0);
            kvs = KvsServer.start(0);
            System.setProperty("wirelesstalk.apiHost", "http://127.0.0.1:" + api.port() + "/");
            System.getProperties().putAll(kvs.settings("local-1"));
        }
    }

    /** Each test starts signed out, with no subscriber left by an earlier test. */
    @Before
    public void resetApp() throws Exception {
        UserSessionCache.get().clear();
        PeopleCache.get().clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Lets the main looper run until the condition holds (replies arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs the seeded account in at the stand-in and saves the user as the app does. */
    protected static UserInfo signIn() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userName", ACCOUNT);
        body.addProperty("password", PASSWORD);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + api.port()
                + "/acs/otherapi/tokens/mobile").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject();
        UserInfo user = GsonUtil.getGson().fromJson(reply.get("data"), UserInfo.class);
        user.setAccount(ACCOUNT);
        user.setPassword(PASSWORD);
        UserSessionCache.get().saveUser(user);
        return user;
    }

    /** The last request the stand-in received whose "METHOD path" contains the text, or null. */
    protected static String[] lastRequest(String text) {
        String[] found = null;
        for (String[] r : api.requests()) {
            if ((r[0] + " " + r[1]).contains(text)) {
                found = r;
            }
        }
        return found;
    }
}
