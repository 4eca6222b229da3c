/*
 * Reads a place's coordinates, title and address from the intent and shows the title and address
 * in text views. The place is also shown as a marker on an AMap map centred at zoom 16, and a
 * navigate button is wired to GDMapNavigateClickListener. MapView needs its host's lifecycle, so
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy are each forwarded to it.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.ui.listeners.GDMapNavigateClickListener;

/**
 * Shows a place (extras lat, lon, title, address) on the map, with a button that offers the
 * navigation apps. Started by AppHelper.openMap, Util.openMap and InAppRouter "map".
 */
public class GDMapActivity extends BaseActionBarActivity {
    public double lat;
    public double lon;
    public String title;
    public String address;
    public MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdmap);
        // Missing coordinates default to 0, which places the marker at latitude 0, longitude 0.
        lat = getIntent().getDoubleExtra("lat", 0);
        lon = getIntent().getDoubleExtra("lon", 0);
        title = getIntent().getStringExtra("title");
        address = getIntent().getStringExtra("address");
        // An empty or null title falls back to "地图" for the toolbar.
        initToolbar(TextUtils.isEmpty(title) ? "地图" : title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_address)).setText(address);
        findViewById(R.id.btn_navigate).setOnClickListener(new GDMapNavigateClickListener(this));

        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate with the saved state before its map is used below.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        LatLng position = new LatLng(lat, lon);
        aMap.addMarker(new MarkerOptions().position(position).snippet(address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
        // Jumps to the marker without animation, at zoom level 16.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its state in the same bundle that later reaches mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
