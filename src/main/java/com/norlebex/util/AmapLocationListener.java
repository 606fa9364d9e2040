/*
 * Receives fixes from the AMap location client and handles only the AMap callback; the four
 * android.location callbacks do nothing. A non-null fix is copied onto the current user, logged as
 * a multi-line summary, and then passed to LocationHelper.dispatchLocation, which hands it to the
 * registered callbacks.
 */
package com.norlebex.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.norlebex.activity.XApplication;

public class AmapLocationListener implements com.amap.api.location.AMapLocationListener {

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix is ignored entirely, so neither the user's coordinates nor LocationHelper's
		// last location change.
		if (amapLocation != null) {
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			// Latitude, longitude and, further down, the GPS address are stored on
			// XApplication.currentUser before dispatch, so callbacks already see them; currentUser
			// must be non-null here.
			XApplication.currentUser.setLatitude(amapLocation.getLatitude());
			XApplication.currentUser.setLongitude(amapLocation.getLongitude());


			String cityCode = "";
			String desc = "";
			// City code and description come only from the extras bundle; without a bundle they
			// stay empty strings in the log text.
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String locationText = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ amapLocation.getAccuracy() + "米" + "\n定位方式:"
					+ amapLocation.getProvider() + "\n定位时间:"
					+ TimeFormatter.formatDateTime(amapLocation.getTime())
					+ "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
					+ amapLocation.getProvince() + "\n市:" + amapLocation.getCity()
					+ "\n区(县):" + amapLocation.getDistrict() + "\n区域编码:"
					+ amapLocation.getAdCode());
			Logger.logError("amaya onLocationChanged", locationText);
			// 如果不为空,可以在此解析amapLocation获得相应内容即可
			XApplication.currentUser.setGpsAddress(amapLocation.getAddress());

			// 分发定位结果
			LocationHelper.dispatchLocation(amapLocation);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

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
