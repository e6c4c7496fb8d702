/*
 * Base for the app's fragments. onCreateView inflates the layout id from setLayout into rootView.
 * onViewCreated then registers with EventBus if asked and calls onBindView, and onDestroyView
 * unregisters, so registration follows the view's lifetime, not the fragment's. findView searches
 * rootView, so it works only after onCreateView.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolor.code.mvp.view.PermissionBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类：创建{@link #setLayout()}的布局后调用{@link #onBindView(Bundle, View)}
 */
public abstract class BaseFragment extends PermissionBaseFragment {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set in onCreateView and not cleared in onDestroyView, so it keeps the last inflated view.
     */
    private View rootView;

    /**
     * @return 布局id(Integer)
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(Bundle savedInstanceState, View rootView);

    /**
     * 返回true时在视图创建后注册EventBus，视图销毁时注销
     */
    protected boolean useEventBus() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate((Integer) setLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useEventBus()) {
            // Registration happens once the view exists, so handlers can update it, and it is
            // undone in onDestroyView before the view goes away.
            EventBus.getDefault().register(this);
        }
        onBindView(savedInstanceState, view);
    }

    @Override
    public void onDestroyView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 已添加到Activity且视图存在
     */
    public boolean isAlive() {
        // Check this before touching views from asynchronous callbacks, since getView is null
        // after onDestroyView even while the fragment is still added.
        return isAdded() && getView() != null;
    }

    public void startActivity(Class<?> clazz) {
        // getContext is null once the fragment is detached, so call this only while the fragment
        // is attached.
        startActivity(new Intent(getContext(), clazz));
    }

    public void showShort(String msg) {
        ToastUtil.show(getContext(), msg, Toast.LENGTH_SHORT);
    }

    public void showTipDialog(String msg, TipDialog.TipClickCallBack callBack) {
        new TipDialog(getContext(), msg, true, callBack).show();
    }
}
