package com.brirolor.global.resultcallback;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * data 为列表的 {@link ResultDataCallBack}，onSuccess 收到 List&lt;T&gt;
 *
 * @param <T> 列表元素的bean
 */
public abstract class ResultDataListCallBack<T> extends ResultDataCallBack<List<T>> {

    @SuppressWarnings("unchecked")
    public ResultDataListCallBack(Class<T> aClass) {
        super((TypeToken<List<T>>) TypeToken.getParameterized(List.class, aClass));
    }
}
