/*
 * Binds each shipping address entity into a list row from item_addressdetail, showing consignee
 * name, phone, street address and a mark for the default flag. The row has three action areas: set
 * default, edit and delete. Each one forwards its click, with the row position and entity, to one
 * OnAddressActionListener that the hosting screen registers through setOnAddressActionListener.
 * With no listener registered, clicks do nothing.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;

import java.util.List;

public class AddressAdapter extends ListAdapterBase<AddressDetailEntity> {

    /**
     * Single receiver for all row actions. It is read at click time rather than bind time, so a
     * listener set after rows are shown still gets their clicks.
     */
    private OnAddressActionListener listener;

    public AddressAdapter(List<AddressDetailEntity> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_addressdetail;
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {

        TextView nameText = holder.findView(R.id.textview_consigneename);
        TextView phoneText = holder.findView(R.id.textview_phone);
        TextView addressText = holder.findView(R.id.textivew_detailaddress);
        ImageView chooseImage = holder.findView(R.id.imageview_address);

        LinearLayout deleteLayout = holder.findView(R.id.layout_delete);
        LinearLayout editLayout = holder.findView(R.id.layout_edit);
        LinearLayout chooseLayout = holder.findView(R.id.layout_default);

        // Rows are reused, so old handlers are cleared first. When itemAt returns null, the row
        // then keeps no handler that points at an earlier entity.
        chooseLayout.setOnClickListener(null);
        deleteLayout.setOnClickListener(null);
        editLayout.setOnClickListener(null);

        final AddressDetailEntity entity = itemAt(position);
        if (entity != null) {

            nameText.setText(entity.ConsigneeName);
            phoneText.setText(entity.ConsigneePhone);
            addressText.setText(entity.StreetAddress);
            // The orange icon marks the default address and every other row gets the unchosen
            // icon, so a reused row never keeps an old mark.
            chooseImage.setImageResource(entity.IsDefault ? R.mipmap.icon_choose_orange : R.mipmap.icon_choose_no);


            //设置默认
            chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSetDefault(position, entity);
                    }
                }
            });

            //编辑
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEdit(position, entity);
                    }
                }
            });

            //删除
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(position, entity);
                    }
                }
            });
        }

        return convertView;
    }

    public void setOnAddressActionListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the position captured at bind time and the entity bound there. The adapter
     * changes none of its own data in any of them.
     */
    public interface OnAddressActionListener {
        void onSetDefault(int position, AddressDetailEntity address);

        void onEdit(int position, AddressDetailEntity address);

        void onDelete(int position, AddressDetailEntity address);
    }
}
