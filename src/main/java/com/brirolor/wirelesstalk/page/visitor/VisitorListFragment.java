/*
 * Shows the current project's visitor QR codes in a list fetched from the server, with sorting by
 * effective time or visit reason, a name search, pull-to-refresh, per-row deletion and a QR code
 * popup. qrCodeList is shared with the adapter and changed in place: searches clear and refill it,
 * and deletions remove one row. Each server call first checks that the cached project has an
 * access token and a license whose time window contains now. currentSort keeps the chosen field,
 * so refreshes, searches and EventBus refresh events repeat the same order.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.LicenseCode;
import com.brirolor.global.bean.Project;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultDataListCallBack;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.QrCode;
import com.brirolor.wirelesstalk.page.qrcode.QrCodeDialog;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: <访客邀请页面><br>
 */
public class VisitorListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rcv;
    private EditText edtSearchName;
    private ImageView imvSortTime;
    private ImageView imvSortReason;
    private SwipeRefreshLayout swipeRefreshLayout;

    private QrCodeAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter once; it is never replaced, only cleared,
     * refilled or trimmed, with the adapter notified after each change.
     */
    private List<QrCode> qrCodeList = new ArrayList<>();
    /**
     * Field name sent as orderBy with " desc" appended; the two sort headers switch it between
     * effectiveTime and visitorReason.
     */
    private String currentSort = "effectiveTime";

    @Override
    protected Object setLayout() {
        return R.layout.fragment_visitor;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        initViews();
        initListeners();

        // The icons match the starting value of currentSort.
        imvSortTime.setImageResource(R.drawable.ic_sort_y);
        imvSortReason.setImageResource(R.drawable.ic_sort_n);

        // First load shows no loading indicator and no project or license error messages.
        searchQrCodes(false, false, "effectiveTime", edtSearchName.getText().toString());
    }

    private void initViews() {
        rcv = findView(R.id.rcv);
        edtSearchName = findView(R.id.edtSearchName);
        imvSortTime = findView(R.id.imvSortTime);
        imvSortReason = findView(R.id.imvSortReason);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);

        initAdapter();
    }

    private void initAdapter() {
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QrCodeAdapter(qrCodeList, new QrCodeAdapter.OnQrCodeClickCallBack() {
            @Override
            public void onClickDelete(final int position, final QrCode qrCode) {
                showTipDialog(getString(R.string.is_confirm_delete_visitor_qrcode), new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        requestDelete(qrCode);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onClickQrCodeIcon(int position, QrCode qrCode) {
                showQrCode(qrCode);
            }
        });
        rcv.setAdapter(adapter);
    }

    private void showQrCode(QrCode qrCode) {
        // The QR content is the fixed prefix followed by the code id.
        String qrCodeUrl = "tc.qr:" + qrCode.getCodeId();

        QrCodeDialog dialog = new QrCodeDialog(getContext(), qrCodeUrl, qrCode.getVisitorName(), new QrCodeDialog.OnDownloadCallback() {
            @Override
            public void requestPermission() {
                checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        // notify that the storage permission was granted
                        EventBus.getDefault().post(new EventData<>(EventAction.download_qrcode, null));
                    }

                    @Override
                    public void onReject() {

                    }
                });
            }
        });
        dialog.show();
    }

    private void requestDelete(QrCode qrCode) {
        Project project = ProjectCache.get().getCurrentProject();
        // Deletion needs the same project and token checks as a search; a failure stops here with
        // a message and no request.
        if (project == null || project.getProjectToken() == null || project.getProjectToken().getAccess_token() == null) {
            showShort(getString(R.string.project_err));
            return;
        }

        LicenseCode licenseCode = project.getLicenseCode();
        if (licenseCode == null) {
            showShort(getString(R.string.no_license_code));
            return;
        }

        // The license window must contain now: start strictly before now and end strictly after,
        // so a start equal to the current millisecond is rejected. ZonedDateTime.parse throws on
        // text it cannot parse.
        Date startTime = Date.from(ZonedDateTime.parse(licenseCode.getEffectiveTime()).toInstant());
        Date endTime = Date.from(ZonedDateTime.parse(licenseCode.getExpirationTime()).toInstant());
        long currentTime = new Date().getTime();
        if (startTime == null || endTime == null || startTime.getTime() >= currentTime || endTime.getTime() <= currentTime) {
            showShort(getString(R.string.license_code_time_err));
            return;
        }

        // Sends an HTTP DELETE for this code's id, authorised with the project's bearer token, and
        // shows a loading indicator.
        String url = "/acs/mobileapi/qrcodes/" + qrCode.getId();
        RestClient.builder()
                .loading(true, getContext())
                .url(url)
                .header("Authorization", "Bearer " + project.getProjectToken().getAccess_token())
                .callback(new ResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        Log.d(TAG, "deleteQrCode onSuccess: " + data);
                        // A false result keeps the row and shows a failure message.
                        if (data.equals(Boolean.FALSE)) {
                            showShort(getString(R.string.delete_fail));
                            return;
                        }
                        // The row is found again now, since a refresh may have moved or replaced it;
                        // removes and notifies at the same index so the adapter stays in step.
                        int index = qrCodeList.indexOf(qrCode);
                        if (index >= 0) {
                            qrCodeList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.w(TAG, "deleteQrCode onFail: " + msg);
                        // A failed request leaves the list unchanged.
                        showShort("deleteQrCode onFail: " + msg);
                    }
                })
                .build()
                .delete();
    }

    private void initListeners() {
        findView(R.id.imvSearch).setOnClickListener(this);
        findView(R.id.btnVisitorRegist).setOnClickListener(this);
        findView(R.id.vgSortTime).setOnClickListener(this);
        findView(R.id.vgSortReason).setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current sort and search text, shows no loading dialog
                // because the refresh spinner is already visible, but does report errors.
                searchQrCodes(false, true, currentSort, edtSearchName.getText().toString());
            }
        });

        edtSearchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the keyboard's search action is consumed; any other action returns
                    // false so the editor handles it as usual.
                    searchQrCodes(true, true, currentSort, edtSearchName.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Loads the QR codes for the current project into qrCodeList. isLoading controls the loading
     * indicator and isShowErr controls only the project and license messages; the license-time
     * message is always shown. Every exit, success or failure, stops the refresh spinner.
     */
    private void searchQrCodes(boolean isLoading, boolean isShowErr, String orderBy, String visitorName) {
        Project project = ProjectCache.get().getCurrentProject();
        if (project == null || project.getProjectToken() == null || project.getProjectToken().getAccess_token() == null) {
            if (isShowErr) {
                showShort(getString(R.string.search_device_fail_projectinfo_err));
            }
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        LicenseCode licenseCode = project.getLicenseCode();
        if (licenseCode == null) {
            Log.d(TAG, "searchQrCodes: here00001");
            if (isShowErr) {
                showShort(getString(R.string.no_license_code));
            }
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        Date startTime = Date.from(ZonedDateTime.parse(licenseCode.getEffectiveTime()).toInstant());
        Date endTime = Date.from(ZonedDateTime.parse(licenseCode.getExpirationTime()).toInstant());
        long currentTime = new Date().getTime();
        if (startTime == null || endTime == null || startTime.getTime() >= currentTime || endTime.getTime() <= currentTime) {
            showShort(getString(R.string.license_code_time_err));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }


        // The order is always descending; for example, effectiveTime becomes "effectiveTime desc".
        RestClientBuilder builder = RestClient.builder()
                .loading(isLoading, getContext())
                .header("Authorization", "Bearer " + project.getProjectToken().getAccess_token())
                .url("/acs/mobileapi/qrcodes")
                .param("orderBy", orderBy + " desc");
        // With an empty search field, no visitorName parameter is sent.
        if (!TextUtils.isEmpty(visitorName)) {
            builder.param("visitorName", visitorName);
        }
        builder.callback(new ResultDataListCallBack<QrCode>(QrCode.class) {
            @Override
            public void onSuccess(List<QrCode> data) {
                Log.d(TAG, "searchQrCode onSuccess: " + data);
                // The list is cleared only once a response arrives, so a failed request keeps the
                // rows already shown.
                qrCodeList.clear();
                for (QrCode qrCode : data) {
                    // Keeps only codes of the current project with type 1; other entries in the
                    // response are dropped.
                    if (qrCode.getProjectId().equals(project.getId()) && qrCode.getType() == 1) {
                        // The times are rewritten in place on the QrCode objects through TimeUtil,
                        // so the list holds the formatted strings rather than the server's values.
                        String startTimeStr = TimeUtil.dateToyyyy_MM_dd_HH_mm(TimeUtil.utcStringToDate(qrCode.getEffectiveTime()));
                        qrCode.setEffectiveTime(startTimeStr);
                        Log.d(TAG, "searchQrCode onSuccess: startTime = " + startTimeStr);
                        String endTimeStr = TimeUtil.dateToyyyy_MM_dd_HH_mm(TimeUtil.utcStringToDate(qrCode.getExpirationTime()));
                        qrCode.setExpirationTime(endTimeStr);
                        qrCodeList.add(qrCode);
                    }
                }
                // A full refresh is used because the whole list content was replaced.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.w(TAG, "searchQrCode onFail: " + msg);
                showShort("searchQrCode onFail: " + msg);
                swipeRefreshLayout.setRefreshing(false);
            }
        }).build().get();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        // action 3: the visitor QR code list needs refreshing
        if (event.getEventAction() == EventAction.refreshVisitorQrCode && isAlive()) {
            // Repeats the current sort and search text without a loading indicator or project
            // messages.
            searchQrCodes(false, false, currentSort, edtSearchName.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the add-visitor page checks only that a project and a license exist and that the
        // license window contains now; the token is not checked here.
        if (id == R.id.btnVisitorRegist) {
            Project project = ProjectCache.get().getCurrentProject();
            if (project == null) {
                showShort(getString(R.string.project_err));
                return;
            }

            LicenseCode licenseCode = project.getLicenseCode();
            if (licenseCode == null) {
                showShort(getString(R.string.no_license_code));
                return;
            }

            Date startTime = Date.from(ZonedDateTime.parse(licenseCode.getEffectiveTime()).toInstant());
            Date endTime = Date.from(ZonedDateTime.parse(licenseCode.getExpirationTime()).toInstant());
            long currentTime = new Date().getTime();
            if (startTime == null || endTime == null || startTime.getTime() >= currentTime || endTime.getTime() <= currentTime) {
                showShort(getString(R.string.license_code_time_err));
                return;
            }

            startActivity(AddVisitorActivity.class);
        } else if (id == R.id.vgSortTime) {
            // Each sort header sets currentSort, swaps the highlighted icon and reloads with a
            // loading indicator and error messages.
            currentSort = "effectiveTime";
            imvSortTime.setImageResource(R.drawable.ic_sort_y);
            imvSortReason.setImageResource(R.drawable.ic_sort_n);
            searchQrCodes(true, true, currentSort, edtSearchName.getText().toString());
        } else if (id == R.id.vgSortReason) {
            currentSort = "visitorReason";
            imvSortTime.setImageResource(R.drawable.ic_sort_n);
            imvSortReason.setImageResource(R.drawable.ic_sort_y);
            searchQrCodes(true, true, currentSort, edtSearchName.getText().toString());
        } else if (id == R.id.imvSearch) {
            // The search icon behaves like the keyboard's search action.
            searchQrCodes(true, true, currentSort, edtSearchName.getText().toString());
        }
    }

    @Override
    protected boolean useEventBus() {
        // onEventMainThread relies on this fragment being registered with EventBus, which this
        // flag requests from the base fragment.
        return true;
    }
}
