// Stand-in for the AMap maps SDK: only the members this app calls.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    String snippet;
    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Frame period of an animated icon; icons here are not animated. */
    public MarkerOptions period(int period) {
        return this;
    }

    /** Perspective drawing of the icon; the plain map view draws none. */
    public MarkerOptions perspective(boolean perspective) {
        return this;
    }
}
