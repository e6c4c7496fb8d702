/*
 * Lists projects by name and highlights the row whose id matches currentProject, with a check icon
 * plus different background and text colors. Tapping a row does not change the highlight; it only
 * reports the row's position to OnSelectCallBack. To move the highlight, the owner calls
 * setCurrentProject and then notifies the adapter so rows are rebound.
 */
package com.brirolor.wirelesstalk.page.selectposition;

import android.graphics.Color;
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
     * The project to highlight; null means no row is highlighted.
     */
    private Project currentProject;
    private OnSelectCallBack onSelectCallBack;

    public ProjectAdapter(List<Project> datas, Project currentProject, OnSelectCallBack onSelectCallBack) {
        super(datas, false);
        this.dataList = datas;
        this.currentProject = currentProject;
        this.onSelectCallBack = onSelectCallBack;
    }

    /**
     * Only stores the value; rows keep their old styling until the caller triggers a rebind.
     */
    public void setCurrentProject(Project currentProject) {
        this.currentProject = currentProject;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_selectposition, parent, false));
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, int position) {
        Project project = dataList.get(position);
        holder.tvName.setText(project.getName());
        if (currentProject != null) {
            // Matches by id, not by object identity, so a separately loaded copy of the current
            // project still highlights; currentProject's id must be non-null.
            if (currentProject.getId().equals(project.getId())) {
                holder.imvSelect.setVisibility(View.VISIBLE);
                holder.vgRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.tvName.setTextColor(Color.parseColor("#1677FF"));
            } else {
                holder.imvSelect.setVisibility(View.GONE);
                holder.vgRoot.setBackgroundColor(Color.parseColor("#F5F5F5"));
                holder.tvName.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            // With no current project, every row gets the unselected style.
            holder.imvSelect.setVisibility(View.GONE);
            holder.vgRoot.setBackgroundColor(Color.parseColor("#F5F5F5"));
            holder.tvName.setTextColor(Color.parseColor("#333333"));
        }
        holder.vgRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; the callback maps it back into the
                // owner's list.
                onSelectCallBack.onSelected(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // A single view type: every row uses the same layout.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup vgRoot;
        private ImageView imvSelect;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            vgRoot = itemView.findViewById(R.id.vgRoot);
            tvName = itemView.findViewById(R.id.tvName);
            imvSelect = itemView.findViewById(R.id.imvSelect);
        }
    }

    /**
     * Implemented by the owner to react to a tapped project position.
     */
    public interface OnSelectCallBack {
        void onSelected(int position);
    }
}
