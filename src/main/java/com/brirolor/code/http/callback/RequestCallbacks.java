/*
 * Turns Retrofit's String callback into two abstract hooks: onRequestSuccess for a 2xx reply, and
 * onRequestFail with the HTTP code, or -1 when no reply arrived. The optional IRequest hears about
 * the start in the constructor and about the end before either hook runs. The start notice
 * therefore fires when the callback object is made, not when the call is enqueued.
 */
package com.brirolor.code.http.callback;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调基类：HTTP成功时回调{@link #onRequestSuccess}，HTTP错误码或请求失败时回调{@link #onRequestFail}
 *
 * @param <T> 子类解析出的数据类型
 */
public abstract class RequestCallbacks<T> implements Callback<String> {
    /**
     * 请求失败（无网络、超时等，没有HTTP码）时传给onRequestFail的码
     */
    private static final int CODE_REQUEST_FAILURE = -1;
    private static final String TAG = "RequestCallbacks";
    private final IRequest request;

    /**
     * @param request       请求开始、结束的通知，可为null
     * @param loadingView   调用方都传null，不使用
     * @param loadingDialog 调用方都传null，不使用
     */
    public RequestCallbacks(IRequest request, View loadingView, Dialog loadingDialog) {
        this.request = request;
        if (request != null) {
            request.onRequestStart();
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        onEnd();
        // isSuccessful covers codes 200 to 299; any other code, such as 404 or 500, reaches
        // onRequestFail unchanged.
        if (response.isSuccessful()) {
            // The body can be null for a 2xx reply that has no content, such as 204.
            onRequestSuccess(call, response.body());
        } else {
            onRequestFail(call, response.code());
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Log.e(TAG, "onFailure: " + call.request().url(), t);
        // onEnd runs before the hook on both paths, so a subclass always sees the request as
        // already ended.
        onEnd();
        onRequestFail(call, CODE_REQUEST_FAILURE);
    }

    private void onEnd() {
        if (request != null) {
            request.onRequestEnd();
        }
    }

    /**
     * HTTP 2xx
     */
    protected abstract void onRequestSuccess(Call<String> call, String result);

    /**
     * @param code HTTP错误码，或请求失败时的-1
     */
    protected abstract void onRequestFail(Call<String> call, int code);
}
