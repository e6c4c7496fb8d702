/*
 * Service that logs its lifecycle and, on every start command, promotes itself to the foreground
 * through AppUtil with notification id 1000. onBind returns null, so it cannot be bound.
 */
package com.brirolor.global;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 提高app存活率服务
 */
public class WhiteService extends Service {

    private static final String TAG = "WhiteService";
    /**
     * Cached start intent, created on the first getIntent call from the application context so it
     * keeps no reference to the caller's context.
     */
    private static Intent mIntent;

    public static Intent getIntent(Context context) {
        if (mIntent == null) {
            mIntent = new Intent(context.getApplicationContext(), WhiteService.class);
        }
        return mIntent;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "WhiteService->onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "WhiteService->onStartCommand");

        // Runs on every start command, so repeated starts re-post the same id 1000 notification
        // instead of adding new ones.
        AppUtil.startForeground(WhiteService.this, 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "WhiteService->onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
