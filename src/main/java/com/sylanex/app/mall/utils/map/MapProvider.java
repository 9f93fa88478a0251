package com.sylanex.app.mall.utils.map;

import android.content.Intent;

/**
 * 地图供应商: builds the intents that open an installed map app.
 */
public interface MapProvider {
    /**
     * Shows the place with the given coordinates in the map app.
     */
    Intent createNavigationIntent(String address, double latitude, double longitude);

    /**
     * Opens the map app's route page to the place with the given coordinates.
     */
    Intent createRouteIntent(String toAddress, double latitude, double longitude);
}
