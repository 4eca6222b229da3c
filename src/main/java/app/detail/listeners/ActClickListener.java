/*
 * Opens the activity detail screen for one Act when a view is clicked, passing the Act and its id
 * plus any extras the caller supplied.
 */
package app.detail.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;

public class ActClickListener implements View.OnClickListener {

    public Context context;
    public Act act;
    public Bundle extras;

    /**
     * The extras are merged into the intent after id and act, so an id or act key inside them
     * replaces those values.
     */
    public ActClickListener(Act act, Context context, Bundle extras) {
        this.act = act;
        this.context = context;
        this.extras = extras;
    }

    public ActClickListener(Act act, Context context) {
        this.act = act;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent inent = new Intent(context, ActDetailActivity.class);
        inent.putExtra("id", act.id);
        inent.putExtra("act", act);
        if (extras != null) {
            inent.putExtras(extras);
        }
        context.startActivity(inent);

    }
}
