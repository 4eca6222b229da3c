/*
 * Turns AMap input tips into a list of names and gives it to SetLocationActivity's auto-complete
 * keyword field, replacing the field's adapter on each result.
 */
package com.norbeza.zhoumo.ui.activity;

import android.widget.ArrayAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills SetLocationActivity's keyword field with the map's input tips for the typed text.
 */
public class KeywordTipsListener implements Inputtips.InputtipsListener {

    final SetLocationActivity activity;

    public KeywordTipsListener(SetLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only rCode 0 counts as success; a failure, a missing list or a closing screen leaves the
        // current suggestions in place.
        if (rCode != 0 || tipList == null || activity.isFinishing()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Tip tip : tipList) {
            names.add(tip.getName());
        }
        // A fresh adapter is built for each result, using the platform's one-line drop-down row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, names);
        activity.mAutoKeyword.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
