/*
 * When the calendar filter popup closes, puts the point_down arrow back on the drop icon, resets
 * the spinner label to the main_tips2 colour and hides classifiedBackground.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;

public class CalendarFilterDismissListener implements PopupWindow.OnDismissListener {
    public final CalendarFragment fragment;

    public CalendarFilterDismissListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.dropIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.point_down));
        fragment.spinnerText.setTextColor(fragment.getResources().getColor(R.color.main_tips2));
        fragment.classifiedBackground.setVisibility(View.GONE);
    }
}
