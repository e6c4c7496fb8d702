/*
 * Hosts the app's main screen: it builds a bare container view, places MainFragment in it as the
 * root, and reacts to bus events while the activity is alive. On creation it requests the
 * notification permission and uploads any stored FCM token, and a later GET_FCM_TOKEN_SUCCESS
 * event runs the same upload again. A toLogin event closes the screen and opens the login page. A
 * call event forwards the caller details to MyService as intent extras.
 */
package com.brirolor.wirelesstalk.page.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.ContentFrameLayout;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.login.LoginActivity;
import com.brirolor.wirelesstalk.service.MyService;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ProjectBaseActivity {
    @Override
    protected Object setLayout() {
        // The container is built in code rather than from a layout file. The id set on it is the
        // one loadRootFragment in onBindView uses to find it, so both places must use
        // delegate_container.
        ContentFrameLayout contentFrameLayout = new ContentFrameLayout(getContext());
        contentFrameLayout.setId(R.id.delegate_container);
        return contentFrameLayout;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        loadRootFragment(R.id.delegate_container, new MainFragment());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    //消息通知的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData data) {
        // finish runs before the login page starts, so this screen is dropped from the back stack
        // instead of being left under the login screen.
        if (data.getEventAction() == EventAction.toLogin) {
            finish();
            startActivity(LoginActivity.class);
        } else if (data.getEventAction() == EventAction.call) {
            // The unchecked cast assumes the payload of a call event is a string map. Any of the
            // four keys missing from it reads as null and is passed on as a null extra.
            Map<String, String> infoMap = (Map<String, String>) data.getData();

            String projectName = infoMap.get("projectName");
            String messageType = infoMap.get("messageType");
            String id = infoMap.get("id");
            String name = infoMap.get("name");

            Intent intent = new Intent(this, MyService.class); // 创建启动服务的Intent
            intent.putExtra("projectName",projectName);
            intent.putExtra("messageType",messageType);
            // The map's id key is passed to the service under the name targetId.
            intent.putExtra("targetId",id);
            intent.putExtra("name",name);
            // Each call event delivers a fresh intent through startService. If MyService is
            // already running, it receives the new extras instead of a second instance being
            // created.
            startService(intent); // 启动服务
        } else if (data.getEventAction() == EventAction.GET_FCM_TOKEN_SUCCESS) {
            // HTTP请求
            putFcmToken();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getNotifyPermission();
        // Uploads a token that is already stored in preferences. A token obtained later arrives
        // through the GET_FCM_TOKEN_SUCCESS event, which calls this method again.
        putFcmToken();
    }

    private void putFcmToken() {
        String fcmToken = SharedPreUtils.getString("fcmToken", "");
        // With the empty default, nothing is sent until a token has been stored. Otherwise the
        // token goes as the fcmToken parameter of an authorised PUT to the users endpoint. Success
        // is only logged, while failure is logged and shown as a toast.
        if(!fcmToken.isEmpty()){
            // HTTP请求
            RestClient.builder().loading(true, this).url("/acs/mobileapi/users")
                    .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                    .param("fcmToken", fcmToken)
                    .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean result) {
                            Log.d(TAG, "putFcmToken onSuccess");
                        }
                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            Log.d(TAG, "putFcmToken onFail: " + errorMessage);
                            showShort("putFcmToken fail: " + errorMessage);
                        }
                    }).build().put();
        }
    }


    private void getNotifyPermission() {
        // From TIRAMISU (Android 13) onward, posting notifications needs this runtime permission.
        // Below that level, the array is replaced with a different permission string.
        String[] permission = {"android.permission.POST_NOTIFICATIONS"};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{"android.permission.NOTIFICATION_SERVICE"};
        }
        // Both callbacks are empty, so the screen carries on the same way whether the user grants
        // or refuses.
        checkPermissions(permission, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {

            }

            @Override
            public void onReject() {

            }
        });


    }

}
