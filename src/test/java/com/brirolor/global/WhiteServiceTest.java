/*
 * Confirms that starting the app queues WhiteService. Once created and given a start command, the
 * service must run in the foreground with an ongoing notification on a fixed id and channel.
 */
package com.brirolor.global;

import android.app.Application;
import android.content.Intent;

import com.brirolor.wirelesstalk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WhiteServiceTest extends AppTestBase {

    @Test
    public void startedWithAppRunsInForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // This reads the start request queued while the application was created, so the test fails
        // if app start-up stops launching the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WhiteService.class.getName(), started.getComponent().getClassName());
        // Replays create and one start command (flags 0, start id 1) with the same intent the app
        // sent.
        WhiteService service = Robolectric.buildService(WhiteService.class, started).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        assertFalse(shadow.isForegroundStopped());
        assertEquals(1000, shadow.getLastForegroundNotificationId());
        assertEquals("kim.hsl", shadow.getLastForegroundNotification().getChannelId());
        assertTrue((shadow.getLastForegroundNotification().flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
