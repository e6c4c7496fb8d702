/*
 * Creates an account. onClick validates the account, the email (non-empty, then format), the
 * password (non-empty, then strength) and the confirmation, in that order. register then posts
 * userName, password and email as JSON to the accounts endpoint. A true result shows a success
 * toast and closes the screen; a false result or a failed request shows register_fail and keeps
 * the form. The static helpers isValidEmail and isValidPassword hold the format rules and touch no
 * activity state.
 */
package com.brirolor.wirelesstalk.page.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.ui.ClearEditText;
import com.brirolor.wirelesstalk.R;

import java.util.regex.Pattern;

/**
 * @Description 注册
 */
public class RegisterActivity extends ProjectBaseActivity implements View.OnClickListener{
    private ClearEditText edtEmail;
    private ClearEditText edtAccount;
    private ClearEditText edtPsw;
    private ClearEditText edtConfirmPsw;
    /**
     * Eye icon for the confirmation field, swapped between show and hide drawables to mirror
     * edtConfirmPsw's input type.
     */
    private ImageView imvConfirmPswHideShow;
    /**
     * Eye icon for the password field, paired with edtPsw.
     */
    private ImageView imvPswHideShow;

    @Override
    protected Object setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        initViews();
        initListeners();
    }

    private void initViews(){
        edtEmail = findView(R.id.edtEmail);
        edtAccount = findView(R.id.edtAccount);
        edtPsw = findView(R.id.edtPsw);
        edtConfirmPsw = findView(R.id.edtConfirmPsw);
        imvConfirmPswHideShow = findView(R.id.imvConfirmPswHideShow);
        imvPswHideShow = findView(R.id.imvPswHideShow);
    }

    private void initListeners(){
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.btnRegister).setOnClickListener(this);
        findView(R.id.imvPswHideShow).setOnClickListener(this);
        findView(R.id.imvConfirmPswHideShow).setOnClickListener(this);
    }

    private void register(String userName,String psw,String email){
        JsonObject info = new JsonObject();
        info.addProperty("userName", userName);
        info.addProperty("password", psw);
        info.addProperty("email", email);
        RestClient.builder()
                .loading(true,this)
                .url("/acs/otherapi/accounts")
                .raw(info.toString())
                .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        Log.d(TAG, "onSuccess:"+data);
                        // Only true closes this screen and returns to the previous one; false
                        // keeps the form so the user can edit and resend.
                        if (data.equals(true)){
                            showShort(getString(R.string.register_success));
                            finish();
                        }else {
                            showShort(getString(R.string.register_fail));
                        }
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        Log.d(TAG, "onFail: "+ errMsg);
                        // The failure toast appends the server's message to the localized
                        // register-fail text.
                        showShort(getString(R.string.register_fail)+": "+errMsg);
                    }
                })
                .build()
                .post();

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.vgBack){
            finish();
        }else if (id==R.id.btnRegister){
            String account=edtAccount.getText().toString();
            if (TextUtils.isEmpty(account)){
                showShort(getString(R.string.input_account_first));
                return;
            }
            String email=edtEmail.getText().toString();
            if (TextUtils.isEmpty(email)){
                showShort(getString(R.string.input_email_first));
                return;
            }
            // An empty email gets its own input-email message first; a non-empty but malformed
            // address gets please_input_true_email.
            if (!isValidEmail(email)) {
                showShort(getString(R.string.please_input_true_email));
                return;
            }
            String psw=edtPsw.getText().toString();
            if (TextUtils.isEmpty(psw)){
                showShort(getString(R.string.input_psw_first));
                return;
            }
            // 检查密码是否符合要求（至少8位且至少包含两种类型字符）
            if (!isValidPassword(psw)) {
                showShort(getString(R.string.password_tip));
                return;
            }
            String confirmPsw=edtConfirmPsw.getText().toString();
            // Case-sensitive comparison; this runs only after psw has passed both the empty and
            // the strength checks.
            if (!psw.equals(confirmPsw)){
                showShort(getString(R.string.password_not_same));
                return;
            }
            register(account,psw,email);
        }else if (id==R.id.imvPswHideShow){
            // Only an input type of exactly 0x81 (text class plus password variation) counts as
            // hidden; any other value is switched back to hidden.
            if (edtPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                edtPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvPswHideShow.setImageResource(R.drawable.ic_psw_show);
            }else {
                edtPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        }else if (id==R.id.imvConfirmPswHideShow){
            // Same toggle for the confirmation field, independent of the password field's state.
            if (edtConfirmPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                edtConfirmPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvConfirmPswHideShow.setImageResource(R.drawable.ic_psw_show);
            }else {
                edtConfirmPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvConfirmPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        }
    }

    // 验证邮箱地址格式
    public static boolean isValidEmail(String email) {
        String emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        // The pattern is compiled on every call; matches() must cover the whole string.
        Pattern pattern = Pattern.compile(emailPattern);
        return pattern.matcher(email).matches();
    }

    // 验证密码是否符合要求
    public static boolean isValidPassword(String password) {
        // Length is counted in UTF-16 chars and must lie between 8 and 32 inclusive; a length of 7
        // or 33 is rejected before any character check.
        if (password.length() < 8||password.length() > 32) {
            return false;
        }
        // Each test wraps its class in .* on both sides, so a category counts as present if any
        // single character belongs to it.
        boolean hasDigit = password.matches(".*\\d.*");
        boolean hasLetter = password.matches(".*[a-zA-Z].*");
        // The special set is the listed ASCII punctuation only. A space, backtick, tilde or
        // non-ASCII character counts toward no category but does not by itself fail the password.
        boolean hasSpecialChar = password.matches(".*[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?].*");
        int count=0;
        if (hasDigit) count++;
        if (hasLetter) count++;
        if (hasSpecialChar) count++;
        // At least two of the three categories are needed. For example, "abcdefgh" gives 1 and
        // fails, while "abcd1234" and "1234567!" each give 2 and pass.
        return count>=2;
    }
}
