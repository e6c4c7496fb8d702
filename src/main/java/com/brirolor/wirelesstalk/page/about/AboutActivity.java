/*
 * About screen: it shows the app version name and opens the user agreement or the privacy policy
 * in H5Activity. Each of these rows passes a url and a localized title under the "url" and "title"
 * keys that H5Activity reads back. The back row closes the screen.
 */
package com.brirolor.wirelesstalk.page.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.AppUtil;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.h5.H5Activity;

/**
 * 关于
 */
public class AboutActivity extends ProjectBaseActivity implements View.OnClickListener {
    private TextView tvVersionName;

    @Override
    protected Object setLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Views must be looked up before the version text is set, because tvVersionName is null
        // until initViews runs.
        initViews();
        initListeners();
        tvVersionName.setText(AppUtil.getVersionName(getContext()));
    }

    private void initViews() {
        tvVersionName = findView(R.id.tvVersionName);
    }

    private void initListeners() {
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.vgYongHuXieYi).setOnClickListener(this);
        findView(R.id.vgYinSiXieYi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.vgBack) {
            finish();
        } else if (id == R.id.vgYongHuXieYi) {
            // The extras keys must match the "url" and "title" keys H5Activity reads, or the page
            // opens with an empty url.
            Intent intent = new Intent(getContext(), H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://portal.example/html/user-agreement.html");
            bundle.putString("title", getString(R.string.YongHuXieYi));
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.vgYinSiXieYi) {
            // Same launch as the user agreement branch, differing only in the page address and
            // title resource.
            Intent intent = new Intent(getContext(), H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://portal.example/html/privacy-policy.html");
            bundle.putString("title", getString(R.string.YinSiXieYi));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
