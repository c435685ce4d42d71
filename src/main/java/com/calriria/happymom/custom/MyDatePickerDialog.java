/*
 * Builds a date picker by passing the listener and the starting year, month and day unchanged to
 * DatePickerDialog, which takes the month counted from zero.
 */
package com.calriria.happymom.custom;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
