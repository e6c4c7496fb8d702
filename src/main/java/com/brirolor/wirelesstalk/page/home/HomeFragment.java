/*
 * Home screen that lists the entrance machines of the current project, with pull-to-refresh, a
 * struct filter and per-device unlock and call actions. Loading runs as a chain: searchProjects
 * picks the current project into ProjectCache, showCurrentProject shows it and calls
 * createProjectToken, and once a project token arrives, devices, license codes, people info and
 * structs are fetched as independent requests. Devices are kept in allMachineList, and
 * filterStructDevices copies the matching ones into showMachineList, which the device adapter
 * displays. Struct selection flags live on the shared projectStructList objects. Pull-to-refresh
 * restarts at searchProjects, and a refreshProject event restarts at showCurrentProject.
 */
package com.brirolor.wirelesstalk.page.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.bean.EntranceMachine;
import com.brirolor.global.bean.LicenseCode;
import com.brirolor.global.bean.People;
import com.brirolor.global.bean.Project;
import com.brirolor.global.bean.ProjectToken;
import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultDataListCallBack;
import com.brirolor.global.ui.MSwipeRefreshLayout;
import com.brirolor.global.user.PeopleCache;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.PersonQrCodeInfo;
import com.brirolor.wirelesstalk.bean.ProjectStruct;
import com.brirolor.wirelesstalk.page.home.device.DeviceAdapter;
import com.brirolor.wirelesstalk.page.home.filter.HomeStructFilterAdapter;
import com.brirolor.wirelesstalk.page.home.filter.StructFilterDialog;
import com.brirolor.wirelesstalk.page.home.selectproject.SelectProjectDialog;
import com.brirolor.wirelesstalk.page.qrcode.QrCodeDialog;
import com.brirolor.wirelesstalk.util.CheckAuthUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @Override
    protected Object setLayout() {
        return R.layout.fragment_home;
    }

    private MSwipeRefreshLayout swipeRefreshLayout;
    private TextView tvClear;
    private TextView tvCurrentProject;
    private RecyclerView rcvDevice;
    private RecyclerView rcvFilter;

    /**
     * This exact list instance is handed to DeviceAdapter, so it is only ever cleared and refilled
     * in place; assigning a new list would leave the adapter showing stale data.
     */
    private List<EntranceMachine> showMachineList = new ArrayList<>();
    /**
     * Last unfiltered device response; filtering always starts again from here.
     */
    private List<EntranceMachine> allMachineList = new ArrayList<>();

    private HomeStructFilterAdapter homeStructFilterAdapter;
    private DeviceAdapter deviceAdapter;
    /**
     * Shared by reference with the filter adapter and StructFilterDialog, which toggle each
     * struct's selected flag directly on these objects.
     */
    private List<ProjectStruct> projectStructList = new ArrayList<>();

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        initViews();
        initListeners();
        // Starts the loading chain with a loading indicator; later refreshes reuse the same entry
        // point without one.
        searchProjects(true);
    }

    private void initViews() {
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        tvClear = findView(R.id.tvClear);
        tvCurrentProject = findView(R.id.tvCurrentProject);
        rcvDevice = findView(R.id.rcvDevice);
        rcvFilter = findView(R.id.rcvFilter);
        // Must run after the recycler views are found, since it sets layout managers on them.
        initAdapter();
    }

    private void initListeners() {
        findView(R.id.vgQrcode).setOnClickListener(this);
        findView(R.id.vgChangeProject).setOnClickListener(this);
        findView(R.id.tvClear).setOnClickListener(this);
        findView(R.id.imvFilter).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initAdapter() {
        //Struct filter adapter
        rcvFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Any chip opens the full filter dialog; the clicked position is not used.
        homeStructFilterAdapter = new HomeStructFilterAdapter(projectStructList, new HomeStructFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showStructFilterDialog();
            }
        });
        rcvFilter.setAdapter(homeStructFilterAdapter);

        //Device adapter
        rcvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceAdapter = new DeviceAdapter(showMachineList, new DeviceAdapter.OnSelectMachineCallBack() {
            @Override
            public void onUnlock(EntranceMachine machine) {
                unlock(machine.getId());
            }

            @Override
            public void onCall(EntranceMachine machine) {
                dialPhoneNumber();
            }
        });
        rcvDevice.setAdapter(deviceAdapter);
    }

    /**
     * Opens the system dialer with the current project's phone number filled in; ACTION_DIAL does
     * not place the call itself. When no app can handle the intent, ActivityNotFoundException is
     * caught and only logged.
     */
    public void dialPhoneNumber() {
        // Everything below runs only when checkLicenseCode returns true.
        if (CheckAuthUtil.checkLicenseCode(true, getContext(), this)) {
            String phone = ProjectCache.get().getCurrentProject().getTelephoneNumber();
            if (TextUtils.isEmpty(phone)) {
                showShort(getString(R.string.project_phone_empty));
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlocks one machine by POSTing to its id path with the current project's token. The response
     * is parsed as UserInfo but only logged; the user sees a success toast, or a failure toast
     * with the server message appended.
     */
    private void unlock(String machineId) {
        if (CheckAuthUtil.checkLicenseCode(true, getContext(), this)) {
            RestClient.builder()
                    .loading(true, getActivity())
                    .url("/acs/mobileapi/entrancemachines/" + machineId)
                    .header("Authorization", "Bearer " + ProjectCache.get().getCurrentProject().getProjectToken().getAccess_token())
                    .callback(new ResultDataCallBack<UserInfo>(UserInfo.class) {
                        @Override
                        public void onSuccess(UserInfo data) {
                            Log.d(TAG, "onSuccess:" + data);
                            showShort(getString(R.string.unlock_success));
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Log.d(TAG, "onFail: " + msg);
                            showShort(getString(R.string.unlock_failed) + ": " + msg);
                        }
                    })
                    .build().post();
        }
    }


    /**
     * Fetches the signed-in person for the current project and stores it in PeopleCache. A failure
     * is only logged, with no toast, and the cache keeps its previous value.
     */
    private void searchPeopleInfo() {
        RestClient.builder()
                .url("/acs/mobileapi/people")
                .header("Authorization", "Bearer " + ProjectCache.get().getCurrentProject().getProjectToken().getAccess_token())
                .callback(new ResultDataCallBack<People>(People.class) {
                    @Override
                    public void onSuccess(People data) {
                        Log.d(TAG, "searchPeopleInfo onSuccess:" + data);
                        PeopleCache.get().savePeople(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.d(TAG, "searchPeopleInfo onFail: " + msg);
                    }
                })
                .build().get();

    }

    /**
     * Replaces the struct list from the server and then resets the filter. It reads the token back
     * from ProjectCache, so it relies on createProjectToken having saved the project first.
     */
    private void searchStructsList() {
        Project project = ProjectCache.get().getCurrentProject();
        if (project == null) {
            showShort("Project cache err");
            return;
        }
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/projectstructs")
                .header("Authorization", "Bearer " + project.getProjectToken().getAccess_token())
                .callback(new ResultDataListCallBack<ProjectStruct>(ProjectStruct.class) {
                    @Override
                    public void onSuccess(List<ProjectStruct> structList) {
                        Log.d(TAG, "searchStructs onSuccess: " + structList);
                        // Cleared and refilled in place because the filter adapter holds this same
                        // list; a null response leaves it empty.
                        projectStructList.clear();
                        if (structList != null) {
                            projectStructList.addAll(structList);
                        }
                        // Fresh structs arrive unselected anyway; this also reruns the filter and
                        // refreshes both adapters, so any devices already loaded are shown in
                        // full.
                        clearStructFilter();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "searchStructs onFail: " + msg);
                        showShort("searchStructs onFail: " + msg);
                    }
                }).build().get();
    }

    /**
     * Deselects every struct, so the following filterStructDevices call finds none selected and
     * shows all machines.
     */
    private void clearStructFilter() {
        if (projectStructList != null) {
            for (ProjectStruct struct : projectStructList) {
                struct.setSelected(false);
            }
        }
        filterStructDevices();
    }

    /**
     * Shows the cached current project's name and starts the token request for it. With no
     * project, nothing else will run, so the refresh spinner is stopped here.
     */
    private void showCurrentProject() {
        Project project = ProjectCache.get().getCurrentProject();
        if (project == null) {
            tvCurrentProject.setText(getString(R.string.have_no_project));
            //当前项目为空，没有后续请求，直接停止刷新动画
            swipeRefreshLayout.setRefreshing(false);
        } else {
            tvCurrentProject.setText(project.getName());
            createProjectToken(project);
        }
    }

    /**
     * Fetches the user's projects and decides which one becomes current. An empty or null list
     * clears the cache, and a single project is always chosen. With several, the cached current
     * project is kept when its id is still in the list, otherwise the first is chosen. Example:
     * for projects with ids 1, 2 and 3 and a cached current id of 2, project 2 is saved; with a
     * cached id of 7, project 1 is saved.
     */
    private void searchProjects(boolean isShowLoading) {
        RestClient.builder()
                .loading(isShowLoading, getContext())
                .url("/acs/mobileapi/projects")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataListCallBack<Project>(Project.class) {
                    @Override
                    public void onSuccess(List<Project> list) {
                        Log.d(TAG, "searchProject onSuccess: " + list);
                        if (list != null) {
                            if (list.size() == 0) {
                                ProjectCache.get().clear();
                            } else if (list.size() == 1) {
                                ProjectCache.get().saveProject(list.get(0));
                            } else {
                                Project currentProject = ProjectCache.get().getCurrentProject();
                                if (currentProject == null) {
                                    ProjectCache.get().saveProject(list.get(0));
                                } else {
                                    Project cacheProject = null;
                                    // The loop does not break, so if ids repeat, the last match
                                    // wins.
                                    for (Project project : list) {
                                        if (project.getId().equals(currentProject.getId())) {
                                            cacheProject = project;
                                        }
                                    }
                                    if (cacheProject == null) {
                                        ProjectCache.get().saveProject(list.get(0));
                                    } else {
                                        // The fresh server object is saved, not the cached one, so
                                        // updated fields such as the name replace the cached
                                        // values.
                                        ProjectCache.get().saveProject(cacheProject);
                                    }
                                }
                            }
                        } else {
                            ProjectCache.get().clear();
                        }
                        // Runs for every success branch, including the empty ones, where it shows
                        // the no-project text and stops the spinner.
                        showCurrentProject();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "searchProject onFail: " + msg);
                        showShort(msg);
                        // No later request will stop the spinner on this path, so it is stopped
                        // here.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).build().get();
    }

    /**
     * Exchanges the user's access token for a project token with a POST. On success, the token is
     * attached to the project and saved before the four follow-up requests are sent, because
     * searchPeopleInfo and searchStructsList read the token back from ProjectCache. On failure, a
     * toast is shown and the spinner stops.
     */
    private void createProjectToken(Project project) {
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/projects/" + project.getId() + "/token")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataCallBack<ProjectToken>(ProjectToken.class) {
                    @Override
                    public void onSuccess(ProjectToken projectToken) {
                        project.setProjectToken(projectToken);
                        ProjectCache.get().saveProject(project);
                        // The four requests run independently and may finish in any order. Of the
                        // four, only searchDevices stops the refresh spinner.
                        searchDevices(project);
                        searchLicenseCodes(project);
                        searchPeopleInfo();
                        searchStructsList();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "createProjectToken onFail: " + msg);
                        showShort("createProjectToken onFail: " + msg);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).build().post();
    }

    /**
     * Fetches the license code and attaches it to the cached current project. Success and failure
     * both post refreshVisitorQrCode, so subscribers refresh either way.
     */
    private void searchLicenseCodes(Project project) {
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/licensecodes")
                .header("Authorization", "Bearer " + project.getProjectToken().getAccess_token())
                .callback(new ResultDataCallBack<LicenseCode>(LicenseCode.class) {
                    @Override
                    public void onSuccess(LicenseCode licenseCode) {
                        Log.d(TAG, "searchLicenseCodes onSuccess: " + licenseCode);
                        Project currentProject = ProjectCache.get().getCurrentProject();
                        if (currentProject != null) {
                            // Set on the object returned by getCurrentProject, with no saveProject
                            // call afterwards.
                            currentProject.setLicenseCode(licenseCode);
                        }
                        EventBus.getDefault().post(new EventData(EventAction.refreshVisitorQrCode, null));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "searchLicenseCodes onFail: " + msg);
                        EventBus.getDefault().post(new EventData(EventAction.refreshVisitorQrCode, null));
                    }
                }).build().get();
    }

    /**
     * 查询当前项目下的所有门禁机列表
     */
    private void searchDevices(Project project) {
        // Checks the project, its token and the access token for null before the request is built;
        // if any is missing, a toast is shown and no request is sent.
        final String projectToken;
        if (project != null && project.getProjectToken() != null && project.getProjectToken().getAccess_token() != null) {
            projectToken = project.getProjectToken().getAccess_token();
        } else {
            showShort(getString(R.string.search_device_fail_projectinfo_err));
            return;
        }
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/entrancemachines")
                .header("Authorization", "Bearer " + projectToken)
                .callback(new ResultDataListCallBack<EntranceMachine>(EntranceMachine.class) {
                    @Override
                    public void onSuccess(List<EntranceMachine> list) {
                        Log.d(TAG, "searchDevices onSuccess: " + list);
                        // Refilled in place; a null response counts as no devices.
                        allMachineList.clear();
                        if (list != null) {
                            allMachineList.addAll(list);
                        }
                        // Reapplies the current struct selection, so a refresh keeps the user's
                        // filter.
                        filterStructDevices();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "searchDevices onFail: " + msg);
                        showShort("searchDevices onFail: " + msg);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).build().get();
    }


    /**
     * Requests the person QR code for the current project and shows it in QrCodeDialog. When the
     * dialog asks to download, write-storage permission is requested, and only when it is allowed
     * is a download_qrcode event posted for a subscriber to act on. A refusal is only logged.
     */
    private void getQrCodeInfo() {
        Project project = ProjectCache.get().getCurrentProject();
        if (project == null) {
            showShort(getString(R.string.no_project));
            return;
        }
        RestClient.builder()
                .loading(true, getContext())
                .url("/acs/mobileapi/qrcodes/person")
                .header("Authorization", "Bearer " + project.getProjectToken().getAccess_token())
                .callback(new ResultDataCallBack<PersonQrCodeInfo>(PersonQrCodeInfo.class) {
                    @Override
                    public void onSuccess(PersonQrCodeInfo info) {
                        Log.d(TAG, "getQrCodeInfo onSuccess: " + info);
                        // The server code id gets a fixed prefix before encoding; for example, a
                        // codeId of abc becomes tc.qr:abc.
                        String codeId = "tc.qr:" + info.getCodeId();
                        QrCodeDialog qrCodeDialog = new QrCodeDialog(getContext(), codeId, getString(R.string.my_qrcode), new QrCodeDialog.OnDownloadCallback() {
                            @Override
                            public void requestPermission() {
                                checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionBaseActivity.OnPermissionResultListener() {
                                    @Override
                                    public void onAllow() {
                                        Log.d(TAG, "onAllow: ");
                                        EventBus.getDefault().post(new EventData(EventAction.download_qrcode, null));
                                    }

                                    @Override
                                    public void onReject() {
                                        Log.d(TAG, "onReject: ");
                                    }
                                });
                            }
                        });
                        qrCodeDialog.show();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "getQrCodeInfo onFail: " + msg);
                        showShort("getQrCodeInfo onFail: " + msg);
                    }
                }).build().post();
    }

    /**
     * When no structs are loaded, the click does nothing.
     */
    private void showStructFilterDialog() {
        if (projectStructList != null && projectStructList.size() > 0) {
            StructFilterDialog structFilterDialog = new StructFilterDialog(getContext(), projectStructList, onConfirmListener);
            structFilterDialog.show();
        }
    }

    /**
     * The dialog changes the selected flags on the shared structs, so confirming only needs to
     * rerun the filter.
     */
    private StructFilterDialog.OnConfirmListener onConfirmListener = new StructFilterDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            filterStructDevices();
        }
    };

    /**
     * Rebuilds showMachineList from allMachineList. With no struct selected, every machine is
     * shown; otherwise, a machine is kept when its projectStructId equals the id of any selected
     * struct, in the original order. Example: with struct A selected, struct B not, and machines
     * m1 in A, m2 in B and m3 in A, the list becomes m1, m3.
     */
    private void filterStructDevices() {
        // Redraws the chips first so that their selection state matches what the filter below
        // applies.
        homeStructFilterAdapter.notifyDataSetChanged();
        boolean isAnyStructSelected = false;
        for (ProjectStruct struct : projectStructList) {
            if (struct.isSelected()) {
                isAnyStructSelected = true;
                break;
            }
        }
        showMachineList.clear();
        if (!isAnyStructSelected) {
            //所有的栋座都没有选中，显示所有的设备
            showMachineList.addAll(allMachineList);
        } else {
            for (int i = 0; i < allMachineList.size(); i++) {
                EntranceMachine entranceMachine = allMachineList.get(i);
                for (ProjectStruct struct : projectStructList) {
                    // Breaking after the first matching struct stops a machine from being added
                    // twice.
                    if (struct.isSelected() && struct.getId().equals(entranceMachine.getProjectStructId())) {
                        showMachineList.add(entranceMachine);
                        break;
                    }
                }
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgQrcode) {
            getQrCodeInfo();
        } else if (id == R.id.vgChangeProject) {
            // Project switching is left to the dialog; this fragment reloads only when it receives
            // the refreshProject event.
            SelectProjectDialog dialog = new SelectProjectDialog(getContext());
            dialog.show();
        } else if (id == R.id.tvClear) {
            clearStructFilter();
        } else if (id == R.id.imvFilter) {
            showStructFilterDialog();
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. On refreshProject, the
     * already cached project is reused, and its token and all lists are fetched again, without
     * calling searchProjects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        if (eventData.getEventAction() == EventAction.refreshProject) {
            showCurrentProject();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner already shows progress, so the loading dialog is turned off for this
        // refresh.
        searchProjects(false);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
