/*
 * A pair of hooks that RequestCallbacks calls when it is created and when the request finishes by
 * either reply or failure.
 */
package com.brirolor.code.http.callback;

/**
 * 请求开始和结束的通知（如显示、隐藏加载中）
 */
public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
