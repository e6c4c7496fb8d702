/*
 * Base for the app's activities. onCreate sets the content from setLayout, registers with the
 * default EventBus when useEventBus says so, then calls onBindView; onDestroy unregisters to
 * match. It adds shortcuts for toasts, TipDialog prompts, starting activities and placing a root
 * fragment, and it inherits the permission checks of PermissionBaseActivity.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类：onCreate中设置{@link #setLayout()}的布局，再调用{@link #onBindView(Bundle)}
 */
public abstract class BaseActivity extends PermissionBaseActivity {
    /**
     * Holds the runtime subclass name, so each activity logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * @return 布局id(Integer)或View
     */
    protected abstract Object setLayout();

    /**
     * 布局已设置后调用
     */
    protected abstract void onBindView(Bundle savedInstanceState);

    /**
     * 返回true时在onCreate中注册EventBus，onDestroy中注销
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value that is not an Integer is cast to View, so returning another type throws
        // ClassCastException.
        Object layout = setLayout();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else {
            setContentView((View) layout);
        }
        if (useEventBus()) {
            // Registration happens after the content view is set, so sticky events delivered on
            // register can already reach the views. A subclass that returns true needs at least
            // one @Subscribe method, or EventBus throws.
            EventBus.getDefault().register(this);
        }
        onBindView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // useEventBus must give the same answer here as in onCreate; otherwise the unregister is
        // skipped, or it runs for an object that was never registered.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Lets activity code call getContext() just as fragment and dialog code does.
     */
    public Context getContext() {
        return this;
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void showShort(String msg) {
        ToastUtil.show(this, msg, Toast.LENGTH_SHORT);
    }

    public void showShort(int resId) {
        showShort(getString(resId));
    }

    /**
     * 提示框
     *
     * @param isShowCancel 是否显示取消按钮
     */
    public void showTipDialog(String msg, boolean isShowCancel) {
        new TipDialog(this, msg, isShowCancel, null).show();
    }

    public void showTipDialog(String msg, TipDialog.TipClickCallBack callBack) {
        new TipDialog(this, msg, true, callBack).show();
    }

    /**
     * 把fragment放入容器containerId，替换其中已有的fragment
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        // commit is asynchronous and throws IllegalStateException after the activity has saved its
        // state, so call this from onCreate or while the activity is resumed.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
