/*
 * Shows each entrance machine as a row with its name, an offline marker, and unlock and call
 * actions whose icons and text colors depend on whether the machine is online. The same list goes
 * to the superclass and is read here by adapter position. Taps on either action pass the bound
 * machine to the OnSelectMachineCallBack given at construction. The adapter itself never unlocks
 * or calls anything.
 */
package com.brirolor.wirelesstalk.page.home.device;

import android.graphics.Color;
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
     * Rows are read from this list by position, so it must stay the same instance and contents
     * that the superclass was given.
     */
    private List<EntranceMachine> machineList;
    private OnSelectMachineCallBack onSelectMachineCallBack;

    public DeviceAdapter(List<EntranceMachine> dataList, OnSelectMachineCallBack onSelectMachineCallBack) {
        super(dataList, false);
        this.machineList = dataList;
        this.onSelectMachineCallBack = onSelectMachineCallBack;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindMViewHolder(ViewHolder mViewHolder, int position) {
        // Position indexes the list directly, so the list must hold at least position + 1 machines
        // when a row is bound.
        EntranceMachine machine = machineList.get(position);

        mViewHolder.tvName.setText(machine.getName());
        // The offline marker is visible only when isOnline() is false, and hidden otherwise.
        mViewHolder.imvOffline.setVisibility(machine.isOnline() ? View.GONE : View.VISIBLE);
        // Hidden on every bind, whatever the machine state, so a recycled row never keeps this
        // icon from an earlier use.
        mViewHolder.imvDoorNoClose.setVisibility(View.GONE);

        // Online picks the "_y" drawables and each action's own color. Offline picks the "_n"
        // drawables, and both labels get the same "#C4C6CB" color.
        mViewHolder.imvUnlock.setImageResource(machine.isOnline() ?
                R.drawable.ic_unlock_y : R.drawable.ic_unlock_n);
        mViewHolder.tvUnlock.setTextColor(machine.isOnline() ?
                Color.parseColor("#1677FF") : Color.parseColor("#C4C6CB"));
        mViewHolder.imvCall.setImageResource(machine.isOnline() ?
                R.drawable.ic_call_y : R.drawable.ic_call_n);
        mViewHolder.tvCall.setTextColor(machine.isOnline() ?
                Color.parseColor("#FE6C55") :Color.parseColor("#C4C6CB"));

        // Listeners are set again on each bind so a recycled holder reports the machine it now
        // shows. Clicks still fire for offline machines, so any online check belongs in the
        // callback.
        mViewHolder.vgUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectMachineCallBack.onUnlock(machine);
            }
        });

        mViewHolder.vgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectMachineCallBack.onCall(machine);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    /**
     * Caches the row's child views once per inflated layout so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView imvOffline;
        private ImageView imvDoorNoClose;
        private ViewGroup vgUnlock;
        private ImageView imvUnlock;
        private TextView tvUnlock;
        private ViewGroup vgCall;
        private ImageView imvCall;
        private TextView tvCall;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            imvOffline = itemView.findViewById(R.id.imvOffline);
            imvDoorNoClose = itemView.findViewById(R.id.imvDoorNoClose);
            vgUnlock = itemView.findViewById(R.id.vgUnlock);
            imvUnlock = itemView.findViewById(R.id.imvUnlock);
            tvUnlock = itemView.findViewById(R.id.tvUnlock);
            vgCall = itemView.findViewById(R.id.vgCall);
            imvCall = itemView.findViewById(R.id.imvCall);
            tvCall = itemView.findViewById(R.id.tvCall);
        }
    }

    /**
     * The receiver of the two row actions. Each method gets the EntranceMachine of the tapped row.
     */
    public interface OnSelectMachineCallBack {
        void onUnlock(EntranceMachine machine);
        void onCall(EntranceMachine machine);
    }
}
