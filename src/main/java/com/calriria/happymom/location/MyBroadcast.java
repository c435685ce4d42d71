/*
 * Copies the coordinates and location text from an incoming broadcast into MyApplication's static
 * fields, where other code reads the latest position.
 */
package com.calriria.happymom.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calriria.happymom.application.MyApplication;

public class MyBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras give 0 for the coordinates and null for loc, and these still overwrite
		// the earlier values.
		Double lati = intent.getDoubleExtra("latitude", 0);
		Double longi = intent.getDoubleExtra("longitude", 0);
		String loc = intent.getStringExtra("location");
		MyApplication.lati = lati;
		MyApplication.longi = longi;
		MyApplication.loc = loc;
	}
}
