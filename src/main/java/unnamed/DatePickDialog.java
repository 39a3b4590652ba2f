package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Asks for a date; the listener gets year, month (1 to 12) and day.
 */
public class DatePickDialog {
    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }

    private final DatePickerDialog dialog;

    public DatePickDialog(Context context, final DateSetListener listener, int year, int month, int day) {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                listener.onDateSet(year, monthOfYear + 1, dayOfMonth);
            }
        }, year, month - 1, day);
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
    }

    public void show() {
        dialog.show();
    }
}
