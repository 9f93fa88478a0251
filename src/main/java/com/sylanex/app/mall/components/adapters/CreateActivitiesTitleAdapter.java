/*
 * Shows a row of filter tabs, each a MinePartyActivitiesActivity.FilterItem, and marks the
 * selected ones through the label's enabled state. A tap reports the item and its position to the
 * base class listener, and selectTab moves the selection by status value and redraws every row.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.activities.MinePartyActivitiesActivity;

import java.util.Iterator;
import java.util.List;

public class CreateActivitiesTitleAdapter extends BaseRecycleViewAdapter {

    public CreateActivitiesTitleAdapter(Context context, List items) {
        super(context, items);
    }

    ViewHolder createTitleViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    void bindTitleViewHolder(ViewHolder holder, final int position) {
        final MinePartyActivitiesActivity.FilterItem item = (MinePartyActivitiesActivity.FilterItem)this.getItem(position);
        if(item != null) {
            // An empty label leaves the text that the recycled view already held.
            if(!TextUtils.isEmpty(item.label)) {
                holder.titleText.setText(item.label);
            }

            // Selection is expressed only through the text view's enabled state, which the layout
            // can style.
            holder.titleText.setEnabled(item.selected);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(CreateActivitiesTitleAdapter.this.listener != null) {
                        CreateActivitiesTitleAdapter.this.listener.onItemClick(view, position, item);
                    }

                }
            });
        }

    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return this.createTitleViewHolder(view, viewType);
    }

    @Override
    int getLayoutId(int itemType) {
        return R.layout.item_create_activities_title;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindTitleViewHolder((ViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }

    /**
     * Marks as selected every item whose status equals type and clears all others, so items
     * sharing a status are selected together and an unmatched type leaves none selected; a null or
     * empty list skips the refresh.
     */
    public void selectTab(int type) {
        if(this.items != null && this.items.size() > 0) {
            Iterator iterator = this.items.iterator();

            while(iterator.hasNext()) {
                MinePartyActivitiesActivity.FilterItem item = (MinePartyActivitiesActivity.FilterItem)iterator.next();
                item.selected = item.status == type;
            }

            this.notifyDataSetChanged();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public LinearLayout rootLayout;

        public ViewHolder(View view) {
            super(view);
            this.titleText = (TextView)view.findViewById(R.id.textview_content);
            this.rootLayout = (LinearLayout)view.findViewById(R.id.layout_root);
        }
    }
}
