/*
 * Relays data changes from a CalendarWidget's adapter to its date change listener, passing the
 * adapter's current calendar. When the widget's ignore flag is set, one change is swallowed and
 * the flag cleared, so the change after it is reported again.
 */
package app.ui.listeners2;

import android.database.DataSetObserver;

import com.norbeza.zhoumo.widget.CalendarWidget;

import java.util.Calendar;

public class CalendarDataObserver extends DataSetObserver {
  public final CalendarWidget calendarWidget;

  public CalendarDataObserver(CalendarWidget calendarWidget) {
    this.calendarWidget = calendarWidget;
  }

  @Override
  public void onChanged() {
    // a flagged change is consumed once without notifying
    if (CalendarWidget.ignoresNextChange(calendarWidget)) {
      CalendarWidget.setIgnoreNextChange(calendarWidget, false);
    } else {
      // notify date change listener
      if (CalendarWidget.dateChangeListenerOf(calendarWidget) != null) {
        Calendar calendar = CalendarWidget.calendarAdapterOf(calendarWidget).getCalendar();
        CalendarWidget.dateChangeListenerOf(calendarWidget).onDateChange(calendarWidget, calendar);
      }
    }
  }
}
