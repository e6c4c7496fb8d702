/*
 * Decides at launch whether to skip the login screen. It reads the cached user, and when both an
 * account and a password are present it replays the login request; otherwise it goes straight to
 * the login page. A successful replay stores the returned user, with the same credentials copied
 * back in, and opens the main screen. A failed replay falls back to the login page. Every path
 * ends by finishing this activity, so it does not stay on the back stack.
 */
package com.brirolor.wirelesstalk.page.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.login.LoginActivity;
import com.brirolor.wirelesstalk.page.main.MainActivity;

public class SplashActivity extends ProjectBaseActivity {

    @Override
    protected Object setLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        // A missing user, a blank account or a blank password all lead to the login page, so a
        // login request is sent only when both credentials are non-empty.
        UserInfo user = UserSessionCache.get().getUser();
        if (user == null) {
            toLoginPage();
        } else {
            String account = user.getAccount();
            String password = user.getPassword();
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                login(account, password);
            } else {
                toLoginPage();
            }
        }
    }

    private void login(final String account, final String psw) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userName", account);
        jsonObject.addProperty("password", psw);
        String body = jsonObject.toString();
        Log.d(TAG, "login: " + account);
        RestClient.builder()
                .loading(true, SplashActivity.this)
                .url("/acs/otherapi/tokens/mobile")
                .raw(body)
                .callback(new ResultDataCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        Log.d(TAG, "onSuccess:" + data);
                        showShort(getString(R.string.login_success));
                        // The credentials are set on the returned user before it is saved, so the
                        // cached copy still holds them for the next launch's automatic login.
                        data.setAccount(account);
                        data.setPassword(psw);
                        UserSessionCache.get().saveUser(data);
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onFail(int status, String message) {
                        Log.d(TAG, "onFail: "+message);
                        toLoginPage();
                    }
                })
                .build().post();
    }

    private void toLoginPage() {
        startActivity(LoginActivity.class);
        finish();
    }
}
