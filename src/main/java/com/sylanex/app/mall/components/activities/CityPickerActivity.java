/*
 * Shows cities from cityRepository in a four-column grid, reports a newly chosen city on the event
 * bus and then closes. setupRecyclerView, called from initTitle, builds the adapter empty and then
 * calls loadAreas. loadAreas fetches all cities and hands them to showAreas, which marks the
 * current city and fills the adapter. How a tap is handled depends on openSource: 0 ignores it and
 * 1 selects any city. 2 selects only cities with MallValid and otherwise highlights the tapped one
 * and shows an unsupported notice.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.CityPickerAdapter;
import com.sylanex.app.mall.components.extensions.GridSpaceItemDecoration;
import com.sylanex.app.mall.entities.content.AreaEntity;
import com.sylanex.app.mall.entities.content.SystemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

@SuppressLint ("Registered")
public class CityPickerActivity extends BaseActivity {

    CityBusiness cityRepository;

    RecyclerView citiesView;

    CityPickerAdapter cityAdapter;

    MemoryStore memoryStore;

    int openSource;

    TextView textviewCityunsupport;

    private void selectArea (AreaEntity area) {

        // Only a change of city posts Event_BG_LocationChange with the city name. Picking the
        // current city just closes.
        if (cityRepository.getCurrentCityId() != area.Id) {
            Message2<String> message = new Message2<>();
            message.setValue(area.CityName);
            message.setEvent(EventType.Event_BG_LocationChange);
            eventBus.post(message);
        }
        finish();
    }

    void showAreas (SystemEntity systemInfo) {

        // Results can arrive after the activity is gone, in which case nothing is touched.
        if (isDestroyed()) {
            return;
        }
        if (cityAdapter != null && systemInfo != null && systemInfo.Areas != null) {
            int selectedCityId = cityRepository.getCurrentCityId();
            for (AreaEntity area : systemInfo.Areas) {
                area.setChecked(area.Id == selectedCityId);
                // In mode 2 the notice is shown at load time when the current city has no mall.
                // This method never hides it; only a later tap can.
                if (2 == openSource && area.Id == selectedCityId && !area.MallValid) {
                    textviewCityunsupport.setVisibility(View.VISIBLE);
                }
            }
            cityAdapter.setItems(systemInfo.Areas);
        }
    }

    void initTitle () {
        pageName = "城市选择";
        cacheKey = CityPickerActivity.class.getSimpleName();
        setupRecyclerView();
    }

    void setupRecyclerView () {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        citiesView.setLayoutManager(layoutManager);
        citiesView.addItemDecoration(new GridSpaceItemDecoration((int) CommonUtils.dpToPx(this, 5.0F)));
        // openSource must already hold its extra here, because the availability display is fixed
        // when the adapter is built. The adapter starts empty until showAreas fills it.
        cityAdapter = new CityPickerAdapter(this, null);
        cityAdapter.setShowAvailability(2 == openSource);
        citiesView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<AreaEntity>() {
            @Override
            public void onItemClick (View v, int position, AreaEntity item) {
                switch (openSource) {
                    case 0:
                        break;
                    case 1:
                        selectArea(item);
                        break;
                    case 2:
                        // Cities without a mall can be highlighted but not selected
                        textviewCityunsupport.setVisibility(View.GONE);
                        if (item.MallValid) {
                            selectArea(item);
                        } else {
                            textviewCityunsupport.setVisibility(View.VISIBLE);
                            // Example: tapping a mall-less city with Id 7 checks only item 7 and
                            // unchecks every other item. It shows the notice and keeps the picker
                            // open.
                            int cityId = item.Id;
                            for (int i = 0; i < cityAdapter.getItemCount(); i++) {
                                AreaEntity cityInfo = cityAdapter.getItem(i);
                                cityInfo.setChecked(cityId == cityInfo.Id);
                            }
                            cityAdapter.notifyDataSetChanged();
                        }
                }
            }
        });
        loadAreas();
    }

    void closeActivity () {
        finish();
    }

    void loadAreas () {
        showAreas(cityRepository.getAllCities());
    }
}
