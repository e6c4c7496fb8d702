/*
 * Lets the user pick a date and time on five wheels for year, month, day, hour and minute, and
 * passes it to a callback only if it falls in an allowed window. onBindView first fills the value
 * lists from the current time, then binds them to the wheels and preselects the current month,
 * day, hour and minute. Turning the year or month wheel rebuilds the day list in place. On save,
 * the selected indices are mapped back through the same lists and formatted as zero-padded text.
 * That text is parsed to a Date and checked against a five-minute past tolerance and the setting's
 * maximum hour offset before the callback runs and the dialog closes.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.QrCodeSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: <选择时间对话框><br>
 */
public class SelectTimeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Supplies the maximum number of hours ahead a selection may lie; it is read only when saving.
     */
    private QrCodeSetting qrCodeSetting;

    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    private WheelView wheelViewDay;
    private WheelView wheelViewHour;
    private WheelView wheelViewMinute;

    /**
     * Values shown by each wheel; a wheel index maps to its value through get(index), so each list
     * must match what its wheel was given in length and order.
     */
    private List<Integer> yearData;
    private List<Integer> monthData;
    private List<Integer> dayData;
    private List<Integer> hourData;
    private List<Integer> minuteData;

    /**
     * Parts of the time read when the dialog binds; they only set the starting wheel positions and
     * are not updated afterwards.
     */
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;

    /**
     * Receives the formatted text and the parsed Date once a selection passes both checks.
     */
    private OnSelectTimeCallback onSelectTimeCallback;

    public SelectTimeDialog(Context context, QrCodeSetting qrCodeSetting, OnSelectTimeCallback onSelectTimeCallback) {
        super(context, R.style.Dialog_No_Border);
        this.qrCodeSetting = qrCodeSetting;
        this.onSelectTimeCallback = onSelectTimeCallback;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_time;
    }

    @Override
    public void initView() {
        wheelViewYear = findViewById(R.id.wheelViewYear);
        wheelViewMonth = findViewById(R.id.wheelViewMonth);
        wheelViewDay = findViewById(R.id.wheelViewDay);
        wheelViewHour = findViewById(R.id.wheelViewHour);
        wheelViewMinute = findViewById(R.id.wheelViewMinute);
    }

    @Override
    public void initListener() {
        findViewById(R.id.imvClose).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The lists must be filled before initWheelView hands them to the wheels.
        initWheelData();
        initWheelView();

    }

    private void initWheelData() {
        // The split must give at least five fields, which are read in order as year, month, day,
        // hour and minute.
        String[] dates = TimeUtil.dateToyyyy_MM_dd_HH_mm2(new Date()).split("-");
        int currentYear = Integer.parseInt(dates[0]);
        yearData = new ArrayList<>();
        // Only the current year and the next one can be chosen.
        yearData.add(currentYear);
        yearData.add(currentYear + 1);

        currentMonth = Integer.parseInt(dates[1]);
        monthData = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthData.add(i);
        }

        currentDay = Integer.parseInt(dates[2]);
        dayData = new ArrayList<>();
        // The number of days starts from the current year and month; a 30-day month gives the
        // entries 1..30. updateDayData changes it when the year or month wheel is turned.
        int dayCount = TimeUtil.getDayCount(currentYear, currentMonth);
        for (int i = 1; i <= dayCount; i++) {
            dayData.add(i);
        }

        currentHour = Integer.parseInt(dates[3]);
        hourData = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hourData.add(i);
        }

        currentMinute = Integer.parseInt(dates[4]);
        minuteData = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minuteData.add(i);
        }
    }

    private void initWheelView() {
        // Turning the year or month wheel gives the day wheel that month's day count.
        WheelView.OnItemSelectListener dayCountListener = new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                updateDayData();
            }
        };
        wheelViewYear.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewYear.setCycleDisable(true);
        wheelViewYear.setVisibleItemCount(3);
        wheelViewYear.invalidate();
        wheelViewYear.setItems(yearData);
        wheelViewYear.setOnItemSelectListener(dayCountListener);
        wheelViewMonth.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewMonth.setCycleDisable(true);
        wheelViewMonth.setVisibleItemCount(3);
        wheelViewMonth.invalidate();
        wheelViewMonth.setItems(monthData);
        wheelViewMonth.setOnItemSelectListener(dayCountListener);
        // Months start at 1, so month m sits at index m - 1; hours and minutes start at 0, so
        // their value is their index.
        wheelViewMonth.setSelectedIndex(currentMonth - 1);
        wheelViewDay.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewDay.setCycleDisable(true);
        wheelViewDay.setVisibleItemCount(3);
        wheelViewDay.invalidate();
        wheelViewDay.setItems(dayData);
        wheelViewDay.setSelectedIndex(currentDay - 1);
        wheelViewHour.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewHour.setCycleDisable(true);
        wheelViewHour.setVisibleItemCount(3);
        wheelViewHour.invalidate();
        wheelViewHour.setItems(hourData);
        wheelViewHour.setSelectedIndex(currentHour);
        wheelViewMinute.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewMinute.setCycleDisable(true);
        wheelViewMinute.setVisibleItemCount(3);
        wheelViewMinute.invalidate();
        wheelViewMinute.setItems(minuteData);
        wheelViewMinute.setSelectedIndex(currentMinute);
    }

    /**
     * Gives the day wheel the day count of the selected year and month, keeping the selected day
     * or the month's last one.
     */
    private void updateDayData() {
        int dayIndex = wheelViewDay.getSelectedIndex();
        int dayCount = TimeUtil.getDayCount(yearData.get(wheelViewYear.getSelectedIndex()), monthData.get(wheelViewMonth.getSelectedIndex()));
        // dayData is refilled in place, so the list that onClick reads is the one the wheel was
        // last given.
        dayData.clear();
        for (int i = 1; i <= dayCount; i++) {
            dayData.add(i);
        }
        wheelViewDay.setItems(dayData);
        // Example: day 31 (index 30) is selected and the month changes to one with 30 days;
        // min(30, 29) = 29, which selects day 30.
        wheelViewDay.setSelectedIndex(Math.min(dayIndex, dayCount - 1));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imvClose) {
            cancel();
        } else if (id == R.id.btnSave) {
            // Values are read back through the lists rather than taken from the indices, because
            // months and days start at 1.
            int year = yearData.get(wheelViewYear.getSelectedIndex());
            int month = monthData.get(wheelViewMonth.getSelectedIndex());
            int day = dayData.get(wheelViewDay.getSelectedIndex());
            int hour = hourData.get(wheelViewHour.getSelectedIndex());
            int minute = minuteData.get(wheelViewMinute.getSelectedIndex());
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("-");
            // One-digit parts are padded so the text reads year-MM-dd HH:mm; month 3, day 7, hour
            // 9 and minute 5 become 03, 07, 09 and 05.
            if (month <= 9) sb.append("0");
            sb.append(month).append("-");
            if (day <= 9) sb.append("0");
            sb.append(day).append(" ");
            if (hour <= 9) sb.append("0");
            sb.append(hour).append(":");
            if (minute <= 9) sb.append("0");
            sb.append(minute);
            Date date = TimeUtil.stringToyyyy_MM_dd_HH_mm(sb.toString());
            long diff = date.getTime() - System.currentTimeMillis();
            // A time up to five minutes (300000 ms) in the past is still accepted; anything
            // earlier shows a message and leaves the dialog open.
            if (diff < -5 * 60 * 1000) {
                showShort(getContext().getString(R.string.cannot_before_5minute));
                return;
            }
            int visitorMaxEffectiveOffsetHours = qrCodeSetting.getVisitorMaxEffectiveOffsetHours();
            // Compares whole hours counted since the epoch, so minutes within an hour are dropped.
            // With now exactly on an hour boundary and a limit of 24, a pick 24 h 59 min ahead
            // counts as 24 and passes, while a pick 25 h ahead fails.
            if ((date.getTime() / (1000 * 60 * 60)) - (System.currentTimeMillis() / (1000 * 60 * 60)) > visitorMaxEffectiveOffsetHours) {
                showShort(String.format(getContext().getString(R.string.cannot_late_time), visitorMaxEffectiveOffsetHours));
                return;
            }
            // The same text that was parsed is passed along with its Date, then the dialog closes.
            onSelectTimeCallback.onSelectedTime(sb.toString(), date);
            cancel();
        }
    }

    public interface OnSelectTimeCallback {
        void onSelectedTime(String text, Date selectTime);
    }
}
