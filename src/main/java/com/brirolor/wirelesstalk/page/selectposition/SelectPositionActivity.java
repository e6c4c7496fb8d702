/*
 * Loads the entrance machines for the project held in ProjectCache and shows them with every
 * machine preselected. The user can untick machines in the list. Pressing add gathers the ticked
 * machines, posts them in a selected_bind_position_machine EventBus event, and closes the screen.
 * The activity and DeviceAdapter share mMachineList, so the adapter's tap toggles are exactly what
 * onClick reads back.
 */
package com.brirolor.wirelesstalk.page.selectposition;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.http.RestClient;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.bean.EntranceMachine;
import com.brirolor.global.bean.Project;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataListCallBack;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectPositionActivity extends ProjectBaseActivity implements View.OnClickListener {

    private RecyclerView rcvDevice;
    private DeviceAdapter deviceAdapter;
    /**
     * Shared with DeviceAdapter; it must stay the same instance, so it is cleared and refilled
     * rather than reassigned.
     */
    private List<EntranceMachine> mMachineList = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.activity_select_projectposition;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        initViews();
        initListeners();
        // The query runs once, when the view is bound, for whichever project is current in
        // ProjectCache.
        searchDevices(ProjectCache.get().getCurrentProject());
    }

    private void initViews() {
        rcvDevice = findView(R.id.rcvDevice);
        initAdapter();
    }

    private void initAdapter() {
        deviceAdapter = new DeviceAdapter(mMachineList);
        rcvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvDevice.setAdapter(deviceAdapter);
    }

    private void initListeners() {
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.btnAdd).setOnClickListener(this);
    }

    /**
     * 查询门口机
     */
    private void searchDevices(Project project) {
        // The request needs the project, its token object and the access token all non-null; if
        // any is null, only a toast is shown and no request is sent.
        if (!(project != null && project.getProjectToken() != null
                && project.getProjectToken().getAccess_token() != null)) {
            showShort(getString(R.string.search_device_fail_projectinfo_err));
            return;
        }
        // A GET that shows a loading indicator and sends the project's access token as a Bearer
        // Authorization header.
        RestClient.builder().loading(true, getContext())
                .url("/acs/mobileapi/entrancemachines")
                .header("Authorization", "Bearer " + project.getProjectToken().getAccess_token())
                .callback(new ResultDataListCallBack<EntranceMachine>(EntranceMachine.class) {
                    @Override
                    public void onSuccess(List<EntranceMachine> list) {
                        Log.d(TAG, "searchDevices onSuccess: " + list);
                        // Clearing first makes a reload replace the old rows rather than add to
                        // them.
                        mMachineList.clear();
                        if (list != null) {
                            for (EntranceMachine machine : list) {
                                // Each machine starts ticked, so pressing add right away binds
                                // every returned machine.
                                machine.setSelected(true);//默认全部选中
                            }
                            mMachineList.addAll(list);
                        }
                        // Runs even when the response list is null, so the view then shows an
                        // empty list.
                        deviceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        Log.w(TAG, "searchDevices onFail: " + desc);
                        showShort("searchDevices onFail: " + desc);
                    }

                })
                .build().get();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgBack) {
            finish();
        } else if (id == R.id.btnAdd) {
            // Builds a new list holding the same machine objects that are still ticked.
            List<EntranceMachine> list = new ArrayList<>();
            for (EntranceMachine machine : mMachineList) {
                if (machine.isSelected()) {
                    list.add(machine);
                }
            }
            // At least one machine must be ticked; otherwise a toast appears and the screen stays
            // open.
            if (list.size() == 0) {
                showShort(getString(R.string.please_select_machine));
                return;
            }
            // Subscribers receive the selected machines through this event; the screen closes
            // right after posting it.
            EventBus.getDefault().post(new EventData(EventAction.selected_bind_position_machine, list));
            finish();
        }
    }
}
