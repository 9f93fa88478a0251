/*
 * Lists refund reasons as a single-choice list. A row click marks the item equal to the clicked
 * one as checked, clears the rest and rebinds so the selection icons follow. getCheckedItem reads
 * the choice back.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.KeyValueItem;

import java.util.List;

public class RefundReasonAdapter extends ListAdapterBase<KeyValueItem> {

    public RefundReasonAdapter(List<KeyValueItem> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_refund;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        LinearLayout linearLayout_content = holder.findView(R.id.layout_content);
        ImageView imageView_isselect = holder.findView(R.id.imageview_isselect);
        TextView textView_countent = holder.findView(R.id.textview_countent);
        final KeyValueItem keyValueEntity = (KeyValueItem) getItem(position);
        textView_countent.setText(keyValueEntity.Name);
        imageView_isselect.setSelected(keyValueEntity.checked);

        linearLayout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is compared with equals, so any item equal to the clicked one is also
                // checked; notifyDataSetChanged then redraws every row's icon.
                for (KeyValueItem item : items) {
                    item.checked = item.equals(keyValueEntity);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public KeyValueItem getCheckedItem() {

        // Returns the first checked item, or null when the list is missing or nothing has been
        // chosen yet.
        if (items == null) return null;

        for (KeyValueItem item : items) {
            if (item.checked) {
                return item;
            }
        }
        return null;
    }
}
