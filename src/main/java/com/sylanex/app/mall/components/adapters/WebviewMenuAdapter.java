/*
 * Shows menu entries for a web view screen, each an icon resource and a name. Taps go to the base
 * class listener with the position and model. When the style set by setMenuStyle is 1, the name of
 * any entry whose isEnabled flag is true turns orange. selectMenu sets that flag so only entries
 * equal to the given menu carry it, then redraws.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.models.WebviewMenuModel;

import java.util.List;

public class WebviewMenuAdapter extends BaseRecycleViewAdapter<WebviewMenuAdapter.ViewHolder, WebviewMenuModel>{

    private int menuStyle;
    private Context menuContext;

    public WebviewMenuAdapter(Context context, List<WebviewMenuModel> items) {
        super(context, items);
        menuContext = context;
    }

    @Override
    ViewHolder createItemViewHolder(View view, int itemType) {
        return createViewHolder(view, itemType);
    }

    @Override
    void bindItemViewHolder(ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    ViewHolder createViewHolder(View view, int itemType){
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    void bindItemView(ViewHolder viewHolder, final int position){
        final WebviewMenuModel menu = getItem(position);
        if(menu != null){

            viewHolder.iconImage.setImageResource(menu.MenuIcon);
            viewHolder.nameText.setText(menu.MenuName);
            // Black is set first on every bind so a recycled row loses any earlier orange. Only
            // style 1 with isEnabled overrides it; every other style stays black.
            viewHolder.nameText.setTextColor(menuContext.getResources().getColor(R.color.black_333333));
            if(menuStyle > 0){
                if(menuStyle == 1){
                    if(menu.isEnabled){
                        viewHolder.nameText.setTextColor(menuContext.getResources().getColor(R.color.yellow_ff822c));
                    }
                }
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(v, position, menu);
                    }
                }
            });
        }
    }

    public void selectMenu(WebviewMenuModel menu){
        // An empty or missing list returns before any redraw.
        if(items == null || items.size() <= 0) return;
        for (WebviewMenuModel item : items) {
            // Entries are compared by equals, so passing null or a menu not in the list clears
            // every flag. E.g. with style 1, selectMenu(items.get(2)) turns only the third name
            // orange.
            item.isEnabled = item.equals(menu);
        }
        notifyDataSetChanged();
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_webviewmenu;
    }

    @Override
    int getItemType(int i) {
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView iconImage;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = (ImageView) itemView.findViewById(R.id.imageview_icon);
            nameText = (TextView) itemView.findViewById(R.id.textview_menuname);
        }
    }

    public void setMenuStyle(int style) {
        // No redraw happens here, so the style applies only to rows bound afterwards.
        this.menuStyle = style;
    }
}
