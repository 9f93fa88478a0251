/*
 * Shows filter groups as a multi-select menu in which each row displays the group name plus, when
 * its Checked flag is set, a visible icon and highlighted text colour. Taps go through refresh,
 * which rewrites the Checked flags across the shared items list before handing the position to the
 * base class.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.FilterGroupEntity;

import java.util.List;

public class FilterGroupMenuAdapter extends ListAdapterBase {

    public FilterGroupMenuAdapter(List<FilterGroupEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_productlist_menu;
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        TextView textview_categroydetial = holder.findView(R.id.textview_categroydetial);
        ImageView imageview_icon = holder.findView(R.id.imageview_icon);
        FilterGroupEntity filterGroupEntity = (FilterGroupEntity) getItem(position);
        textview_categroydetial.setText(filterGroupEntity.Name);
        // Checked drives both the icon and the text colour, so a recycled view is fully redrawn
        // from the entity's state.
        imageview_icon.setVisibility(filterGroupEntity.Checked ? View.VISIBLE : View.GONE);
        textview_categroydetial.setTextColor(getColor(filterGroupEntity.Checked ? R.color.yellow_ff822c : R.color.gray_666666));
        return convertView;
    }

    @Override
    public void refresh(int position) {
        FilterGroupEntity selectedEntity = (FilterGroupEntity) itemAt(position);
        // Id 为 -1 的项与其他项互斥
        if (selectedEntity.Id == -1) {
            // Selecting an Id -1 entry checks every entry whose Id is -1 and unchecks all others;
            // for Ids [-1, 3, 8], tapping position 0 leaves only position 0 checked.
            for (int index = 0; index < items.size(); index++) {
                FilterGroupEntity categoryEntity = (FilterGroupEntity) items.get(index);
                categoryEntity.Checked = (selectedEntity.Id == categoryEntity.Id);
            }
        } else {
            // Otherwise only the tapped entry toggles and every Id -1 entry is cleared: tapping
            // position 2 in [-1, 3, 8] unchecks Id -1 and flips Id 8, while Id 3 keeps its state.
            for (int index = 0; index < items.size(); index++) {
                FilterGroupEntity categoryEntity = (FilterGroupEntity) items.get(index);
                if (categoryEntity.Id == -1)
                    categoryEntity.Checked = false;
                else if (position == index)
                    categoryEntity.Checked = !categoryEntity.Checked;
            }
        }
        // Runs only after every flag has been rewritten, so the base class sees the final state.
        super.refresh(position);
    }
}
