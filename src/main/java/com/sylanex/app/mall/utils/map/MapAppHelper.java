/*
 * Turns a MapApp choice into a new MapProvider instance on each call.
 */
package com.sylanex.app.mall.utils.map;

/**
 * Picks the MapProvider for an installed map app.
 */
public final class MapAppHelper {

    public enum MapApp {
        AMap,
        BaiduMap
    }

    private MapAppHelper() {
    }

    public static MapProvider createProvider(MapApp mapApp) {
        switch (mapApp) {
            case BaiduMap:
                return new BaiduMapProvider();
            // AMap is also the fallback for any other value; a null mapApp throws
            // NullPointerException at the switch.
            case AMap:
            default:
                return new AmapProvider();
        }
    }
}
