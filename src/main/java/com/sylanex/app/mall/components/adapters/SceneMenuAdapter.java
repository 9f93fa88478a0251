/*
 * Lists SceneEntity items as menu rows in the same layout as the key-value menu, showing each
 * scene's name and marking checked scenes with an icon and the yellow_ff822c text color. Calling
 * refresh on a position flips that scene's checked flag and then lets ListAdapterBase redraw it,
 * so a row's selection is toggled, not set.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.SceneEntity;

import java.util.List;

public class SceneMenuAdapter extends ListAdapterBase {

    public SceneMenuAdapter(List<SceneEntity> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_productlist_menu;
    }

    @Override
    public View bindView(int position, View v, ViewHolder holder) {
        TextView title = holder.findView(R.id.textview_categroydetial);
        ImageView icon = holder.findView(R.id.imageview_icon);
        SceneEntity item = (SceneEntity) getItem(position);
        if (item != null) {
            title.setText(item.Name);
        }
        icon.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        title.setTextColor(this.getColor(item.checked ? R.color.yellow_ff822c : R.color.gray_666666));

        return v;
    }

    @Override
    public void refresh(int position) {
        SceneEntity item = (SceneEntity) this.itemAt(position);
        // The flag is flipped before super.refresh so the redraw binds the new state; calling
        // refresh twice on one position leaves it as it was.
        item.checked = !item.checked;
        super.refresh(position);
    }
}
