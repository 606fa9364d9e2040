/*
 * Reports the device's connectivity through the platform ConnectivityManager. The first two
 * methods take the caller's context and return null or false for a null context or a missing
 * service. The other three get the service from XApplication's application context. getNetworkType
 * maps the active network to a small code, and the last two scan every network record for one in
 * the CONNECTED state.
 */
package com.norlebex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlebex.activity.XApplication;

public class NetworkUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		// True whenever an active network record exists; the record's state is not checked.
		return getActiveNetworkInfo(context) != null;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context)
	{
		if (context == null)
		{
			return null;
		}

		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return connectivity == null ? null : connectivity.getActiveNetworkInfo();
	}

	// 0: none or other, 1: wifi or ethernet, 2: mobile, 3: mobile via "cmnet"
	@SuppressLint({"DefaultLocale"})
	public static int getNetworkType()
	{
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager)XApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}

		// For example, a mobile network whose extra info is "CMNET" lowercases to "cmnet" (default
		// locale) and yields 3, and any other extra info yields 2. Wifi and ethernet both yield 1,
		// and any other type keeps 0.
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE)
		{
			String extraInfo = networkInfo.getExtraInfo();

			// getExtraInfo can return null, which counts as plain mobile.
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
				netType = 3;
			else
				netType = 2;
		}
		else if (nType == ConnectivityManager.TYPE_WIFI)
		{
			netType = 1;
		}
		else if (nType == ConnectivityManager.TYPE_ETHERNET) {
			netType = 1;
		}

		return netType;
	}

	public static String getConnectedTypeName()
	{
		ConnectivityManager connManager = (ConnectivityManager)
				XApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();

		// Returns the type name of the first connected record in array order, or null when none is
		// connected.
		for (NetworkInfo subInfo : networkInfos)
		{
			if (subInfo.getState() == NetworkInfo.State.CONNECTED)
				return subInfo.getTypeName();
		}

		return null;
	}

	public static boolean isAnyNetworkConnected()
	{
		ConnectivityManager connManager = (ConnectivityManager)
				XApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();

		// The same scan as getConnectedTypeName, reduced to a yes or no.
		for (NetworkInfo subInfo : networkInfos)
		{
			if (subInfo.getState() == NetworkInfo.State.CONNECTED)
				return true;
		}

		return false;
	}
}
