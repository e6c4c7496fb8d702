/*
 * Startup work for the app process. It installs Fragmentation, configures AppGlobal with the API
 * host, theme colour and application, starts WhiteService in the foreground, and then requests an
 * FCM token. The token arrives asynchronously. On success it is saved to SharedPreferences under
 * "fcmToken", and an EventData with GET_FCM_TOKEN_SUCCESS and a null payload is posted on the
 * default EventBus. Because the event carries no token, a listener has to read it from
 * preferences.
 */
package com.brirolor.wirelesstalk.app;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.WhiteService;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.wirelesstalk.BuildConfig;
import com.brirolor.wirelesstalk.R;

import me.yokeyword.fragmentation.Fragmentation;

import org.greenrobot.eventbus.EventBus;

/**
 * 在app初始化时需要进行的操作
 */
public class MyApp extends MultiDexApplication {
    private static final String TAG = "MyApp";

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化Fragmentation
        Fragmentation.builder()
                .debug(BuildConfig.DEBUG)
                // 显示悬浮球 ; 其他Mode:SHAKE: 摇一摇唤出   NONE：隐藏
                .stackViewMode(Fragmentation.BUBBLE)
                .install();

        // The host comes from the system property wirelesstalk.apiHost when it is set, otherwise
        // from the built-in default.
        AppGlobal.init(this)
                .withApiHost(System.getProperty("wirelesstalk.apiHost", "https://api.vendor.example/"))
                .withThemeColor(getResources().getColor(R.color.themeColor))
                .withApplication(this)
                .configure();
        // From API 26 a service started at app start must go to the foreground; WhiteService does.
        ContextCompat.startForegroundService(this, WhiteService.getIntent(this));
        getFcmToken();
    }

    /**
     * 获取FCM Token
     */
    private void getFcmToken() {
        // The default FirebaseApp must exist before FirebaseMessaging.getInstance is called.
        FirebaseApp.initializeApp(this);
        // 异步获取FCM Token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    // On failure nothing is stored and no event is posted.
                    return;
                }
                String token = task.getResult();
                SharedPreUtils.setString("fcmToken", token);
                Log.d(TAG, "FCM registration token received");
                // This is a plain post, not a sticky one, so only subscribers registered when it
                // fires receive it.
                EventBus.getDefault().post(new EventData<>(EventAction.GET_FCM_TOKEN_SUCCESS, null));
            }
        });
    }


}
