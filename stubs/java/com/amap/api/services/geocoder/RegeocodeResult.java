// Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder), written from the
// app's calls, not from the library maker's code: the app only names it in its listeners, and the
// stand-in GeocodeSearch never does a reverse lookup.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
