/*
 * On click, if ViewHelper.isClickAllowed permits, opens ActDetailActivity for the captured act
 * from the adapter's context. The special and act are fixed when the listener is created. A map of
 * special id, act id, position "1" and mode "grid" is assembled along the way.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OPSpecial;

import app.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class SpecialActSecondFrameClickListener implements View.OnClickListener {
    public final WeekAdapter adapter;
    public final OPSpecial special;
    public final Act act;

    public SpecialActSecondFrameClickListener(WeekAdapter adapter, OPSpecial special, Act act) {
        this.adapter = adapter;
        this.special = special;
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        // Navigation runs only when ViewHelper.isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            // the parameters are built but not used
            Map<String, String> paramMap = new HashMap<>(4);
            // special and act must be non-null, since their ids are read before the activity
            // starts.
            paramMap.put("special_id", String.valueOf(special.getId()));
            paramMap.put("id", String.valueOf(act.id));
            paramMap.put("position", "1");
            paramMap.put("mode", "grid");
            Intent intent = new Intent(adapter.context, ActDetailActivity.class);
            // Only the act is sent to the detail screen, under the "act" key; the special is not
            // passed.
            intent.putExtra("act", act);

            adapter.context.startActivity(intent);
        }
    }
}
