package com.brirolor.wirelesstalk.page.home.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.ProjectStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which project structures are selected, keeping each choice in a copy of the
 * flags until a button is pressed. The constructor copies every structure's isSelected() into
 * selectedTagList, and StructFilterAdapter toggles those copies. Confirm writes the copies back
 * onto the structures, while Clear sets every structure to unselected. Both buttons then call
 * OnConfirmListener and close the dialog. Until a button is pressed, the structures themselves
 * stay unchanged.
 */
public class StructFilterDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView rcv;
    private List<ProjectStruct> projectStructList;
    private StructFilterAdapter structFilterAdapter;
    private OnConfirmListener onConfirmListener;
    /**
     * The pending flags, one per structure and in the same order. They are filled in the
     * constructor and changed in place by the adapter.
     */
    private List<Boolean> selectedTagList = new ArrayList<>();

    public StructFilterDialog(Context context, List<ProjectStruct> projectStructList, OnConfirmListener onConfirmListener) {
        super(context);
        this.projectStructList = projectStructList;
        this.onConfirmListener = onConfirmListener;

        // 初始化选中状态
        for (int i = 0; i < projectStructList.size(); i++) {
            selectedTagList.add(projectStructList.get(i).isSelected());
        }
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_struct_filter;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        rcv = findViewById(R.id.rcv);

        initAdapter();
    }

    private void initAdapter() {
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this dialog's flag list, so its toggles are exactly what the Confirm
        // branch reads back.
        structFilterAdapter = new StructFilterAdapter(projectStructList, selectedTagList);
        rcv.setAdapter(structFilterAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnClear) {
            // 重置所有标签
            for (int i = 0; i < projectStructList.size(); i++) {
                projectStructList.get(i).setSelected(false);
            }
            onConfirmListener.onConfirm();
            cancel();
        } else if (view.getId() == R.id.btnConfirm) {
            // 将选中状态应用到projectStructList
            for (int i = 0; i < selectedTagList.size(); i++) {
                boolean isSelected = selectedTagList.get(i);
                projectStructList.get(i).setSelected(isSelected);
            }
            // The listener runs after the flags are applied, so it sees the new selection before
            // the dialog closes.
            onConfirmListener.onConfirm();
            cancel();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
