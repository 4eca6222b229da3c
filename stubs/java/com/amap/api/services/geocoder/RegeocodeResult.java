// Stand-in for the AMap search SDK: only the members this app calls.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    /** Null when the address could not be looked up. */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
