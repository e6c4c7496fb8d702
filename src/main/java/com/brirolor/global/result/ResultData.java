package com.brirolor.global.result;

/**
 * 服务器通用返回结构：code 为 0 表示成功，data 为具体数据
 *
 * @param <T> data 的类型
 */
public class ResultData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
