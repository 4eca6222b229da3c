/*
 * Shows the navigation layout and, on creation, clears the "first_start" flag in the preferences
 * file named after the package; tapping the nav view just finishes the activity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.norbeza.zhoumo.R;

public class NavActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);

        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_start", false);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public void onNavClick(View v) {
        finish();
    }
}
