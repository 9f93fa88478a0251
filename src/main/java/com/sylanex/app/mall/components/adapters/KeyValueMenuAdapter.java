/*
 * Shows a list of KeyValueItem entries as menu rows: ListAdapterBase supplies the row view and its
 * holder, and bindView fills the title and marks checked entries with a visible icon and the
 * yellow_ff822c text color, others with no icon and gray_666666.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.KeyValueItem;

import java.util.List;

public class KeyValueMenuAdapter extends ListAdapterBase {

    public KeyValueMenuAdapter(List<KeyValueItem> dataList, Context context) {
        super(dataList, context);
    }

    /**
     * Position is ignored, so every row shares one layout and recycled views fit any entry.
     */
    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_productlist_menu;
    }

    @Override
    public View bindView(int position, View v, ViewHolder holder) {
        TextView title = holder.findView(R.id.textview_categroydetial);
        ImageView icon = holder.findView(R.id.imageview_icon);
        KeyValueItem item = (KeyValueItem) getItem(position);
        if (item != null) {
            title.setText(item.Name);
        }
        // GONE rather than INVISIBLE, so unchecked rows do not keep room for the icon.
        icon.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        title.setTextColor(this.getColor(item.checked ? R.color.yellow_ff822c : R.color.gray_666666));

        return v;
    }
}
