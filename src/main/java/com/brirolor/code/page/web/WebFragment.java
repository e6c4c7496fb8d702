/*
 * Shows one web page in a WebView: create stores the address in the fragment arguments, and
 * onBindView reads it back and loads it.
 */
package com.brirolor.code.page.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirolor.code.R;
import com.brirolor.code.mvp.view.base.BaseFragment;

/**
 * 用WebView显示网页
 */
public class WebFragment extends BaseFragment {
    private static final String KEY_URL = "url";

    public static WebFragment create(String url) {
        // Arguments survive re-creation of the fragment, so the same address loads again after a
        // configuration change.
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_web;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        WebView webView = findView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The fragment must be made through create, because requireArguments throws when no
        // arguments were set.
        webView.loadUrl(requireArguments().getString(KEY_URL));
    }
}
