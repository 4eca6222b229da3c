// Stand-in for the AMap search SDK: only the members this app calls (none; forward geocoding is
// never requested).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
