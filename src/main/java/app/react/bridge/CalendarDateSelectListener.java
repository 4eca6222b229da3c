/*
 * Forwards a date picked on the calendar widget to React as a "selectDate" event, formatted with
 * the DateFormat given at construction, then sends message 2 to the activity's handler.
 */
package app.react.bridge;

import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.util.ReactUtils;
import com.norbeza.zhoumo.widget.CalendarWidget;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarDateSelectListener implements CalendarWidget.OnDateChangeListener {
    public final ZMReactActivity activity;
    public final DateFormat format;

    public CalendarDateSelectListener(ZMReactActivity activity, DateFormat format) {
        this.activity = activity;
        this.format = format;
    }


    @Override
    public void onDateChange(CalendarWidget calendarWidget, Calendar calendar) {
        // While the handler reports state 3 the change is ignored: no event is sent and no message
        // is posted.
        if (ZMReactActivity.getHandler(activity).getState() == 3) {
            return;
        }

        // The injected format alone decides the text React receives.
        String time = format.format(calendar.getTime());
        ReactUtils.sendEvent(ZMReactActivity.getReactInstanceManager(activity).getCurrentReactContext(), "selectDate", time);
        ZMReactActivity.getHandler(activity).sendEmptyMessage(2);
    }
}
