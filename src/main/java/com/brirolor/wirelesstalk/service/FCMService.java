/*
 * Receives Firebase Cloud Messaging callbacks and turns them into app events and notifications. A
 * message with a data payload is forwarded whole as an EventAction.call event on the default
 * EventBus. A message with a notification part is shown as a system notification that opens
 * MainActivity. A refreshed registration token is saved under the "fcmToken" preference and then
 * announced with a GET_FCM_TOKEN_SUCCESS event, so listeners read the token from preferences
 * rather than from the event.
 */
package com.brirolor.wirelesstalk.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.main.MainActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *  监听FCM信息
 */
public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());


        // The size check skips the post when the payload map is empty, so subscribers to the call
        // event only receive messages that carry key/value data.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            Log.d(TAG, "Message data EventBus start ");
            // The map is posted as received; whichever subscriber handles EventAction.call decides
            // what the keys mean.
            EventBus.getDefault().post(new EventData(EventAction.call, data));
            Log.d(TAG, "Message data EventBus end ");
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Data-only messages carry no notification part
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the token locally and notifies listeners through EventBus.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreUtils.setString("fcmToken", token);
        // The event carries no payload. The token is written to preferences on the line above
        // first, so it is already stored when a subscriber reads it back under "fcmToken".
        EventBus.getDefault().post(new EventData(EventAction.GET_FCM_TOKEN_SUCCESS, null));
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require a pending intent to declare mutability. With request code 0
        // and an equal intent, each message resolves to the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = "fcm_default_channel";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not add a second one, so running this on
        // every message keeps a single "fcm_default_channel".
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        // The fixed ID 0 makes each new notification replace the previous one instead of stacking
        // beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
