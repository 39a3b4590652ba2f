/*
 * Dialog around the app's DatePicker with confirm and cancel actions: confirm hands the chosen
 * date to an OnDateSetListener, and both actions close the dialog. The min, max and initial dates
 * are given as millisecond timestamps.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.velritia.cn.biz.homepage.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;

	private DatePicker datePicker;

	private TextView confirmButton;

	private TextView cancelButton;

	private OnDateSetListener listener;

	public DatePickerDialog(Context context, OnDateSetListener callBack) {
		this(context, R.style.dialog);
		this.listener = callBack;
	}

	/**
	 * This constructor leaves the listener null, so confirm only dismisses.
	 */
	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
		initViews();
	}

	private void initViews() {
		getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		setContentView(R.layout.date_picker);
		titleView = (TextView) findViewById(R.id.title);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		confirmButton = (TextView) findViewById(R.id.confirm);
		cancelButton = (TextView) findViewById(R.id.cancel);
		titleView.setText(getContext().getString(R.string.setting_edit_title_touxiang));
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setMaxDate(long date) {
		datePicker.setMaxDate(date);
	}

	public void setMinDate(long date) {
		datePicker.setMinDate(date);
	}

	/**
	 * Calendar.MONTH is zero-based, so a date in March enters updateDate as month 2; the time of
	 * day is dropped.
	 */
	public void setDate(long date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(date));
		datePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				// Adds one to the picker's month, so the listener gets 1 to 12 as long as the
				// picker returns the month it was given: March comes back as 3.
				if (listener != null && datePicker != null) {
					listener.onDateSet(datePicker.getYear(),
							datePicker.getMonth() + 1,
							datePicker.getDayOfMonth());
				}
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
		}
	}

	public static interface OnDateSetListener{
		public void onDateSet(int year,int month,int day);
	}
}
