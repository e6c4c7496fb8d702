/*
 * Lets the user choose a validity length in whole hours on a seek bar, from 1 up to the setting's
 * visitor lifetime hours, starting at a previously chosen value. Seek bar progress is zero-based,
 * so every read and write shifts it by one. Saving passes progress + 1 to the callback before
 * closing.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.QrCodeSetting;

/**
 * Description: <选择有效时长对话框><br>
 */
public class SelectValidityDialog extends BaseDialog implements View.OnClickListener {

    private QrCodeSetting qrCodeSetting;
    private TextView tvHour;
    private SeekBar seekBar;
    private OnSelectHourCallback onSelectHourCallback;
    /**
     * Previously chosen number of hours, counted from 1; it becomes the starting progress.
     */
    private int lastHour;

    public SelectValidityDialog(Context context, QrCodeSetting qrCodeSetting, int lastHour, OnSelectHourCallback onSelectHourCallback) {
        super(context, R.style.Dialog_No_Border);
        this.qrCodeSetting = qrCodeSetting;
        this.onSelectHourCallback = onSelectHourCallback;
        this.lastHour = lastHour;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_validity;
    }

    @Override
    public void initView() {
        seekBar = findViewById(R.id.seekBar);
        tvHour = findViewById(R.id.tvHour);
    }

    @Override
    public void initListener() {
        findViewById(R.id.imvClose).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows hours rather than raw progress; progress 0 shows 1.
                tvHour.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Max is set before progress because the seek bar clamps progress to its current max. With
        // a lifetime of 24, progress runs 0..23, which is 1..24 hours.
        seekBar.setMax(qrCodeSetting.getVisitorLifetimeHours() - 1);
        seekBar.setProgress(lastHour - 1);
        // Set directly because setProgress fires no onProgressChanged when the progress does not
        // change, which would leave the label unset.
        tvHour.setText(String.valueOf(lastHour));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imvClose) {
            cancel();
        } else if (id == R.id.btnSave) {
            onSelectHourCallback.onSelectedHour(seekBar.getProgress() + 1);
            cancel();
        }
    }

    public interface OnSelectHourCallback {
        void onSelectedHour(int hour);
    }
}
