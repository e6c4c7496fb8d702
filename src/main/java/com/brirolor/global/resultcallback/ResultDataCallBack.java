/*
 * Parses a raw string response into ResultData<T> and routes it to two abstract callbacks. A code
 * of 0 calls onSuccess with the data; any other code calls onFail with that code and the message.
 * Each constructor stores either a Class or a TypeToken for parsing, with or without an IRequest
 * for the base class. Transport failures from the base are mapped to onFail too, so subclasses
 * handle one failure path.
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.global.JsonUtil;
import com.brirolor.global.result.ResultData;

import retrofit2.Call;

/**
 * 重新封装基类RequestCallbacks<String> ，用于处理通用返回对象{@link ResultData} 结构的请求
 * 能统一处理共有状态，如 code 非 0 时，回调 onFail
 *
 * 如果返回结构不为{@link ResultData} ,则不适合使用此类
 *
 * @param <T> 返回的data 字典数据的bean
 */
public abstract class ResultDataCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultDataCallBack";
    private Class<T> mClass;
    private TypeToken<T> typeToken;

    public ResultDataCallBack(IRequest request, Class<T> aClass) {
        super(request, null, null);
        mClass = aClass;
    }

    public ResultDataCallBack(IRequest request, TypeToken<T> token) {
        super(request, null, null);
        typeToken = token;
    }


    public ResultDataCallBack(Class<T> aClass) {
        super(null, null, null);
        mClass = aClass;
    }

    public ResultDataCallBack(TypeToken<T> token) {
        super(null, null, null);
        typeToken = token;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String result) {
        ResultData<T> resultData ;
        // A TypeToken takes priority over the Class; use it for a generic T such as a list, which
        // a plain Class cannot describe.
        if (typeToken != null) {
            resultData = JsonUtil.toResultData(result, typeToken);
        } else {
            resultData = JsonUtil.toResultData(result, this.mClass);
        }

        if (resultData != null){
            // Example: a parsed code of 0 calls onSuccess(getData()), while a code of 3 calls
            // onFail(3, getMessage()).
            if (resultData.getCode() == 0) {
                onSuccess(resultData.getData());
            } else {
                onFail(resultData.getCode(), resultData.getMessage());
            }
        } else { //请求异常解析数据异常
            // A null result from parsing is reported as onFail(-4, ...), so subclasses never
            // receive a null ResultData.
            Log.e(TAG, "result null");
            onFail(-4, "Request Fail");
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int code) {
        onFail(code, "Request Fail");
    }

    public abstract void onFail(int rCode, String msg);

    public abstract void onSuccess(T t);
}
