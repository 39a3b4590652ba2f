/*
 * Forwards adapter change notifications to the calendar's date-change listener, reporting the
 * adapter's selected day. A change is ignored when no listener is registered.
 */
package unnamed;

import android.database.DataSetObserver;

import app.velritia.cn.biz.homepage.widget.calendarview.CalendarView;

import java.util.Calendar;

public class CalendarDataObserver extends DataSetObserver {
    final CalendarView calendarView;

    public CalendarDataObserver(CalendarView caView)
    {
        super();
        calendarView = caView;
    }

    @Override
    public void onChanged()
    {
        if (CalendarView.getDateChangeListener(calendarView) != null)
        {
            Calendar cale = CalendarView.getAdapter(calendarView).getSelectedDay();
            // Calendar.MONTH is zero-based, so the listener receives 0 for January and 11 for
            // December.
            CalendarView.getDateChangeListener(calendarView).onSelectedDayChange(calendarView, cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DATE));
        }
    }
}
