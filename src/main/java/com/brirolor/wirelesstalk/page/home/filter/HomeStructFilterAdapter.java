/*
 * Lists project structures by name, with the text color chosen from each entry's own selected
 * flag. The adapter never changes that flag. A tap only reports the row index to the
 * OnItemClickListener, which decides what to change and must refresh the list itself.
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

public class HomeStructFilterAdapter extends LoadMoreRecycleAdapter<HomeStructFilterAdapter.ViewHolder> {
    /**
     * The same list passed to the superclass. Rows are read from it by position.
     */
    private List<ProjectStruct> projectStructList;
    private OnItemClickListener onItemClickListener;

    public HomeStructFilterAdapter(List<ProjectStruct> projectStructList, OnItemClickListener onItemClickListener) {
        super(projectStructList, false);
        this.projectStructList = projectStructList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_struct, parent, false));
    }

    @Override
    public void onBindMViewHolder(ViewHolder mViewHolder, int position) {
        // No bounds check, so the list must be at least position + 1 long when binding.
        ProjectStruct projectStruct = projectStructList.get(position);

        mViewHolder.tvName.setText(projectStruct.getName());

        // The bean's own isSelected() drives the color, so the row changes color only after the
        // flag changes and the row is bound again.
        if (projectStruct.isSelected()) {
            mViewHolder.tvName.setTextColor(Color.parseColor("#323233"));
        } else {
            mViewHolder.tvName.setTextColor(Color.parseColor("#969799"));
        }

        mViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is the one captured at bind time. If the list is reordered without
                // rebinding, it can name a different entry.
                onItemClickListener.onItemClick(position);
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

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
