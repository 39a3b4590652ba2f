/*
 * Applies a change in the DatePicker's day, month or year spinner to the picker's date. It copies
 * the current date into the scratch calendar, adjusts the field that changed, then writes the
 * result back and refreshes the spinners, the calendar view and the listener, in that order. Day
 * and month changes are applied as deltas so that they carry into the next field, while a year
 * change is set directly.
 */
package unnamed;

import java.util.Calendar;

import app.velritia.cn.biz.homepage.widget.DatePicker;
import app.velritia.cn.biz.homepage.widget.numberpicker.NumberPicker;

public class DatePickerValueListener implements NumberPicker.OnValueChangeListener {

    final DatePicker picker;

    public DatePickerValueListener( DatePicker picker ) {
        this.picker = picker;
    }

    @Override
    public void onValueChange( NumberPicker picker, int oldVal, int newVal ) {
        DatePicker.updateInputState(this.picker);
        // The scratch calendar starts from the current date each time, so earlier edits to it
        // never carry over.
        DatePicker.getTempDate(this.picker).setTimeInMillis(DatePicker.getCurrentDate(this.picker).getTimeInMillis());
        int maxDayOfMonth;
        // a spinner wrapping around rolls the next larger field as well
        if (picker == DatePicker.getDaySpinner(this.picker)) {
            // The maximum comes from the current month, so a wrap shows up as a move from max to 1
            // or from 1 to max. Example: in a 30-day month, 30 to 1 adds one day into the next
            // month instead of subtracting 29.
            maxDayOfMonth = DatePicker.getTempDate(this.picker).getActualMaximum(Calendar.DAY_OF_MONTH);
            if (oldVal == maxDayOfMonth && newVal == 1) {
                DatePicker.getTempDate(this.picker).add(Calendar.DAY_OF_MONTH, 1);
            } else if (oldVal == 1 && newVal == maxDayOfMonth) {
                DatePicker.getTempDate(this.picker).add(Calendar.DAY_OF_MONTH, -1);
            } else {
                // Any other move adds the difference, and add rolls the month over if the result
                // leaves the month's range.
                DatePicker.getTempDate(this.picker).add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            }
        } else if (picker == DatePicker.getMonthSpinner(this.picker)) {
            // Months are 0-based: 11 to 0 moves to January of the next year, and 0 to 11 moves
            // back to December of the previous year.
            if (oldVal == 11 && newVal == 0) {
                DatePicker.getTempDate(this.picker).add(Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                DatePicker.getTempDate(this.picker).add(Calendar.MONTH, -1);
            } else {
                DatePicker.getTempDate(this.picker).add(Calendar.MONTH, newVal - oldVal);
            }
        } else if (picker == DatePicker.getYearSpinner(this.picker)) {
            // Setting the year keeps the month and day, and the lenient calendar resolves an
            // invalid date such as February 29 in a non-leap year.
            DatePicker.getTempDate(this.picker).set(Calendar.YEAR, newVal);
        } else {
            // Any spinner other than the picker's three is rejected.
            throw new IllegalArgumentException();
        }
        // setDate receives the fields after the calendar has resolved any overflow.
        DatePicker.setDate(this.picker, DatePicker.getTempDate(this.picker).get(Calendar.YEAR), DatePicker.getTempDate(this.picker)
                .get(Calendar.MONTH), DatePicker.getTempDate(this.picker).get(Calendar.DAY_OF_MONTH));
        DatePicker.updateSpinners(this.picker);
        DatePicker.updateCalendarView(this.picker);
        DatePicker.notifyDateChanged(this.picker);
    }
}
