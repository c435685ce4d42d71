/*
 * Builds a time picker by passing the listener, the starting hour and minute, and the 24-hour flag
 * unchanged to TimePickerDialog.
 */
package com.calriria.happymom.custom;

import android.app.TimePickerDialog;
import android.content.Context;

public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
}
