/*
 * Forwards a day picked in the CalendarView to the DatePicker: it sets the date, syncs the
 * spinners to it, then calls notifyDateChanged.
 */
package unnamed;

import app.velritia.cn.biz.homepage.widget.DatePicker;
import app.velritia.cn.biz.homepage.widget.calendarview.CalendarView;

public class DatePickerCalendarListener implements CalendarView.OnDateChangeListener {

    final DatePicker picker;

    public DatePickerCalendarListener( DatePicker picker ) {
        this.picker = picker;
    }

    @Override
    public void onSelectedDayChange( CalendarView view, int year, int month, int day ) {
        // Unlike the spinner listener, this does not update the calendar view, since the calendar
        // view is where the change came from.
        DatePicker.setDate(this.picker, year, month, day);
        DatePicker.updateSpinners(this.picker);
        DatePicker.notifyDateChanged(this.picker);
    }
}
