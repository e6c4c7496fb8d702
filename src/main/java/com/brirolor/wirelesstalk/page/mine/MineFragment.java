/*
 * Account tab that shows the signed-in user's name and email, fetched with an authorised GET on
 * the users endpoint. The fetch runs once with a loading indicator when the view is bound, and
 * again without one on pull-to-refresh. Both success and failure stop the refresh spinner. Tapping
 * the rows opens user info, about, or an in-app web page for contact, while help only shows a
 * notice.
 */
package com.brirolor.wirelesstalk.page.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.ui.MSwipeRefreshLayout;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.UserAccountInfo;
import com.brirolor.wirelesstalk.page.about.AboutActivity;
import com.brirolor.wirelesstalk.page.h5.H5Activity;
import com.brirolor.wirelesstalk.page.userinfo.UserInfoActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MSwipeRefreshLayout swipeRefreshLayout;
    private TextView tvAccount;
    private TextView tvEmail;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        initViews();
        initListeners();
        // The first load shows the loading indicator. Refreshes pass false because the swipe
        // spinner already shows progress.
        searchInfo(true);
    }

    private void initViews() {
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        tvAccount = findView(R.id.tvAccount);
        tvEmail = findView(R.id.tvEmail);
    }

    private void initListeners() {
        findView(R.id.vgHelp).setOnClickListener(this);
        findView(R.id.vgAbout).setOnClickListener(this);
        findView(R.id.vgContact).setOnClickListener(this); //联系我们
        findView(R.id.vgUserInfo).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void searchInfo(boolean showLoading) {
        // HTTP请求
        RestClient.builder().loading(showLoading, getContext()).url("/acs/mobileapi/users")
                .header("Authorization", "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataCallBack<UserAccountInfo>(UserAccountInfo.class) {
                    @Override
                    public void onSuccess(UserAccountInfo result) {
                        Log.d(TAG, "searchInfo onSuccess: " + result);
                        // A null result or a null field leaves the current text in place, so a
                        // partial response does not blank out values shown earlier.
                        if (result != null) {
                            if (result.getUserName() != null) {
                                tvAccount.setText(result.getUserName());
                            }

                            if (result.getEmail() != null) {
                                tvEmail.setText(result.getEmail());
                            }
                        }

                        // This runs on every success, whether or not any field was updated, so the
                        // spinner stops in each case.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        Log.w(TAG, "searchInfo onFail: " + errorMessage);
                        // A failure keeps the values already shown and only reports the server
                        // message before stopping the spinner.
                        showShort(errorMessage);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).build().get();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgUserInfo) {
            startActivity(UserInfoActivity.class);
        } else if (id == R.id.vgHelp) {
            // Help only shows an in-development notice and opens nothing.
            showShort("开发中");
        } else if (id == R.id.vgAbout) {
            startActivity(AboutActivity.class);
        } else if (id == R.id.vgContact) {
            // The web page opens through H5Activity, which receives the address and the localized
            // title as bundle extras under the keys url and title.
            Intent intent = new Intent(getContext(), H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://support.example/html/contact.html");
            bundle.putString("title", getString(R.string.contact_us));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads without the loading dialog. Either onSuccess or onFail then
        // resets the spinner.
        searchInfo(false);
    }
}
