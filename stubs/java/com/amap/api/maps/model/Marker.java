// Stand-in for the AMap maps SDK: only the members this app calls. A marker belongs to one map; its
// info window is the view the map's InfoWindowAdapter returns.
package com.amap.api.maps.model;

public class Marker {
    /** Implemented by the map that owns the marker. */
    public interface Owner {
        void showInfoWindow(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }
}
