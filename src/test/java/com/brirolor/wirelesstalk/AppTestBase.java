package com.brirolor.wirelesstalk;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

    /** A pull to refresh: the spinner shows and the layout's listener runs. */
    protected static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the account in at the stand-in and saves the user as the app does. */
    protected static UserInfo signIn(String account, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userName", account);
        body.addProperty("password", password);
        JsonObject reply = request("POST", "/acs/otherapi/tokens/mobile", null, body.toString());
        UserInfo user = GsonUtil.getGson().fromJson(reply.get("data"), UserInfo.class);
        user.setAccount(account);
        user.setPassword(password);
        UserSessionCache.get().saveUser(user);
        return user;
    }

    /** Signs the seeded account in. */
    protected static UserInfo signIn() throws Exception {
        return signIn(ACCOUNT, PASSWORD);
    }

    /** Sends a request to the stand-in (path from its root; token and json may be null) and returns its reply. */
    protected static JsonObject request(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + api.port() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(UTF_8));
            }
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject();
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
