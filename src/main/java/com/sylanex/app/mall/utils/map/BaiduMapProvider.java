package com.sylanex.app.mall.utils.map;

import android.content.Intent;
import android.net.Uri;

import com.sylanex.app.mall.utils.CommonUtils;

/**
 * 百度地图 (package com.baidu.BaiduMap, baidumap:// links).
 */
public class BaiduMapProvider implements MapProvider {
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";

    @Override
    public Intent createNavigationIntent(String address, double latitude, double longitude) {
        return CommonUtils.createBaiduMapIntent(address, latitude, longitude);
    }

    @Override
    public Intent createRouteIntent(String toAddress, double latitude, double longitude) {
        // Route from the current position to the destination; the coordinates come from the AMap
        // geocoder, so they are GCJ-02.
        Intent intent = new Intent();
        intent.setPackage(BAIDU_PACKAGE_NAME);
        intent.setData(Uri.parse(String.format(java.util.Locale.US, "baidumap://map/direction?destination=latlng:%f,%f|name:%s&coord_type=gcj02&mode=driving",
                latitude, longitude, CommonUtils.urlEncode(toAddress))));
        return intent;
    }
}
