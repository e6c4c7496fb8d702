/*
 * Signs a user in. The account field is prefilled from the cached user, and a login tap checks the
 * account, the password and the agreement box before posting the credentials as JSON to the mobile
 * token endpoint. On success the returned UserInfo receives the typed account and password, is
 * saved to UserSessionCache, and the app moves to MainActivity while this screen closes. The same
 * onClick also opens registration, password reset and the two agreement pages in H5Activity, and
 * it toggles password visibility.
 */
package com.brirolor.wirelesstalk.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.ui.ClearEditText;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.h5.H5Activity;
import com.brirolor.wirelesstalk.page.main.MainActivity;

/**
 * @Description 登录页面
 */
public class LoginActivity extends ProjectBaseActivity implements View.OnClickListener {
    private ClearEditText edtAccount;//账户
    private ClearEditText edtPsw;//密码
    private ImageView imvPswHideShow;//密码显示与隐藏按钮
    /**
     * Agreement checkbox; login is refused while it is unchecked.
     */
    private CheckBox ckb_agree;

    @Override
    protected Object setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        initViews();
        initListeners();
        // initData must follow initViews because it writes into edtAccount.
        initData();
    }

    private void initViews() {
        edtAccount = findView(R.id.edtAccount);
        edtPsw = findView(R.id.edtPsw);
        ckb_agree = findView(R.id.ckb_agree);
        imvPswHideShow = findView(R.id.imvPswHideShow);
    }

    private void initListeners() {
        findView(R.id.btnLogin).setOnClickListener(this);//登录
        findView(R.id.btnRegister).setOnClickListener(this);//注册
        findView(R.id.tvForgetPsw).setOnClickListener(this);//忘记密码
        findView(R.id.tv_policy).setOnClickListener(this);//隐私协议
        findView(R.id.tv_userAgreement).setOnClickListener(this);//用户协议
        findView(R.id.imvPswHideShow).setOnClickListener(this);
    }

    private void initData() {
        UserInfo userInfo = UserSessionCache.get().getUser();
        // Without a cached user or account, the field keeps whatever the layout gives it. Only the
        // account is restored, never the password.
        if (userInfo != null && userInfo.getAccount() != null) {
            edtAccount.setText(userInfo.getAccount());
        }
    }

    private void login(String userName, String psw) {
        JsonObject info = new JsonObject();
        info.addProperty("userName", userName);
        info.addProperty("password", psw);
        String param=info.toString();
        // Only the user name is logged; the JSON in param also carries the password.
        Log.d(TAG, "login: "+userName);
        RestClient.builder()
                .loading(true, this)
                .url("/acs/otherapi/tokens/mobile")
                .raw(param)
                .callback(new ResultDataCallBack<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        Log.d(TAG, "onSuccess:" + data);
                        showShort(getString(R.string.login_success));
                        // The server's UserInfo has the typed account and password written in
                        // before saving. Later reads of the cache, such as initData, therefore see
                        // the account exactly as the user typed it.
                        data.setAccount(userName);
                        data.setPassword(psw);
                        UserSessionCache.get().saveUser(data);
                        startActivity(MainActivity.class);
                        // finish removes the login screen, so pressing Back from MainActivity does
                        // not return here.
                        finish();
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        Log.d(TAG, "onFail: " + errMsg);
                        // On failure the screen stays open with the typed values intact, so the
                        // user can retry.
                        showShort(getString(R.string.login_fail)+": "+errMsg);
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRegister) {
            startActivity(RegisterActivity.class);
        } else if (id == R.id.tvForgetPsw) {
            startActivity(ForgetPswActivity.class);
        } else if (id == R.id.btnLogin) {
            // Both fields are read first. The checks then go account, password, agreement, and the
            // first one that fails shows its toast and returns.
            String account = edtAccount.getText().toString();
            String psw = edtPsw.getText().toString();
            if (TextUtils.isEmpty(account)) {
                showShort(getString(R.string.input_account_first));
                return;
            }
            if (TextUtils.isEmpty(psw)) {
                showShort(getString(R.string.input_psw_first));
                return;
            }
            if (!ckb_agree.isChecked()) {
                showShort(R.string.hint_agree);
                return;
            }
            login(account,psw);
        }else if (id == R.id.tv_policy) {
            // Each agreement link opens H5Activity with a page address under the key "url" and a
            // localized title under "title"; the two branches differ only in those values.
            Intent intent = new Intent(getContext(),H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://acs.vendor.example/html/privacy-policy.html");
            bundle.putString("title",getString(R.string.YinSiXieYi));
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (id == R.id.tv_userAgreement) {
            Intent intent = new Intent(getContext(), H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://acs.vendor.example/html/user-agreement.html");
            bundle.putString("title",getString(R.string.YongHuXieYi));
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (id == R.id.imvPswHideShow) {
            // Same exact-match toggle as the other screens: only the value 0x81 counts as hidden,
            // and any other input type is switched back to hidden.
            if (edtPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                edtPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvPswHideShow.setImageResource(R.drawable.ic_psw_show);
            } else {
                edtPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        }
    }

}
