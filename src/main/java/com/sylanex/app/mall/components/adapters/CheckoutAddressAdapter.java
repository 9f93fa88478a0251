/*
 * Lists checkout addresses in a picker, showing each address text, an optional business name and a
 * selection indicator. The caller marks the chosen address with setSelection, and each bind
 * compares the row against the stored id and type.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CheckoutAddressEntity;

import java.util.List;

public class CheckoutAddressAdapter extends ListAdapterBase<CheckoutAddressEntity> {
    public CheckoutAddressAdapter(List<CheckoutAddressEntity> addresses, Context ctx) {
        super(addresses, ctx);
    }

    private int selectedId;
    private int selectedType;

    @Override
    public int getLayoutRes(int i) {
        return R.layout.item_checkoutaddresspicker;
    }

    @Override
    public View bindView(final int position, View view, final ViewHolder holder) {
        TextView address = holder.findView(R.id.textview_address);
        ImageView indicator = holder.findView(R.id.imageview_indicator);
        TextView businessName = holder.findView(R.id.textview_skuname);
        TextView businessTag = holder.findView(R.id.textview_business);
        LinearLayout layoutBusiness = holder.findView(R.id.layout_business);
        CheckoutAddressEntity addr = itemAt(position);
        // The business block is hidden first and shown only when skuName is non-empty, so a
        // recycled row does not keep a previous row's business name visible.
        layoutBusiness.setVisibility(View.GONE);
        if (addr != null) {
            if (!TextUtils.isEmpty(addr.skuName)) {
                layoutBusiness.setVisibility(View.VISIBLE);
                businessName.setText(addr.skuName);
            }
            address.setText(addr.Address);
            // Both fields must match: after setSelection(5, 2), an address with Id 5 but type 1
            // stays unselected. Before any call both stored values are 0.
            indicator.setSelected(addr.AddressType == selectedType && addr.Id == selectedId);
        }
        return view;
    }

    /**
     * 选择地址
     *
     * @param id 地址ID
     * @param t  地址类型
     */
    public void setSelection(int id, int t) {
        // Nothing is notified here, so the indicator changes only when rows are bound again.
        this.selectedId = id;
        this.selectedType = t;
    }
}
