/*
 * Opens the detail screen for one Act on click, passing its id as the "id" extra and the Act
 * object itself as the "act" extra.
 */
package com.norbeza.zhoumo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;

public class ActClickListener implements View.OnClickListener {
	Act act;
	Context context;
	
	public ActClickListener(Act act, Context context) {
		this.act = act;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ActDetailActivity.class);
		intent.putExtra("id", act.getId());
		intent.putExtra("act", act);
		context.startActivity(intent);
	}

}
