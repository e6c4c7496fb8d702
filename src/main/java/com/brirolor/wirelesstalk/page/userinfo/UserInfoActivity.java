/*
 * Shows the signed-in user's account details and the names of their projects, and offers logout
 * and password change. On bind, the views and listeners are set up and two independent GET
 * requests run: one fills in account, email and phone, and the other joins project names into one
 * line. Pull-to-refresh reruns both requests without the loading dialog. Only the profile
 * request's callbacks stop the refresh spinner. Logout, after confirmation, clears the user and
 * people caches and posts a toLogin event for subscribers.
 */
package com.brirolor.wirelesstalk.page.userinfo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.base.ProjectBaseActivity;
import com.brirolor.global.bean.Project;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultDataListCallBack;
import com.brirolor.global.ui.MSwipeRefreshLayout;
import com.brirolor.global.user.PeopleCache;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.UserAccountInfo;
import com.brirolor.wirelesstalk.page.password.ChangePswActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends ProjectBaseActivity implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener {
    /**
     * Account and email each appear twice, in a header pair and a detail pair, so both views are
     * updated together.
     */
    private TextView tvAccount, tvEmail;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private TextView tvAccount2, tvEmail2, tvPhone, tvProjects;

    @Override
    protected Object setLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        initViews();
        initListeners();
        // The first load shows a loading dialog; refreshes pass false because the swipe spinner
        // already shows progress.
        searchInfo(true);
        searchProjects();
    }

    private void initViews() {
        tvAccount = findView(R.id.tvAccount);
        tvEmail = findView(R.id.tvEmail);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        tvAccount2 = findView(R.id.tvAccount2);
        tvEmail2 = findView(R.id.tvEmail2);
        tvPhone = findView(R.id.tvPhone);
        tvProjects = findView(R.id.tvProjects);
    }

    private void initListeners() {
        findView(R.id.vgBack).setOnClickListener(this);
        findView(R.id.btnLogout).setOnClickListener(this);
        findView(R.id.btnChangePsw).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Sends the cached user's access token as a bearer header. Each field is written only when the
     * response has it, so a null field keeps whatever text the view already shows.
     */
    private void searchInfo(final boolean isShowLoading) {
        RestClient.builder()
                .loading(isShowLoading, getContext())
                .url("/acs/mobileapi/users")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataCallBack<UserAccountInfo>(UserAccountInfo.class) {
                    @Override
                    public void onSuccess(UserAccountInfo data) {
                        Log.d(TAG, "searchInfo onSuccess: " + data);
                        if (data != null) {
                            if (data.getUserName() != null) {
                                tvAccount.setText(data.getUserName());
                                tvAccount2.setText(data.getUserName());
                            }
                            if (data.getEmail() != null) {
                                tvEmail.setText(data.getEmail());
                                tvEmail2.setText(data.getEmail());
                            }
                            if (data.getPhoneNumber() != null) {
                                tvPhone.setText(data.getPhoneNumber());
                            }
                        }
                        // Called on both success and failure, so the swipe spinner stops whatever
                        // the outcome; the project request never touches it.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int status, String message) {
                        Log.w(TAG, "searchInfo onFail: " + message);
                        showShort(message);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .build().get();
    }


    /**
     * Sent without a loading dialog, so it runs alongside the profile request. An empty, null or
     * failed result clears the project text.
     */
    private void searchProjects() {
        RestClient.builder()
                .url("/acs/mobileapi/projects")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataListCallBack<Project>(Project.class) {
                    @Override
                    public void onSuccess(List<Project> data) {
                        Log.d(TAG, "searchProject onSuccess: " + data);
                        if (data == null || data.size() == 0) {
                            tvProjects.setText("");
                            return;
                        }
                        // Names are joined with a slash and no trailing separator; for example,
                        // projects named A, B and C show as "A/B/C".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < data.size(); i++) {
                            sb.append(data.get(i).getName());
                            if (i < data.size() - 1) {
                                sb.append("/");
                            }
                        }
                        tvProjects.setText(sb.toString());
                    }

                    @Override
                    public void onFail(int status, String message) {
                        Log.w(TAG, "searchProject onFail: " + message);
                        tvProjects.setText("");
                    }
                })
                .build().get();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vgBack) {
            finish();
        } else if (view.getId() == R.id.btnLogout) {
            showTipDialog(getString(R.string.isConfirmLogout), new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    // The user and people caches are emptied first, then this screen closes and
                    // the toLogin event is posted; cancelling the dialog does nothing.
                    UserSessionCache.get().clear();
                    PeopleCache.get().clear();
                    finish();
                    // action 1: back to login
                    EventBus.getDefault().post(new EventData(EventAction.toLogin, null));
                }

                @Override
                public void onCancel() {
                }
            });

        } else if (view.getId() == R.id.btnChangePsw) {
            startActivity(ChangePswActivity.class);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads both the profile and the project list, the profile without the loading dialog.
        searchInfo(false);
        searchProjects();
    }
}
