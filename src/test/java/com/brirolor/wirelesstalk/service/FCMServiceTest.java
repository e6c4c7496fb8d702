/*
 * Runs the messaging service under Robolectric with the test registered on the default EventBus,
 * collecting each EventData posted. A message with data only must post one event with action 6
 * carrying the data map and show no notification. A notification message must show a notification
 * with its body and post nothing. A new token must be stored in shared preferences and post action
 * 7 with no data.
 */
package com.brirolor.wirelesstalk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.wirelesstalk.AppTestBase;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FCMServiceTest extends AppTestBase {
    /**
     * Filled by onEvent. With EventBus's default posting thread mode it is filled on the posting
     * thread, so events are in place when the service call returns.
     */
    private final List<EventData> events = new ArrayList<>();
    private FCMService service;

    @Subscribe
    public void onEvent(EventData data) {
        events.add(data);
    }

    @Before
    public void setUp() {
        // Registered before the service is set up, so every event the test triggers lands in the
        // list.
        EventBus.getDefault().register(this);
        service = Robolectric.setupService(FCMService.class);
    }

    private NotificationManager notifications() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dataMessagePostsEvent6WithItsData() {
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("id", "m11")
                .addData("name", "Building A Gate").addData("messageType", "call").build());
        assertEquals(1, events.size());
        assertEquals(6, events.get(0).getEventAction());
        Map<?, ?> data = (Map<?, ?>) events.get(0).getData();
        assertEquals("m11", data.get("id"));
        assertEquals("Building A Gate", data.get("name"));
        // A message with only data must not show any notification.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void notificationMessageShowsNotification() {
        Bundle bundle = new Bundle();
        // These keys give the message a notification part, and its body is read back from
        // EXTRA_TEXT.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Someone is at the gate");
        service.onMessageReceived(new RemoteMessage(bundle));
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("Someone is at the gate", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, events.size());
    }

    @Test
    public void newTokenIsStoredAndEvent7Posted() {
        service.onNewToken("token-42");
        // The token is read back from shared preferences under fcmToken.
        assertEquals("token-42", SharedPreUtils.getString("fcmToken"));
        assertEquals(7, events.get(0).getEventAction());
        assertNull(events.get(0).getData());
    }
}
