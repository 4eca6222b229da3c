/*
 * Opens the detail screen for a point of interest by id when the view is clicked.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.POIDetailActivity;

public class POIClickListener implements View.OnClickListener{

    long poiId;
    Context context;

    public POIClickListener(long poiId, Context context){
        this.poiId = poiId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Only positive ids launch; zero or negative ids make the click do nothing.
        if(poiId > 0){
            Intent intent = new Intent(context, POIDetailActivity.class);
            intent.putExtra("id", poiId);
            context.startActivity(intent);
        }
    }
}
