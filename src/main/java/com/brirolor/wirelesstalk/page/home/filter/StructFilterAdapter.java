/*
 * Lists project structures by name and toggles a selection on tap. The selection is kept in a
 * separate Boolean list that runs parallel to the structures, so their own selected flags are
 * never touched. The caller owns that flag list and reads it back later to decide what to apply.
 */
package com.brirolor.wirelesstalk.page.home.filter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.ProjectStruct;

import java.util.List;

public class StructFilterAdapter extends LoadMoreRecycleAdapter<StructFilterAdapter.ViewHolder> {
    private List<ProjectStruct> projectStructList;
    /**
     * Entry i holds the pending selection for projectStructList entry i. The list must be at least
     * as long as the structure list and must not hold nulls.
     */
    private List<Boolean> selectTagList;

    public StructFilterAdapter(List<ProjectStruct> dataList, List<Boolean> selectTagList) {
        super(dataList, false);
        this.projectStructList = dataList;
        this.selectTagList = selectTagList;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_struct_filter, parent, false));
    }

    @Override
    public void onBindMViewHolder(ViewHolder mViewHolder, int position) {
        ProjectStruct projectStruct = projectStructList.get(position);
        // The value is unboxed in the if below, so a null entry here would throw a
        // NullPointerException.
        Boolean isSelected = selectTagList.get(position);

        mViewHolder.tvName.setText(projectStruct.getName());

        if (isSelected) {
            mViewHolder.tvName.setTextColor(Color.parseColor("#1677FF"));
        } else {
            mViewHolder.tvName.setTextColor(Color.parseColor("#333333"));
        }

        mViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is replaced in place by removing and re-adding it at the same index, so
                // the size stays the same. For example, [true, false] tapped at 1 becomes [true,
                // true]. notifyItemChanged then rebinds only that row, which updates its color and
                // recaptures the new flag for the next tap.
                selectTagList.remove(position);
                selectTagList.add(position, !isSelected);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
