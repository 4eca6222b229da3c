/*
 * One-time weekend help screen that sizes its help image to the screen width. It also records in
 * the package-named preferences that the screen has been shown, by setting "weekend_first" to
 * false. Any call to onClick closes it.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.DisplayUtils;
import com.norbeza.zhoumo.R;

public class GuideWeekendActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_weekend);

        Resources res = getResources();
        // Read only the image bounds to size the help image to the screen
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, R.drawable.help_2, options);
        int windowW = DisplayUtils.getScreenWidth(res.getDisplayMetrics());

        // Keeps the image's aspect ratio across the full screen width, e.g. windowW 1080 with a
        // 720x480 bitmap gives 1080*480/720 = 720.
        int height = windowW * options.outHeight / options.outWidth;
        // The width subtracts the 60 left and 20 right margins set next; these are raw pixels, not
        // dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowW - 60 - 20, height);
        params.setMargins(60, 87, 20, 0);
        ImageView imageView = (ImageView) findViewById(R.id.help_2);
        imageView.setLayoutParams(params);

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        // apply commits the flag asynchronously; the flag is set as soon as the screen is created,
        // before the user dismisses it.
        sharedPreferences.edit().putBoolean("weekend_first", false).apply();
    }

    /**
     * Ignores which view was clicked and always closes the guide.
     */
    public void onClick(View view) {
        finish();
    }
}
