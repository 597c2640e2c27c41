/*
 * The calendar field is the only state. The date and time listeners write the user's changes into
 * it and retitle the dialog with it. The confirm button formats it and passes the string to the
 * caller's listener, and the cancel button reports nothing.
 */
package cn.net.i4u.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.net.i4u.android.partb.demo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time dialog, shown as soon as it is constructed. It starts at initDateTime
 * ("yyyy-MM-dd HH:mm"; anything else starts at now), its title follows the choice, and the
 * confirm button hands the choice, in the same format, to the listener.
 */
public class DateTimePicker {

	public interface OnDateTimeChangedListener {
		public void onDateTimeChanged(String dateTime);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Holds the current choice; a successful parse sets seconds to zero, and after a failed parse
	 * the seconds of now remain but never reach the output.
	 */
	private Calendar calendar = Calendar.getInstance();
	private AlertDialog dialog;

	public DateTimePicker(String initDateTime, Context context, final OnDateTimeChangedListener onDateTimeChangedListener) {
		final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
		if (initDateTime != null) {
			try {
				// SimpleDateFormat is lenient and needs only a matching prefix, so "2015-13-01
				// 10:00" becomes January 2016, and text after the minutes is ignored.
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				// an empty or other value starts at the current time
			}
		}

		View view = LayoutInflater.from(context).inflate(R.layout.layout_datetime_picter, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);

		// DatePicker months are zero-based, like Calendar.MONTH, so the values pass between them
		// without a +1 shift.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// This set(year, month, day) overload keeps the hour and minute already
						// chosen.
						calendar.set(year, monthOfYear, dayOfMonth);
						// The dialog field is assigned further down when the builder shows the
						// dialog; this listener runs only on a user change after that.
						dialog.setTitle(format.format(calendar.getTime()));
					}
				});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// The listener is attached only after the initial hour and minute are set, so those
		// setters cannot call it while the dialog field is still null.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				dialog.setTitle(format.format(calendar.getTime()));
			}
		});

		dialog = new AlertDialog.Builder(context)
				.setTitle(format.format(calendar.getTime()))
				.setView(view)
				.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The result uses the same pattern as initDateTime, so it can be passed
						// back as the next starting value.
						onDateTimeChangedListener.onDateTimeChanged(format.format(calendar.getTime()));
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}
}
