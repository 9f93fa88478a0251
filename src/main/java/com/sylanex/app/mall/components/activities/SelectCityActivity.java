/*
 * Lets the user pick a city from a list kept in the shared memory store. loadCityList builds a
 * CityListAdapter from the cached SystemEntity's Areas and marks currentCityId as the selected
 * city. returnSelectedCity posts a location-change event on eventBus, returns the city name to the
 * caller as the activity result, and finishes. initViews dereferences titleView, imageLeft and
 * leftContainer, so it can only run after those view fields are set.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CityListAdapter;
import com.sylanex.app.mall.entities.content.AreaEntity;
import com.sylanex.app.mall.entities.content.SystemEntity;
import com.sylanex.app.mall.utils.MemoryStore;

public class SelectCityActivity extends BaseActivity {

    ImageView imageLeft;

    FrameLayout leftContainer;

    FrameLayout rightContainer;

    TextView titleView;

    TextView cityNameView;

    ListView cityListView;

    ImageView selectImageView;

    CityListAdapter cityAdapter;


    MemoryStore dataCache;

    /**
     * Id of the city to mark as selected. It stays 0 unless the launching intent supplied it, and
     * it is handed to the adapter in loadCityList.
     */
    int currentCityId;



    /**
     * Subscribers to eventBus and the launching screen both receive entity.CityName. The result
     * carries it under the "City" extra with RESULT_OK, and finish() then closes the screen.
     */
    void returnSelectedCity(AreaEntity entity){

        //发布切换城市事件
        Message2<String> message = new Message2<>();
        message.setEvent(EventType.Event_BG_LocationChange);
        message.setValue(entity.CityName);
        eventBus.post(message);

        Intent intent = new Intent();
        intent.putExtra("City",entity.CityName);
        setResult(RESULT_OK,intent);
        finish();

    }

    void initViews(){
        cacheKey = "SelectCityActivity";
        pageName = "\u9009\u62e9\u57ce\u5e02";
        setTextRes(titleView, R.string.selectcity);

        imageLeft.setBackgroundResource(R.mipmap.icon_close_yellow);
        bindClickListener(leftContainer);

        loadCityList();

    }


    /**
     * If nothing is cached under "CK_Citys", no adapter is created and the list stays empty.
     * currentCityId must already be read before this runs so the right row is marked.
     */
    void loadCityList(){
        SystemEntity entity = (SystemEntity) dataCache.get("CK_Citys");
        if(entity!=null){
            cityAdapter = new CityListAdapter(entity.Areas,this);
            cityAdapter.setSelectedCityId(currentCityId);
            cityListView.setAdapter(cityAdapter);
        }
    }
}
