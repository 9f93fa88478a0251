/*
 * Shows a bottom panel listing the map apps given in the "mapName" extra. When one is tapped, it
 * launches navigation to the addressName and city fields. The tapped name picks a provider type,
 * createMapProvider builds the MapProvider, and selectMapWithAddress hands off to startNavigation.
 * The first time, startNavigation geocodes the address through geocodeHelper, caches the first
 * match in latLonPoint and calls itself again. Later taps therefore skip the lookup. setupListView
 * runs from initTitle and needs listView and layoutCount bound before it is called.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.ChoiceMapAdapter;
import com.sylanex.app.mall.utils.GeocodeHelper;
import com.sylanex.app.mall.utils.map.AmapProvider;
import com.sylanex.app.mall.utils.map.BaiduMapProvider;
import com.sylanex.app.mall.utils.map.MapProvider;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMapActivity extends BaseActivity {

    String city;

    String addressName;

    ListView listView;

    LinearLayout layoutCount;

    View cancelView;

    GeocodeHelper geocodeHelper;

    RelativeLayout layoutRoot;

    /**
     * Null until a geocode lookup succeeds. Nothing here clears it afterwards, so every later
     * navigation from this activity uses this point.
     */
    LatLonPoint latLonPoint;

    private void selectMapWithAddress (MapProvider provider) {
        // Both extras must be non-empty. Otherwise the tap does nothing and no geocode request is
        // made.
        if (!TextUtils.isEmpty(addressName) && !TextUtils.isEmpty(city))
            startNavigation(provider, addressName, city);
    }

    protected void startNavigation (final MapProvider provider, final String address, final String cityName) {
        // The geocode callback arrives asynchronously and calls back into this method, so the
        // activity may already be finished; in that case no activity is started.
        if (isDestroyed()) {
            return;
        }

        // Resolve the address to coordinates first, then retry with the cached point
        if (latLonPoint == null) {
            geocodeHelper.geocodeAddress(address, cityName, new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched (RegeocodeResult regeocodeResult, int i) {

                }

                @Override
                public void onGeocodeSearched (GeocodeResult geocodeResult, int i) {
                    // No result, an empty list or a null point ends the lookup silently. A later
                    // tap retries, because latLonPoint is still null.
                    if (geocodeResult != null) {
                        List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
                        if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
                            latLonPoint = geocodeAddressList.get(0).getLatLonPoint();
                            if (latLonPoint != null) {
                                // This call dispatches virtually, so a subclass override of
                                // startNavigation also applies to the retry.
                                startNavigation(provider, address, cityName);
                            }
                        }
                    }
                }
            });
            return;
        }

        if (!TextUtils.isEmpty(addressName)) {
            // The provider turns the address and cached coordinates into an Intent for its own
            // app. This picker is not finished here.
            Intent intent = provider.createNavigationIntent(address, latLonPoint.getLatitude(), latLonPoint.getLongitude());
            startActivity(intent);
        }
    }

    void launchMapApp (String mapName) {
        MapProvider provider = null;
        int providerType = 0;

        // The tapped text is compared with resource strings, so adapter items must match them
        // exactly. The baidumap string gives type 2, the amap string gives type 1, and any other
        // name returns without action.
        if (mapName.equals(getString(R.string.baidumap))) {
            providerType = 2;
        } else if (mapName.equals(getString(R.string.amap))) {
            providerType = 1;//amap
        } else {
            return;
        }
        provider = createMapProvider(providerType);

        selectMapWithAddress(provider);
    }

    /**
     * 创建地图供应商实例
     *
     * @param mapProviderType 地图供应商类型 1:Amap，2:Baidu
     * @return 地图供应商实例
     */
    protected MapProvider createMapProvider (int mapProviderType) {
        MapProvider mapProvider = null;
        // Types other than 1 and 2 fall through and return null. launchMapApp only passes 1 or 2.
        switch (mapProviderType) {

            case 1:
                //Amap
                mapProvider = new AmapProvider();
                break;
            case 2:
                //百度地图
                mapProvider = new BaiduMapProvider();
                break;
        }
        return mapProvider;
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        // Passing 0 for both animations suppresses the window transition, as cancel and
        // closeActivity also do.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        return super.onTouchEvent(event);
    }

    void initTitle () {
        cacheKey = ChoiceMapActivity.class.getSimpleName();
        pageName = "选择地图APP";
        setupListView();
    }

    void setupListView () {
        cancelView = this.layoutInflater.inflate(R.layout.view_cancel, null);
        List<String> listItems = new ArrayList<>();

        ArrayList<String> mapNameList = getIntent().getStringArrayListExtra("mapName");

        listView.removeFooterView(cancelView);
        // With a missing or empty extra there is no adapter, footer or slide-in, but the cancel
        // listener below is still attached.
        if (mapNameList != null && mapNameList.size() > 0) {
            ChoiceMapAdapter adapter = new ChoiceMapAdapter(mapNameList, this);

            listView.setAdapter(adapter);

            listView.addFooterView(cancelView);

            int screenHeight = this.screenHeight;
            overridePendingTransition(0, 0);
            // Panel takes a third of the screen and slides in from below
            screenHeight = screenHeight / 3 - 30;
            layoutCount.getLayoutParams().height = screenHeight;
            TranslateAnimation mShowAction = new TranslateAnimation(0.0f, 0.0f, screenHeight, 0);

            mShowAction.setDuration(500);

            layoutCount.startAnimation(mShowAction);

        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    void closeActivity () {
        finish();
        overridePendingTransition(0, 0);
    }
}
