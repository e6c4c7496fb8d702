/*
 * Sends an HTTP request built by RestClientBuilder through Retrofit and OkHttp and hands the raw
 * String reply to the caller's Callback. Each verb method asks service() for a RestService bound
 * to the configured API host and passes the call to request(). request() shows a loading dialog if
 * asked, enqueues the call, and dismisses the dialog before forwarding the response or failure.
 * Replies arrive through AppGlobal's main-thread Handler, so the callback can touch views
 * directly.
 */
package com.brirolor.code.http;

import android.app.Dialog;
import android.content.Context;

import com.brirolor.code.R;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.app.ConfigType;

import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 网络请求：RestClient.builder().url(...).callback(...).build().get()
 * 请求发往Api主机地址({@link ConfigType#API_HOST})下的url，结果在主线程回调
 */
public class RestClient {
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * One OkHttpClient is shared by every RestClient, so connections and threads are pooled across
     * all requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private final String raw;
    private final Callback<String> callback;
    private final Context loadingContext;

    RestClient(String url, Map<String, String> headers, Map<String, Object> params, String raw,
               Callback<String> callback, Context loadingContext) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.raw = raw;
        this.callback = callback;
        this.loadingContext = loadingContext;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public void get() {
        request(service().get(url, headers, params));
    }

    public void post() {
        request(service().post(url, headers, params, body()));
    }

    public void put() {
        request(service().put(url, headers, params, body()));
    }

    public void delete() {
        request(service().delete(url, headers, params));
    }

    private RequestBody body() {
        // A null raw becomes an empty JSON-typed body, because post and put always send a body.
        return RequestBody.create(JSON, raw == null ? "" : raw);
    }

    private static RestService service() {
        // The host is read on each call, so AppGlobal must have been given withApiHost first.
        // Retrofit rejects a null base URL and one whose path does not end in '/'.
        String host = AppGlobal.getConfiguration(ConfigType.API_HOST);
        // A new Retrofit and service proxy are built for every request; only CLIENT is reused.
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(CLIENT)
                // Replies go to the main thread: Retrofit only does so by itself on a Dalvik VM.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        AppGlobal.getHandler().post(command);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RestService.class);
    }

    /**
     * 发出请求，需要时显示加载框直到结果返回（Retrofit在主线程回调）
     */
    private void request(Call<String> call) {
        // Declared final so the anonymous callback below can capture it; null means no dialog was
        // requested.
        final Dialog loader;
        if (loadingContext != null) {
            // The dialog needs the caller's window context to show; the builder passes null here
            // unless loading was requested.
            loader = new Dialog(loadingContext, R.style.Dialog_No_Border);
            loader.setContentView(R.layout.dialog_loading);
            loader.show();
        } else {
            loader = null;
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Both paths dismiss the loader before forwarding, so the dialog never outlives
                // the request.
                hideLoading(loader);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideLoading(loader);
                callback.onFailure(call, t);
            }
        });
    }

    private static void hideLoading(Dialog loader) {
        // isShowing skips a dialog that is already closed, for instance one cancelled with the
        // back key during the request.
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    interface RestService {
        @GET
        Call<String> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);

        @POST
        Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params, @Body RequestBody body);

        @PUT
        Call<String> put(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params, @Body RequestBody body);

        @DELETE
        Call<String> delete(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);
    }
}
