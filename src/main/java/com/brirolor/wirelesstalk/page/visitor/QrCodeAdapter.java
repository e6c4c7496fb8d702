/*
 * Binds a list of visitor QR code records to rows in a load-more recycler list, using one layout
 * and one view type for all rows. Each row shows the visitor's details, validity window and
 * temporary password. Delete and QR-icon taps are forwarded to a callback supplied by the owner,
 * which decides what to do with them.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.bean.QrCode;

import java.util.List;

public class QrCodeAdapter extends LoadMoreRecycleAdapter<QrCodeAdapter.ViewHolder> {
    private List<QrCode> qrCodeList;

    private OnQrCodeClickCallBack onQrCodeClickCallBack;

    /**
     * The same list object is given to the base adapter and kept here for binding, so rows show
     * whatever the owner has put in that list.
     */
    public QrCodeAdapter(List<QrCode> data, OnQrCodeClickCallBack onQrCodeClickCallBack) {
        super(data, false);
        this.qrCodeList = data;
        this.onQrCodeClickCallBack = onQrCodeClickCallBack;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_qrcode_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the single item layout, so only one type is returned.
        return 0;
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, int position) {
        QrCode qrCode = qrCodeList.get(position);
        holder.tvName.setText(qrCode.getVisitorName());
        holder.tvReason.setText(qrCode.getVisitorReason());
        holder.tvPhone.setText(qrCode.getVisitorTelephoneNumber());
        holder.tvEmail.setText(qrCode.getVisitorEmail());
        // Start and end times are shown exactly as received, on two lines joined by " ~ ".
        holder.tvValidity.setText(qrCode.getEffectiveTime() + " ~ \n" + qrCode.getExpirationTime());
        holder.tvTempPassword.setText(qrCode.getPassword());

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete reports the holder's current adapter position at tap time, while the icon
                // tap reports the position captured when the row was bound.
                onQrCodeClickCallBack.onClickDelete(holder.getAdapterPosition(), qrCode);
            }
        });
        holder.imvQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQrCodeClickCallBack.onClickQrCodeIcon(position, qrCode);
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvReason, tvPhone, tvEmail, tvValidity, tvTempPassword;
        private Button btnDelete;
        private ImageView imvQrCode;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvReason = itemView.findViewById(R.id.tvReason);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvValidity = itemView.findViewById(R.id.tvValidity);
            tvTempPassword = itemView.findViewById(R.id.tvTempPassword);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            imvQrCode = itemView.findViewById(R.id.imvQrCode);
        }
    }


    /**
     * Implemented by the owning screen; both methods receive the row position and the QrCode
     * record for that row.
     */
    public interface OnQrCodeClickCallBack {
        void onClickDelete(int position, QrCode qrCode);

        void onClickQrCodeIcon(int position, QrCode qrCode);
    }
}
