package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.AreaEntity;

import java.util.List;

/**
 * City list of SelectCityActivity: one name per row, the current city (matched by Id) selected and
 * in yellow.
 */
public class CityListAdapter extends ListAdapterBase<AreaEntity> {
    private int selectedCityId;

    public CityListAdapter(List<AreaEntity> items, Context context) {
        super(items, context);
    }

    public void setSelectedCityId(int selectedCityId) {
        this.selectedCityId = selectedCityId;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_citypicker;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        TextView cityName = holder.findView(R.id.textview_cityname);
        AreaEntity item = (AreaEntity) getItem(position);
        boolean selected = item.Id == selectedCityId;
        cityName.setText(item.CityName);
        convertView.setSelected(selected);
        // Rows are recycled, so the colour is set both ways.
        cityName.setTextColor(getColor(selected ? R.color.yellow_ff822c : R.color.black_333333));
        return convertView;
    }
}
