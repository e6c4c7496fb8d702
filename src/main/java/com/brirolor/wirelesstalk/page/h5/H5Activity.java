/*
 * Generic web page screen: it reads a url and an optional title from the launching intent's extras
 * and hosts a WebFragment for that url in the content container. The back row closes the screen.
 */
package com.brirolor.wirelesstalk.page.h5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.page.web.WebFragment;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.wirelesstalk.R;

public class H5Activity extends ProjectBaseActivity implements View.OnClickListener {
    @Override
    protected Object setLayout() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = null;
        String title = null;
        // Extras are optional; when the intent or its bundle is missing, url and title both stay
        // null.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
                title = bundle.getString("title");
            }
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a missing "url" extra lands here
        // too.
        if (TextUtils.isEmpty(url)) {
            showShort("url is empty");
            finish();
        }
        // Only a non-empty title replaces whatever the layout shows by default.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findView(R.id.tvTitle)).setText(title);
        }
        initListeners();
        // The web page is shown as a child fragment inside vgContent, not in this activity's own
        // view.
        loadRootFragment(R.id.vgContent, WebFragment.create(url));
    }

    private void initListeners() {
        findView(R.id.vgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgBack) {
            finish();
        }
    }
}
