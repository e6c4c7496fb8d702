/*
 * Lists entrance machines by name, with a check icon for each selected one. Tapping a row flips
 * that machine's selected flag and redraws the row. Selection lives on the machine objects in the
 * shared list, so the list's owner reads isSelected directly when it needs the chosen machines.
 */
package com.brirolor.wirelesstalk.page.selectposition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.global.bean.EntranceMachine;
import com.brirolor.wirelesstalk.R;

import java.util.List;

public class DeviceAdapter extends LoadMoreRecycleAdapter<DeviceAdapter.ViewHolder> {
    /**
     * The same list instance the caller passed in; the caller fills or clears it and then notifies
     * the adapter.
     */
    private List<EntranceMachine> machineList;

    public DeviceAdapter(List<EntranceMachine> datas) {
        super(datas, false);
        this.machineList = datas;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_selectposition, parent, false));
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, int position) {
        EntranceMachine machine = machineList.get(position);
        holder.tvName.setText(machine.getName());
        // GONE rather than INVISIBLE, so an unselected row takes no space for the icon.
        holder.imvSelect.setVisibility(machine.isSelected() ? View.VISIBLE : View.GONE);
        holder.vgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the model object itself, then rebinds only this row to update the icon.
                machine.setSelected(!machine.isSelected());
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // A single view type: every row uses the same layout.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView imvSelect;
        private ViewGroup vgItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imvSelect = itemView.findViewById(R.id.imvSelect);
            vgItem = itemView.findViewById(R.id.vgItem);
        }
    }
}
