/*
 * Registers a visitor and obtains a QR code for them. On start it fetches the QR code options,
 * which set the default validity hours and are later handed to the start-time and validity
 * dialogs; if that fetch fails, the screen closes. Entrance positions arrive through an EventBus
 * event from the position picker, after which the project's structures are fetched to show the
 * names of the chosen positions. Register validates the form, then posts a visitor with UTC start
 * and end times and the chosen structure ids. On success it announces a refresh event and closes.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.bean.EntranceMachine;
import com.brirolor.global.bean.Project;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultDataListCallBack;
import com.brirolor.global.ui.ClearEditText;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.ProjectStruct;
import com.brirolor.wirelesstalk.bean.QrCode;
import com.brirolor.wirelesstalk.bean.QrCodeSetting;
import com.brirolor.wirelesstalk.bean.Visitor;
import com.brirolor.wirelesstalk.page.selectposition.SelectPositionActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddVisitorActivity extends ProjectBaseActivity implements View.OnClickListener {
    private ClearEditText edtName, edtPhone, edtEmail, edtReason;
    private TextView tvStartTime, tvValidity, tvProjectAndPosition;
    /**
     * Null until the options request succeeds; it is passed as-is to both time dialogs.
     */
    private QrCodeSetting qrCodeSetting;
    /**
     * Set only by the position-selected event; checkForm rejects a null or empty list before
     * create iterates over it.
     */
    private List<EntranceMachine> selectedMachineList;
    /**
     * The chosen start moment. It stays null until the start-time dialog returns, and while it is
     * null registration is blocked.
     */
    private Date startTime;
    /**
     * Starts at 0, which checkForm rejects, until the options response or the validity dialog sets
     * it through selectedValidityHours.
     */
    private int validityHours;

    @Override
    protected Object setLayout() {
        return R.layout.activity_add_visitor;
    }

    /**
     * Opts this activity into EventBus events; onEventMainThread relies on this to receive the
     * selected positions.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {

        initViews();
        initListeners();
        getQrSettingInfo();
    }

    /**
     * Keeps the field and the label in step; the label is the enable_hour format string filled
     * with the hour count.
     */
    private void selectedValidityHours(int hours) {
        validityHours = hours;
        String s = String.format(getString(R.string.enable_hour), hours);
        tvValidity.setText(s);
    }

    private void getQrSettingInfo() {
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/qrcodes/options")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataCallBack<QrCodeSetting>(QrCodeSetting.class) {
                    @Override
                    public void onSuccess(QrCodeSetting data) {
                        Log.d(TAG, "getQrSettingInfo onSuccess: " + data);
                        qrCodeSetting = data;
                        // The server's visitor lifetime becomes the default validity, so the user
                        // can register without opening the validity dialog.
                        selectedValidityHours(data.getVisitorLifetimeHours());
                    }

                    @Override
                    public void onFail(int status, String message) {
                        Log.w(TAG, "getQrSettingInfo onFail: " + message);
                        showShort(message);
                        // Without the options, the time and validity dialogs have nothing to work
                        // from, so the screen closes.
                        finish();
                    }
                })
                .build().get();
    }

    private void initViews() {
        edtName = findView(R.id.edtName);
        edtPhone = findView(R.id.edtPhone);
        edtEmail = findView(R.id.edtEmail);
        edtReason = findView(R.id.edtReason);
        tvStartTime = findView(R.id.tvStartTime);
        tvValidity = findView(R.id.tvValidity);
        tvProjectAndPosition = findView(R.id.tvProjectAndPosition);
    }

    private void initListeners() {
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.btnWeiXiu).setOnClickListener(this);
        findView(R.id.btnSongHuo).setOnClickListener(this);
        findView(R.id.vgProject).setOnClickListener(this);
        findView(R.id.vgStartTime).setOnClickListener(this);
        findView(R.id.vgValidityHours).setOnClickListener(this);
        findView(R.id.btnRegister).setOnClickListener(this);
    }

    /**
     * Checks run in form order and stop at the first problem, showing one message for it. Returns
     * true only when every text field, a position list, a start time and a positive validity are
     * all present.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            showShort(getString(R.string.please_input_visitor_name));
            return false;
        }
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            showShort(getString(R.string.please_input_phone));
            return false;
        }
        String email = edtEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showShort(getString(R.string.please_input_email));
            return false;
        }
        // An empty email is reported before the format check, so the two cases get different
        // messages.
        if (!isValidEmail(email)) {
            showShort(getString(R.string.please_input_true_email));
            return false;
        }
        if (TextUtils.isEmpty(edtReason.getText().toString())) {
            showShort(getString(R.string.please_input_reason));
            return false;
        }
        if (selectedMachineList == null || selectedMachineList.size() == 0) {
            showShort(getString(R.string.please_select_position));
            return false;
        }

        if (startTime == null) {
            showShort(getString(R.string.please_select_start_time));
            return false;
        }
        if (validityHours <= 0) {
            showShort(getString(R.string.please_select_validity_period));
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        String emailRegex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(emailRegex);
        Matcher matcher = pattern.matcher(email);

        // 匹配输入的邮箱地址
        return matcher.matches();
    }

    /**
     * Runs only after checkForm passes, so startTime and selectedMachineList are non-null here.
     */
    private void create() {

        // The visitor request is authorised with the current project's own token, not the user
        // token used for the options request.
        Project currentProject = ProjectCache.get().getCurrentProject();
        if (currentProject == null) {
            showShort("Project cache err");
            return;
        }

        Visitor visitor = new Visitor();
        visitor.setEffectiveTime(TimeUtil.dateToUTC(startTime));
        // Expiration is the start plus the validity in milliseconds; for example, 24 hours adds 24
        // × 3,600,000 = 86,400,000 ms to the start time.
        long expirationTime = startTime.getTime() + validityHours * 1000 * 60 * 60L;
        Date out = new Date(expirationTime);
        visitor.setExpirationTime(TimeUtil.dateToUTC(out));
        // Only each machine's project structure id is sent, one entry per selected machine, so two
        // machines in the same structure give a repeated id.
        List<String> structIds = new ArrayList<>();
        for (EntranceMachine machine : selectedMachineList) {
            structIds.add(machine.getProjectStructId());
        }
        visitor.setProjectStructIds(structIds);
        visitor.setVisitorName(edtName.getText().toString());
        visitor.setVisitorTelephoneNumber(edtPhone.getText().toString());
        visitor.setVisitorEmail(edtEmail.getText().toString());
        visitor.setVisitorReason(edtReason.getText().toString());
        Log.d(TAG, "create: " + visitor);

        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/qrcodes/visitor")
                .header("Authorization", "Bearer " + currentProject.getProjectToken().getAccess_token())
                .raw(GsonUtil.getGson().toJson(visitor))
                .callback(new ResultDataCallBack<QrCode>(QrCode.class) {
                    @Override
                    public void onSuccess(QrCode data) {
                        Log.d(TAG, "createVisitor onSuccess: " + data);
                        showShort(getContext().getString(R.string.creation_successful));
                        // action 3: visitor created
                        EventBus.getDefault().post(new EventData(EventAction.refreshVisitorQrCode, null));
                        finish();
                    }

                    @Override
                    public void onFail(int status, String message) {
                        Log.w(TAG, "createVisitor onFail: " + message);
                        showShort(message);
                    }
                })
                .build().post();
    }


    /**
     * Looks up display names for the selected machines' structures. For each selected machine in
     * order, the first structure whose id matches contributes its name, and names are separated by
     * " | ".
     */
    private void searchAndShowStructs() {
        Project currentProject = ProjectCache.get().getCurrentProject();
        if (currentProject == null) {
            showShort("Project cache err");
            return;
        }
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/projectstructs")
                .header("Authorization", "Bearer " + currentProject.getProjectToken().getAccess_token())
                .callback(new ResultDataListCallBack<ProjectStruct>(ProjectStruct.class) {
                    @Override
                    public void onSuccess(List<ProjectStruct> data) {
                        Log.d(TAG, "searchStructs onSuccess: " + data);
                        StringBuilder stringBuilder = new StringBuilder();
                        // A null list leaves the builder empty, so the label is cleared rather
                        // than keeping old text.
                        if (data != null) {
                            for (int i = 0; i < selectedMachineList.size(); i++) {
                                EntranceMachine machine = selectedMachineList.get(i);
                                for (ProjectStruct struct : data) {
                                    // For example, machines in structures s1 and s2, where those
                                    // structures are named Gate and Lobby, show as "Gate | Lobby".
                                    if (struct.getId().equals(machine.getProjectStructId())) {
                                        stringBuilder.append(struct.getName());
                                        if (i != selectedMachineList.size() - 1) {
                                            stringBuilder.append(" | ");
                                        }
                                        break;
                                    }

                                }
                            }
                        }
                        tvProjectAndPosition.setText(stringBuilder.toString());

                    }

                    @Override
                    public void onFail(int status, String message) {
                        Log.w(TAG, "searchStructs onFail: " + message);
                        showShort("searchStructs onFail: " + message);
                    }
                })
                .build().get();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vgBack) {
            finish();
        } else if (view.getId() == R.id.btnWeiXiu) {
            edtReason.setText(getString(R.string.maintenance));
        } else if (view.getId() == R.id.btnSongHuo) {
            edtReason.setText(getString(R.string.deliver_goods));
        } else if (view.getId() == R.id.vgProject) {
            startActivity(SelectPositionActivity.class);
        } else if (view.getId() == R.id.vgStartTime) {
            // The chosen date is stored as startTime and shown in month-day hour-minute form, with
            // the text switched to dark grey.
            SelectTimeDialog timeDialog = new SelectTimeDialog(getContext(), qrCodeSetting, new SelectTimeDialog.OnSelectTimeCallback() {
                @Override
                public void onSelectedTime(String formatTime, Date date) {
                    String time = TimeUtil.dateToMM_dd_HH_mm(date);
                    tvStartTime.setText(time);
                    tvStartTime.setTextColor(Color.parseColor("#333333"));
                    startTime = date;
                }
            });
            timeDialog.show();
        } else if (view.getId() == R.id.vgValidityHours) {
            // The current validity is passed to the dialog. The chosen hour count goes through
            // selectedValidityHours, so the label updates too.
            SelectValidityDialog dialog = new SelectValidityDialog(getContext(), qrCodeSetting, validityHours, new SelectValidityDialog.OnSelectHourCallback() {
                @Override
                public void onSelectedHour(int validityHours) {
                    selectedValidityHours(validityHours);
                }
            });
            dialog.show();
        } else if (view.getId() == R.id.btnRegister) {
            if (checkForm()) {
                create();
            }
        }
    }

    /**
     * Delivered on the main thread, so it can update views. The picker's payload is cast to a list
     * of machines, replacing any earlier selection, and then structure names are fetched for the
     * label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        switch (eventData.getEventAction()) {
            // action 4: position selected
            case EventAction.selected_bind_position_machine:
                selectedMachineList = (List<EntranceMachine>) eventData.getData();
                searchAndShowStructs();
                break;
        }
    }
}
