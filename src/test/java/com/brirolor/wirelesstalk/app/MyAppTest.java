/*
 * Checks that starting the application under Robolectric fills AppGlobal's API host and theme
 * color settings, and that a failing token request only logs a warning. The test registers itself
 * on the default EventBus so that every EventData posted afterwards lands in events. It then
 * asserts that the list stays empty.
 */
package com.brirolor.wirelesstalk.app;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.app.ConfigType;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyAppTest extends AppTestBase {
    /**
     * Collects every EventData delivered to onEvent while the test is registered; it is only
     * filled after register(this), so non-sticky events posted before that call never reach it.
     */
    private final List<EventData<?>> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventData<?> e) {
        events.add(e);
    }

    @Test
    public void startConfiguresAppAndAsksForToken() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        // The expected host is read from a JVM system property, so the test run must set it; if
        // the property is unset, the assertion only passes when the configuration also holds null.
        assertEquals(System.getProperty("wirelesstalk.apiHost"), AppGlobal.getConfiguration(ConfigType.API_HOST));
        assertEquals(app.getResources().getColor(R.color.themeColor), (int) AppGlobal.getConfiguration(ConfigType.THEME_COLOR));
        // getToken fails at once here: only the warning, no token stored, no event 7
        waitFor(() -> !ShadowLog.getLogsForTag("MyApp").isEmpty());
        // get(0) relies on the token warning being the first entry logged under the MyApp tag.
        assertEquals("Fetching FCM registration token failed", ShadowLog.getLogsForTag("MyApp").get(0).msg);
        // An empty result for the fcmToken key shows that the failed request saved nothing.
        assertEquals("", SharedPreUtils.getString("fcmToken"));
        assertTrue(events.isEmpty());
    }
}
