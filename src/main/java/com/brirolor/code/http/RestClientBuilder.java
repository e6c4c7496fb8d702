/*
 * Collects the parts of a request through chained setters and hands them to a new RestClient in
 * build. Headers and params keep insertion order in LinkedHashMaps, and a repeated key replaces
 * the earlier value. The loading flag and its context are merged at build time into one nullable
 * context.
 */
package com.brirolor.code.http;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Callback;

/**
 * {@link RestClient}的构建器
 */
public class RestClientBuilder {
    private String url;
    /**
     * RestClient receives these map objects themselves, not copies, so a header or param added
     * after build also reaches that client.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String raw;
    private Callback<String> callback;
    private boolean loading;
    private Context context;

    RestClientBuilder() {
    }

    /**
     * 相对Api主机地址的路径，"/"开头时从主机根路径算起
     */
    public RestClientBuilder url(String url) {
        // Example: with a host path of /api/, "users" resolves to /api/users and "/users" resolves
        // to /users.
        this.url = url;
        return this;
    }

    public RestClientBuilder header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * 查询参数，所有请求方式都拼在url上
     */
    public RestClientBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Json请求体（post、put）
     */
    public RestClientBuilder raw(String raw) {
        this.raw = raw;
        return this;
    }

    /**
     * 请求期间是否显示加载框
     */
    public RestClientBuilder loading(boolean loading, Context context) {
        this.loading = loading;
        this.context = context;
        return this;
    }

    public RestClientBuilder callback(Callback<String> callback) {
        this.callback = callback;
        return this;
    }

    public RestClient build() {
        // When loading is false the context is dropped, so no dialog is shown even if a context
        // was given.
        return new RestClient(url, headers, params, raw, callback, loading ? context : null);
    }
}
