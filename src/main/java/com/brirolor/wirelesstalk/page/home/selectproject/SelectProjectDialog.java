package com.brirolor.wirelesstalk.page.home.selectproject;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.global.bean.Project;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataListCallBack;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the user's projects from the server and lets them pick one to become the current project.
 * The fetched projects are appended to projectList, which the ProjectAdapter reads, and the check
 * mark starts on the cached current project. Tapping a row only stores the choice in
 * selectedProject and moves the check mark. Confirm saves that choice to ProjectCache and posts a
 * refreshProject event. Cancel, or Confirm with no row tapped, only closes the dialog.
 */
public class SelectProjectDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView rcv;
    private ProjectAdapter projectAdapter;
    /**
     * The adapter reads this same instance, so appending to it and then notifying is enough to
     * show the fetched projects.
     */
    private List<Project> projectList = new ArrayList<>();
    /**
     * This stays null until a row is tapped, so Confirm without a tap saves nothing, even though
     * the cached project shows a check mark.
     */
    private Project selectedProject;

    public SelectProjectDialog(Context context) {
        super(context);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_project;
    }

    @Override
    public void initView() {
        rcv = findViewById(R.id.rcv);
        initAdapter();
    }

    private void initAdapter() {
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only the initial check mark comes from the cache. The cached project is not copied into
        // selectedProject.
        Project currentProject = ProjectCache.get().getCurrentProject();
        projectAdapter = new ProjectAdapter(projectList, currentProject, new ProjectAdapter.OnSelectCallBack() {
            @Override
            public void onSelected(int position) {
                selectedProject = projectList.get(position);
                // The whole list is redrawn so the previously checked row loses its mark and the
                // tapped row gains it.
                projectAdapter.setCurrentProject(selectedProject);
                projectAdapter.notifyDataSetChanged();
            }
        });
        rcv.setAdapter(projectAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        searchProjects();
    }

    private void searchProjects() {
        // This is a GET request authorized with the session's bearer token. getUser() must return
        // a user, or building the header throws.
        String url = "/acs/mobileapi/projects";
        RestClient.builder()
                .loading(true, getContext())
                .url(url)
                .header("Authorization",
                        "Bearer " + UserSessionCache.get().getUser().getAccess_token())
                .callback(new ResultDataListCallBack<Project>(Project.class) {
                    @Override
                    public void onSuccess(List<Project> list) {
                        Log.d(TAG, "searchProject onSuccess: " + list);
                        // A null or empty result shows the no-project message and closes the
                        // dialog, returning before the adapter is touched.
                        if (list == null || list.size() == 0) {
                            showShort(getContext().getString(R.string.no_project));
                            cancel();
                            return;
                        }
                        // Results are appended, not replaced. This method runs only from
                        // onBindView, so the list is filled once.
                        projectList.addAll(list);
                        projectAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the message is shown and the dialog stays open with an empty
                        // list.
                        Log.w(TAG, "searchProject onFail: " + msg);
                        showShort(msg);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            cancel();
        } else if (view.getId() == R.id.btnConfirm) {
            if (selectedProject != null) {
                ProjectCache.get().saveProject(selectedProject);
                // The event carries no project, only the refreshProject action. The saved project
                // can be read from ProjectCache.
                EventBus.getDefault().post(new EventData<>(EventAction.refreshProject, null));
            }

            cancel();
        }
    }
}
