/*
 * Lists projects by name and shows a check image on the row whose id matches the current project.
 * The current project is held apart from the list and replaced through setCurrentProject. That
 * setter does not notify, so the caller must refresh the rows. A tap only reports the row index to
 * OnSelectCallBack, and the adapter does not move the check mark itself.
 */
package com.brirolor.wirelesstalk.page.home.selectproject;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.global.bean.Project;
import com.brirolor.wirelesstalk.R;

import java.util.List;

public class ProjectAdapter extends LoadMoreRecycleAdapter<ProjectAdapter.ViewHolder> {
    private List<Project> dataList;
    /**
     * This may be null, which means no row shows the check image.
     */
    private Project currentProject;
    private OnSelectCallBack onSelectCallBack;

    public ProjectAdapter(List<Project> dataList, Project currentProject, OnSelectCallBack onSelectCallBack) {
        super(dataList, false);
        this.dataList = dataList;
        this.currentProject = currentProject;
        this.onSelectCallBack = onSelectCallBack;
    }

    /**
     * Only stores the value. Rows change only after the caller triggers a rebind, for example with
     * notifyDataSetChanged.
     */
    public void setCurrentProject(Project currentProject) {
        this.currentProject = currentProject;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_project, parent, false));
    }

    @Override
    public void onBindMViewHolder(ViewHolder mViewHolder, int position) {
        Project project = dataList.get(position);

        mViewHolder.tvName.setText(project.getName());

        // With no current project, every row hides the check image.
        if (currentProject == null) {
            mViewHolder.imvSelect.setVisibility(View.GONE);
        } else {
            // Matching is by id using equals(), so another Project instance with the same id still
            // gets the check. A null id on the current project would throw a NullPointerException
            // here.
            if (currentProject.getId().equals(project.getId())) {
                mViewHolder.imvSelect.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.imvSelect.setVisibility(View.GONE);
            }
        }

        mViewHolder.vgRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the index captured at bind time. The receiver looks it up in the same
                // list.
                onSelectCallBack.onSelected(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup vgRoot;
        private TextView tvName;
        private ImageView imvSelect;

        public ViewHolder(View itemView) {
            super(itemView);

            vgRoot = itemView.findViewById(R.id.vgRoot);
            tvName = itemView.findViewById(R.id.tvName);
            imvSelect = itemView.findViewById(R.id.imvSelect);
        }
    }

    public interface OnSelectCallBack {
        void onSelected(int position);
    }

}
