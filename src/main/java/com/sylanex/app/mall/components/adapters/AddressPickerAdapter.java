/*
 * Binds each saved address into a picker row and decides whether that address can be chosen.
 * bindView looks up the row's views and stores them in fields, then calls markAvailable or
 * markUnavailable, which act on those fields, so both only affect the row currently being bound.
 * setSelectedAddress, setCities and setFilterByCity must be called before the list binds. The row
 * click reports the address, its position and the availability worked out at bind time.
 */
package com.sylanex.app.mall.components.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.CitiesModel;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;

import java.util.List;

public class AddressPickerAdapter extends ListAdapterBase<AddressDetailEntity> {

    /**
     * Address Id whose row shows the indicator as selected; setSelectedAddress sets it together
     * with cityId.
     */
    private int selectedId;
    private TextView availableText;
    private List<CitiesModel> cities;
    private boolean filterByCity;

    private int cityId;

    private OnAddressClickListener listener;
    private TextView addressText;

    ImageView indicator;

    public AddressPickerAdapter(List<AddressDetailEntity> address, Context context) {
        super(address, context);
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_addresspicker;
    }

    /**
     * Reset and refilled on each bind in the city-list branch, so it holds the last bound row's
     * result rather than any per-row state.
     */
    boolean hasCityMatch = false;

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {

        TextView textview_contact = holder.findView(R.id.textview_contact);
        TextView textview_phone = holder.findView(R.id.textview_phone);
        addressText = holder.findView(R.id.textview_address);
        availableText = holder.findView(R.id.textview_availble);
        indicator = holder.findView(R.id.imageview_indicator);
        LinearLayout layout_root = holder.findView(R.id.layout_root);

        final AddressDetailEntity address = (AddressDetailEntity) itemAt(position);
        if (address != null) {
            textview_contact.setText(address.ConsigneeName);
            textview_phone.setText(address.ConsigneePhone);
            addressText.setText(address.StreetAddress);

            final boolean available;

            if (!filterByCity) {
                // Here an address passes only if its CityId equals cityId. Example: with cityId 5,
                // an address with CityId 5 whose Id equals selectedId gets an enabled, selected
                // indicator and available true, while CityId 7 shows the unavailable hint. Because
                // of the short-circuit, markAvailable runs only after the city check succeeds.
                available = address.CityId == cityId && markAvailable(address);
                if (!available) { markUnavailable(); }

            } else if (cities != null && cities .size() > 0) {

                hasCityMatch = false;
                // The loop keeps scanning after a match; one city in the list with a matching Id
                // is enough to make the address available.
                for(int i = 0;i < cities.size(); i ++) {
                    if (cities.get(i).Id == address.CityId) {
                        hasCityMatch = true;
                    }
                }

                available = hasCityMatch && markAvailable(address);
                if (!available) { markUnavailable(); }

            } else {
                // Reached when filtering is on but the city list is null or empty, so every
                // address counts as available.
                available = markAvailable(address);
            }

            // available is captured per row, so a click reports the state computed when the row
            // was bound, not a fresh check.
            layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddressClick(address, position, available);
                    }
                }
            });
        }

        return convertView;
    }

    private boolean markAvailable(AddressDetailEntity address) {
        // Enables the indicator and hides the hint. It returns true so it can end the availability
        // expressions above.
        indicator.setEnabled(true);
        availableText.setVisibility(View.GONE);
        indicator.setSelected(address.Id == selectedId);
        return true;
    }

    /**
     * Clears the indicator's selected state.
     */
    private boolean markUnavailable() {
        availableText.setVisibility(View.VISIBLE);
        indicator.setEnabled(false);
        indicator.setSelected(false);
        return false;
    }

    public void setSelectedAddress(int selectedId, int cityId) {
        this.selectedId = selectedId;
        this.cityId = cityId;
    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public void setCities(List<CitiesModel> cities) {
        this.cities = cities;
    }

    public void setFilterByCity(boolean filterByCity) {
        this.filterByCity = filterByCity;
    }

    public interface OnAddressClickListener {
        void onAddressClick(AddressDetailEntity item, int position, boolean available);
    }
}
