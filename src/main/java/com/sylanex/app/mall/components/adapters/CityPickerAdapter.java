/*
 * Lists cities for a picker on top of BaseRecycleViewAdapter, which calls the overridden hooks for
 * the single view type, the item_citypicker layout, holder creation and binding. Each row shows
 * the city name and marks the checked city with the selected state and a yellow text color. Once
 * setShowAvailability(true) is called, it also disables cities without mall service. Clicks go to
 * the inherited listener with the row's position and AreaEntity.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.AreaEntity;

import java.util.List;

public class CityPickerAdapter extends BaseRecycleViewAdapter<RecyclerView.ViewHolder, AreaEntity> {

    private boolean showAvailability;

    public CityPickerAdapter(Context context, List items) {
        super(context, items);
    }

    ViewHolder createViewHolder(View parent, int viewType) {
        return new ViewHolder(parent);
    }

    void bindItem(final ViewHolder vh, final int position) {
        final AreaEntity item = (AreaEntity) getItem(position);
        if (item != null) {
            vh.cityName.setText(item.CityName);

            // With availability off, every city renders enabled. With it on, cities whose
            // MallValid is false render disabled.
            if (showAvailability) {
                vh.cityName.setEnabled(item.MallValid);
            } else {
                vh.cityName.setEnabled(true);
            }

            vh.view.setSelected(item.isChecked());

            // Unchecked rows restore the colors captured when the holder was built, so a recycled
            // row that was checked loses the yellow.
            if (item.isChecked())
                vh.cityName.setTextColor(context.getResources().getColor(R.color.yellow_ffe517));
            else
                vh.cityName.setTextColor(vh.defaultColors);

            vh.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null)
                        listener.onItemClick(v, position, item);

                }
            });
        }
    }

    public void setShowAvailability(boolean showAvailability) {
        this.showAvailability = showAvailability;
        // Rebinds every row so the enabled state reflects the new flag.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView cityName;
        private ColorStateList defaultColors;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.cityName = (TextView) view.findViewById(R.id.textview_cityname);
            // Saved once per holder, before any bind changes the color, so it holds the layout's
            // own text colors.
            this.defaultColors = cityName.getTextColors();
        }
    }


    @Override
    RecyclerView.ViewHolder createItemViewHolder(View parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    int getLayoutId(int viewType) {
        return R.layout.item_citypicker;
    }

    @Override
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    int getItemType(int position) {
        return 0;
    }

}
