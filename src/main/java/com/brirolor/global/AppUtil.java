/*
 * Puts a Service into the foreground by first registering a notification channel with the system
 * and then posting an ongoing, minimum-priority service notification on that channel. It also
 * reads the installed package's version name. The channel helper returns the same id it was given,
 * so startForeground always builds its notification on the channel it has just registered.
 */
package com.brirolor.global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class AppUtil {


    /**
     * 开启前台进程
     * @param service
     * @param id
     */
    public static void startForeground(Service service, int id) {
        // The channel is registered again on every call, and the fixed id means repeated calls
        // refer to one channel rather than creating new ones.
        String channelId = createNotificationChannel(service,"kim.hsl", "ForegroundService");

        // setOngoing keeps the user from swiping the notification away while the service is in the
        // foreground, and the minimum priority keeps it low in the shade.
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        // 将服务至于前台
        service.startForeground(id, notification);

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static String createNotificationChannel(Service service, String channelId, String channelName){
        // IMPORTANCE_NONE is passed as the channel importance, and the light colour and private
        // lockscreen visibility are set before the channel is handed to the system.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }


    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getVersionName(Context context) {
        // Starts as an empty string, so a NameNotFoundException yields "" instead of propagating
        // to the caller.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
