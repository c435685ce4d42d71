/*
 * Reports the device position to MyBroadcast through explicit broadcasts, as a started service
 * that cannot be bound. On creation it first replays one cached fix from the first enabled
 * provider that has one. It then subscribes to every provider except the passive one, at a
 * 10-second minimum interval and no minimum distance. Every fix, cached or live, goes through
 * onLocationChanged, which sends the coordinates together with a text form of the location.
 * onDestroy removes this same listener instance.
 */
package com.calriria.happymom.location;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;

/**
 * 定位服务：取到位置后通过广播交给MyBroadcast
 */
public class LocationService extends Service implements LocationListener {

	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// 先用打开的定位方式上次的位置
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				// The cached fix takes the same path as a live update, so a receiver gets a
				// position before the first update arrives; the break keeps it to a single stale
				// fix.
				onLocationChanged(location);
				break;
			}
		}
		// GPS和网络定位都监听，关着的打开后也能收到
		for (String provider : locationManager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				locationManager.requestLocationUpdates(provider, 10000, 0, this);
			}
		}
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		double lati = location.getLatitude();
		double longi = location.getLongitude();
		// This is the fallback text, for example 31.2 and 121.5 give "31.2,121.5". It is kept when
		// geocoding throws, returns no result, or its first result has no first address line.
		String loc = lati + "," + longi;
		try {
			List<Address> list = new Geocoder(this).getFromLocation(lati, longi, 1);
			if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
				loc = list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.calriria.happymom.location");
		// setClass makes the intent explicit, so MyBroadcast is the component it is delivered to,
		// whatever the action string says.
		intent.setClass(this, MyBroadcast.class);
		intent.putExtra("latitude", lati);
		intent.putExtra("longitude", longi);
		intent.putExtra("location", loc);
		sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
