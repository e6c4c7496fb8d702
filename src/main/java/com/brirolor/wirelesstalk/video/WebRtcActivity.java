package com.brirolor.wirelesstalk.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.wirelesstalk.R;

/**
 * 通话页面，由 MyService 带着通话参数（userName、targetId、channelArn、wssEndpoint、ICE
 * servers、region、clientId）打开。
 *
 * The WebRTC media engine (audio capture, peer connection and signalling over the WSS endpoint)
 * is a device-level part that is not rebuilt here: this screen shows whom the call is with and
 * ends the call on hang-up.
 */
public class WebRtcActivity extends ProjectBaseActivity {

    @Override
    protected Object setLayout() {
        return R.layout.activity_web_rtc;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        TextView tvCallName = findView(R.id.tvCallName);
        tvCallName.setText(getString(R.string.call_with, getIntent().getStringExtra("userName")));
        findView(R.id.btnHangUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
