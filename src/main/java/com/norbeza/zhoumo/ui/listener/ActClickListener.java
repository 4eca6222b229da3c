/*
 * Opens the detail screen for one Act when the bound view is clicked. The listener holds the Act
 * and Context from construction, and each click builds a new Intent carrying both the Act's id and
 * the Act itself.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;

public class ActClickListener implements View.OnClickListener{

    Act act;
    Context context;

    public ActClickListener(Act act, Context context){
        this.act = act;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ActDetailActivity.class);
        // The id travels both on its own and inside the Act, so the detail screen can read either
        // key.
        intent.putExtra("id", act.getId());
        intent.putExtra("act", act);
        context.startActivity(intent);
    }
}
