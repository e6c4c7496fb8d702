/*
 * Resets an account password: the user enters an email, a new password and a confirmation, and a
 * tap on the send button checks these fields before posting them as JSON to the password endpoint.
 * onBindView binds the views first and then makes this activity the only click listener. Every
 * tap, including the two eye icons that toggle password visibility, therefore arrives in onClick
 * and is told apart by view id. The server's Boolean answer decides between a confirm-by-email tip
 * dialog and a short failure toast.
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

public class ForgetPswActivity extends ProjectBaseActivity implements View.OnClickListener{
    private ClearEditText edtEmail;
    private ClearEditText edtNewPsw;
    private ClearEditText edtConfirmPsw;
    /**
     * Eye icon for the new-password field; its drawable is swapped to show or hide so that it
     * mirrors that field's current input type.
     */
    private ImageView imvNewPswHideShow;
    /**
     * Eye icon for the confirmation field, paired with edtConfirmPsw in the same way and toggled
     * independently.
     */
    private ImageView imvRealPswHideShow;

    @Override
    protected Object setLayout() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // initViews runs first so that the fields onClick reads are set before any listener can
        // fire.
        initViews();
        initListeners();
    }

    private void initViews(){
        imvRealPswHideShow = findView(R.id.imvRealPswHideShow);
        imvNewPswHideShow = findView(R.id.imvNewPswHideShow);
        edtEmail = findView(R.id.edtEmail);
        edtNewPsw = findView(R.id.edtNewPsw);
        edtConfirmPsw = findView(R.id.edtConfirmPsw);
    }

    private void initListeners(){
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.btnSend).setOnClickListener(this);
        findView(R.id.imvNewPswHideShow).setOnClickListener(this);
        findView(R.id.imvRealPswHideShow).setOnClickListener(this);
    }

    private void requestSendEmail(String email,String psw){
        JsonObject info = new JsonObject();
        info.addProperty("userName", email);
        info.addProperty("newPassword", psw);
        RestClient.builder()
                .loading(true,this)
                .url("/acs/otherapi/passwords")
                .raw(info.toString())
                .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        Log.d(TAG, "onSuccess:"+data);
                        // Only a true result counts as success; false shows a plain "fail" toast
                        // without any server text.
                        if (data.equals(true)){
                            showTipDialog(getString(R.string.send_success_to_email_confirm),false);
                        }else {
                            showShort("fail");
                        }
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        Log.d(TAG, "onFail: "+errMsg);
                        // The failure toast appends the server's message after the localized
                        // send-fail text, so the user sees why the request was refused.
                        showShort(getString(R.string.send_fail)+": "+errMsg);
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
        }else if (id==R.id.btnSend){
            // Checks run in order and stop at the first failure, so each tap shows at most one
            // toast. The email is only tested for emptiness here, not for format.
            String email=edtEmail.getText().toString();
            if (TextUtils.isEmpty(email)){
                showShort(getString(R.string.please_input_true_email));
                return;
            }
            String psw=edtNewPsw.getText().toString();
            if (TextUtils.isEmpty(psw)){
                showShort(getString(R.string.please_input_new_password));
                return;
            }
            String confirmPsw=edtConfirmPsw.getText().toString();
            // Beyond being non-empty, the new password only has to equal the confirmation;
            // String.equals is case-sensitive, and an empty confirmation fails against any typed
            // password.
            if (!psw.equals(confirmPsw)){
                showShort(getString(R.string.password_not_same));
                return;
            }
            requestSendEmail(email,psw);
        }else if (id==R.id.imvNewPswHideShow){
            // The field counts as hidden only when its input type equals exactly TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD (0x1 | 0x80 = 0x81). Any other value falls to the else
            // branch and is set to hidden, so a tap from any other state hides the text.
            if (edtNewPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                edtNewPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvNewPswHideShow.setImageResource(R.drawable.ic_psw_show);
            }else {
                edtNewPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvNewPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        }else if (id==R.id.imvRealPswHideShow){
            // Same toggle for the confirmation field, driven by its own icon and its own input
            // type.
            if (edtConfirmPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                edtConfirmPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imvRealPswHideShow.setImageResource(R.drawable.ic_psw_show);
            }else {
                edtConfirmPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imvRealPswHideShow.setImageResource(R.drawable.ic_psw_hide);
            }
        }
    }
}
