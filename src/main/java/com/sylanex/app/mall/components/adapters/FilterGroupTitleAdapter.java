/*
 * Renders filter group names as a column of title rows: the row at the base class's selectedIndex
 * gets a white background and the others a light gray one, while the text colour follows each
 * entity's Checked flag. It has no refresh override, so the shown code here only reads the Checked
 * flags.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.FilterGroupEntity;

import java.util.List;

public class FilterGroupTitleAdapter extends ListAdapterBase{

    public FilterGroupTitleAdapter(List<FilterGroupEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_productlist_menu1;
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        LinearLayout layout_root = holder.findView(R.id.layout_root);
        TextView textview_title = holder.findView(R.id.textview_title); // 标题
        ImageView imageview_title = holder.findView(R.id.imageview_title);

        FilterGroupEntity filterGroupEntity = (FilterGroupEntity) getItem(position);
        if (filterGroupEntity != null) {
            textview_title.setText(filterGroupEntity.Name);
        }

        // Selection sets the background and Checked sets the text colour, independently: a row can
        // be the selected one without being checked, and the reverse.
        layout_root.setBackgroundResource(position == selectedIndex ? R.color.white_FFFFFFFF : R.color.gray_f8f8f8);
        textview_title.setTextColor(getColor(filterGroupEntity.Checked ? R.color.yellow_ff822c : R.color.gray_666666));

        return convertView;
    }
}
