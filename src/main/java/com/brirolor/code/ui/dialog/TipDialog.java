/*
 * Message dialog with a confirm button and an optional cancel button, built on BaseDialog. The
 * constructor stores the content, the cancel visibility and the callback, and BaseDialog's
 * onCreate runs initView, initListener and onBindView to apply them. A press on either button
 * dismisses the dialog first, then reports confirm or cancel if a callback exists.
 */
package com.brirolor.code.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.R;
import com.brirolor.code.mvp.view.base.BaseDialog;

/**
 * 消息提示框：内容、确定、取消（可隐藏），点击按钮后关闭并回调
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {
    private final String content;
    private final boolean isShowCancel;
    private final TipClickCallBack callBack;

    /**
     * @param callBack 可为null
     */
    public TipDialog(Context context, String content, boolean isShowCancel, TipClickCallBack callBack) {
        // When the context is an Activity, BaseDialog makes it the owner, which isAlive relies on.
        super(context, R.style.Dialog_No_Border);
        this.content = content;
        this.isShowCancel = isShowCancel;
        this.callBack = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_tip;
    }

    @Override
    public void initView() {
        if (!isShowCancel) {
            // The cancel listener is still set in initListener, but a GONE button cannot be
            // clicked.
            findViewById(R.id.btnTipCancel).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnTipConfirm).setOnClickListener(this);
        findViewById(R.id.btnTipCancel).setOnClickListener(this);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvTipContent)).setText(content);
    }

    @Override
    public void onClick(View v) {
        // Dismissed whether or not a callback was given.
        dismiss();
        if (callBack == null) {
            return;
        }
        if (v.getId() == R.id.btnTipConfirm) {
            callBack.onConfirm();
        } else {
            callBack.onCancel();
        }
    }

    public interface TipClickCallBack {
        void onConfirm();

        void onCancel();
    }
}
