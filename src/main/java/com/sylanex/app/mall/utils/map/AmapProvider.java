/*
 * Builds intents that open AMap: navigation is delegated to CommonUtils, while the route intent is
 * assembled here from an androidamap route URI tied to the AMap package.
 */
package com.sylanex.app.mall.utils.map;

import android.content.Intent;
import android.net.Uri;

import com.sylanex.app.mall.utils.CommonUtils;

/**
 * 高德地图 (package com.autonavi.minimap, androidamap:// links).
 */
public class AmapProvider implements MapProvider {
    private static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";

    @Override
    public Intent createNavigationIntent(String address, double latitude, double longitude) {
        return CommonUtils.createAmapIntent(address, latitude, longitude);
    }

    @Override
    public Intent createRouteIntent(String toAddress, double latitude, double longitude) {
        // Route from the current position (no start given) to the destination; t=0 is driving.
        Intent intent = new Intent();
        // Setting the package means only AMap can receive the intent.
        intent.setPackage(AMAP_PACKAGE_NAME);
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and %f prints
        // six decimals (39.9 becomes 39.900000); the address is URL-encoded so its spaces or
        // ampersands cannot break the query.
        intent.setData(Uri.parse(String.format(java.util.Locale.US, "androidamap://route?sourceApplication=SylaNex&dlat=%f&dlon=%f&dname=%s&dev=0&t=0",
                latitude, longitude, CommonUtils.urlEncode(toAddress))));
        return intent;
    }
}
