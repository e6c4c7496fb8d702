/*
 * Base for the app's dialogs. onCreate sets the content from setRootLayout, then runs initView,
 * initListener and onBindView in that order, so views exist before listeners and data are applied.
 * EventBus registration follows the visible span: it starts in onStart and ends in onStop. isAlive
 * checks the owning Activity, which is kept from the constructor.
 */
package com.brirolor.code.mvp.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.brirolor.code.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog基类：onCreate中依次调用setRootLayout、initView、initListener、onBindView
 */
public abstract class BaseDialog extends Dialog {
    protected final String TAG = getClass().getSimpleName();

    public BaseDialog(Context context) {
        // Theme 0 lets Dialog pick the default dialog theme of the context.
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The themed context wraps the Activity, so the owner is kept for isAlive.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * @return 布局id(Integer)
     */
    protected abstract Object setRootLayout();

    public abstract void initView();

    public abstract void initListener();

    protected abstract void onBindView(Bundle savedInstanceState);

    /**
     * 返回true时在显示时注册EventBus，关闭时注销
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity, only an Integer layout id is accepted here; any other type throws
        // ClassCastException.
        setContentView((Integer) setRootLayout());
        initView();
        initListener();
        onBindView(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (useEventBus()) {
            // onStart runs on each show, so a dialog that is shown, hidden and shown again
            // registers anew each time.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * 所属Activity未结束
     */
    public boolean isAlive() {
        Activity activity = getOwnerActivity();
        // Returns false when the dialog was built from a context that is not an Activity, because
        // no owner was set then.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void showShort(String msg) {
        ToastUtil.show(getContext(), msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String msg) {
        ToastUtil.show(getContext(), msg, Toast.LENGTH_LONG);
    }
}
