/*
 * Change-password screen: the user enters the current password, a new one and a confirmation, and
 * each field has its own show/hide toggle. Tapping modify checks the inputs in order and stops at
 * the first failure with a toast. Only when every check passes does changePsw send a PUT with a
 * JSON body to the passwords endpoint, authorised with the session's access token. The screen
 * closes on a true result and otherwise stays open so the user can try again.
 */
package com.brirolor.wirelesstalk.page.password;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirolor.code.http.RestClient;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;

import org.json.JSONObject;

public class ChangePswActivity extends ProjectBaseActivity implements View.OnClickListener {
    private EditText edtCurrentPsw;
    private EditText edtNewPsw;
    private EditText edtConfirmPsw;
    private ImageView imvCurrentPswHideShow;
    private ImageView imvNewPswHideShow;
    private ImageView imvRealPswHideShow;

    @Override
    protected Object setLayout() {
        return R.layout.activity_changepsw;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        initViews();
        initListeners();
    }

    private void initViews() {
        edtCurrentPsw = findView(R.id.edtCurrentPsw);
        edtNewPsw = findView(R.id.edtNewPsw);
        edtConfirmPsw = findView(R.id.edtConfirmPsw);
        imvCurrentPswHideShow = findView(R.id.imvCurrentPswHideShow);
        imvNewPswHideShow = findView(R.id.imvNewPswHideShow);
        imvRealPswHideShow = findView(R.id.imvRealPswHideShow);
    }

    private void initListeners() {
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.btnModify).setOnClickListener(this);
        findView(R.id.imvCurrentPswHideShow).setOnClickListener(this);
        findView(R.id.imvNewPswHideShow).setOnClickListener(this);
        findView(R.id.imvRealPswHideShow).setOnClickListener(this);
    }

    /**
     * Builds a two-field JSON object by hand. JSONObject.quote wraps each value in quotes and
     * escapes characters such as " and \, so a password that contains a quote still produces valid
     * JSON.
     */
    private void changePsw(String newPsw, String currentPsw) {
        StringBuilder paramsString = new StringBuilder();
        paramsString.append("{\n");
        paramsString.append("  \"newPassword\": " + JSONObject.quote(newPsw) + ",\n");
        paramsString.append("  \"currentPassword\": " + JSONObject.quote(currentPsw));
        paramsString.append("\n}");

        // HTTP请求
        RestClient.builder().loading(true, this).url("/acs/mobileapi/passwords")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .raw(paramsString.toString())
                .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result) {
                        Log.d(TAG, "onSuccess:" + result);
                        // Only a true body closes the screen. False keeps the screen open and
                        // shows the failure toast.
                        if (result.equals(true)) {
                            showShort(getString(R.string.modify_success));
                            finish();
                        } else showShort(getString(R.string.modify_fail));
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        Log.d(TAG, "onFail: " + errorMessage);
                        // On a request failure, the server's message is appended to the localized
                        // failure text.
                        showShort(getString(R.string.modify_fail) + ": " + errorMessage);
                    }
                }).build().put();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgBack) {
            finish();
        } else if (id == R.id.btnModify) {
            // The checks run in this order: current password not empty, new password not empty,
            // new password passes isValidPassword, confirmation equals the new password. The first
            // check that fails shows its toast and returns, so the request is sent only when all
            // four pass.
            String currentPsw = edtCurrentPsw.getText().toString();
            if (TextUtils.isEmpty(currentPsw)) {
                showShort(getString(R.string.input_current_psw_first));
                return;
            }

            String newPsw = edtNewPsw.getText().toString();
            if (TextUtils.isEmpty(newPsw)) {
                showShort(getString(R.string.input_new_psw_first));
                return;
            }

            // The strength rule applies only to the new password. The current password is sent
            // exactly as typed.
            if (!isValidPassword(newPsw)) {
                showShort(getString(R.string.password_tip));
                return;
            }

            String confirmPsw = edtConfirmPsw.getText().toString();
            // The comparison is exact and case-sensitive, with no trimming, so a trailing space in
            // only one of the fields fails the match.
            if (!newPsw.equals(confirmPsw)) {
                showShort(getString(R.string.password_not_same));
                return;
            }

            changePsw(newPsw, currentPsw);
        } else if (id == R.id.imvCurrentPswHideShow) {
            // Any input type other than TEXT|PASSWORD is treated as shown, so the first tap on a
            // field with another type switches it to TEXT|PASSWORD.
            if (edtCurrentPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                edtCurrentPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvCurrentPswHideShow.setImageResource(R.drawable.ic_psw_show);
            } else {
                edtCurrentPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvCurrentPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        } else if (id == R.id.imvNewPswHideShow) {
            // Same toggle as for the current-password field, applied to the new-password field and
            // its icon.
            if (edtNewPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                edtNewPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvNewPswHideShow.setImageResource(R.drawable.ic_psw_show);
            } else {
                edtNewPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvNewPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        } else if (id == R.id.imvRealPswHideShow) {
            // Same toggle again, applied to the confirmation field, whose icon is
            // imvRealPswHideShow.
            if (edtConfirmPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                edtConfirmPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvRealPswHideShow.setImageResource(R.drawable.ic_psw_show);
            } else {
                edtConfirmPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvRealPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        }
    }


    /**
     * 密码必须包含（数字，字母，特殊字符）中的两种;密码的长度至少 8 个字符 但不超过 32;
     */
    public static boolean isValidPassword(String password) {
        // 检查密码长度是否在至少8个字符但不超过32个字符范围内
        if (password.length() < 8 || password.length() > 32) {
            // length counts UTF-16 chars, and the range 8 to 32 is inclusive: 7 chars fail, while
            // 8 and 32 pass.
            return false;
        }

        // 检查密码是否包含数字
        boolean containsDigit = password.matches(".*\\d.*");

        // 检查密码是否包含字母
        boolean containsLetter = password.matches(".*[a-zA-Z].*");

        // 检查密码是否包含特殊字符，这里使用正则表达式来匹配常见的特殊字符
        boolean containsSpecialChar = password.matches(".*[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?].*");

        // 至少需要包含两种类型的字符
        int typeCount = 0;
        // Only ASCII letters and digits count in their classes, and only the listed punctuation
        // counts as special. A space or an accented letter therefore adds to none of the three
        // types.
        if (containsDigit) {
            typeCount++;
        }
        if (containsLetter) {
            typeCount++;
        }
        if (containsSpecialChar) {
            typeCount++;
        }

        // Worked examples: abcdefgh has letters only, so the count is 1 and it fails. abcdefg1 has
        // letters and a digit, so the count is 2 and it passes. abc!defg has letters and a special
        // character and also passes.
        return typeCount >= 2;
    }

}
