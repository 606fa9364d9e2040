/*
 * Keeps one shared location client, location listener and reverse geocoder in static fields and
 * routes their results to callbacks held in a SparseArray. A caller registers a LocationCallback
 * and asks for a fix with requestLocation; AmapLocationListener forwards each fix to
 * dispatchLocation, which stores it and notifies every callback. Callbacks that want an address
 * stay registered until a reverse-geocode result from requestAddress or requestAddressAtCurrent
 * reaches dispatchAddress. Once no callbacks remain, location updates are removed. Small text,
 * HTML and coordinate helpers sit alongside.
 */
package com.norlebex.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.norlebex.R;
import com.norlebex.activity.XApplication;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
	public final static String COLOR_BLACK = "#000000";
	public final static String COLOR_GRAY = "#808080";

	private static com.amap.api.location.LocationManagerProxy locationClient;
	private static com.amap.api.location.AMapLocationListener locationListener;
	private static com.amap.api.services.geocoder.GeocodeSearch geocodeSearch;
	/**
	 * Epoch milliseconds of the last request actually sent to the client; requestLocation
	 * throttles against it.
	 */
	private static long lastLocateTime;

	/**
	 * addListener keys ascend from 0, while addKeyedListener uses keys chosen by the caller. Only
	 * initLocation is synchronized; every other access to these fields is unlocked.
	 */
	private static SparseArray<LocationCallback> listeners = new SparseArray<LocationCallback>();
	private static com.amap.api.services.geocoder.RegeocodeResult lastRegeoResult;
	private static AMapLocation lastLocation;

	/**
	 * Creates the listener and client only when they are absent, so repeated calls keep the
	 * existing ones; the geocoder is also set up here.
	 */
	public synchronized static void initLocation() {
		if (locationListener == null) {
			locationListener = new AmapLocationListener();
		}
		if (locationClient == null) {
			locationClient = com.amap.api.location.LocationManagerProxy.getInstance(XApplication.getInstance());
		}
		initGeocoder();
	}

	/**
	 * Stores the fix first, so addListener can replay it to callbacks registered later. Each
	 * callback gets onLocationResult, and one that does not want an address is then removed; null
	 * entries are dropped.
	 */
	public static void dispatchLocation(AMapLocation result) {
		LocationHelper.lastLocation = result;
		int size = listeners.size();
		if (size > 0) {
			// From the last entry down, so a removal inside the loop moves no entry still to come.
			for (int i = size - 1; i >= 0; i--) {
				LocationCallback listener = listeners.valueAt(i);
				Logger.logError("amaya",
						"runCallBackListener()...listener=" + listener);
				if (listener != null) {
					listener.onLocationResult(result);
					if (!listener.requestAddress()) {
						listeners.removeAt(listeners.indexOfValue(listener));
					}
				} else {
					listeners.removeAt(i);
				}
			}
		}
		// With no callbacks left the listener is passed to the client's a method, the same call
		// destroy makes before stopping, so updates end when nobody is waiting; after destroy there
		// is no client to tell.
		if (listeners.size() == 0 && locationClient != null) {
			locationClient.removeUpdates(locationListener);
		}
	}

	/**
	 * Delivers only to callbacks that want an address. A callback with no latitude of its own
	 * takes any result. One with a latitude takes it only when the query point's latitude equals
	 * it exactly; for example, 31.2 matches only a query made at 31.2. Each callback served is
	 * removed, so one registration gets one address.
	 */
	private static void dispatchAddress(com.amap.api.services.geocoder.RegeocodeResult result,
			int resultCode) {
		int size = listeners.size();
		Logger.logError("amaya", "runAddressCallBackListener()...size=" + size);
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				LocationCallback listener = listeners.valueAt(i);
				Logger.logError("amaya",
						"runAddressCallBackListener()...i=" + i + "--listener="
								+ listener);
				if (listener != null) {
					Logger.logError("amaya",
							"runAddressCallBackListener()...i=" + i
									+ "--listener.requestAddress()="
									+ listener.requestAddress() + "--"
									+ listener.getLatitude());
					if (listener.requestAddress()) {
						if (listener.getLatitude() == null) {
							listener.onAddressResult(result, resultCode);
							listeners.removeAt(i);
						} else if (result.getRegeocodeQuery().getPoint()
								.getLatitude() - listener.getLatitude() == 0.0) {
							listener.onAddressResult(result, resultCode);
							listeners.removeAt(i);
						}
					}
				}
			}
		}
		if (listeners.size() == 0 && locationClient != null) {
			locationClient.removeUpdates(locationListener);
		}
	}

	/**
	 * Clears all callbacks and drops the client and listener, so the next requestLocation goes
	 * through initLocation again. The geocoder, last fix and last address are kept, and exceptions
	 * are printed, not thrown.
	 */
	public static void destroy() {
		try {
			if (listeners != null) {
				listeners.clear();
			}
			if (locationClient != null && locationListener != null) {
				locationClient.removeUpdates(locationListener);
				locationClient.destroy();
			}
			locationClient = null;
			locationListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void requestLocationDefault() {
		requestLocation(false);
	}

	/**
	 * 开始定位
	 * @param force 是否强制定位（即使与上次定位时间<6秒）
	 */
	public static void requestLocation(boolean force) {
		try {
			if (locationClient == null) {
				initLocation();
			}
			// Within 6 s of the last sent request, a call that is not forced does nothing. For
			// example, calls at 0 s and 4 s send one request, and a call at 7 s sends another. The
			// request uses a 5000 ms interval and a 10 m distance.
			if (force || System.currentTimeMillis() - lastLocateTime > 6000L) {
				lastLocateTime = System.currentTimeMillis();
				locationClient.requestLocationData(
						"lbs", 5000L, 10.0F,
						locationListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A listener already present is not added again; new ones are keyed one above the highest key
	 * (keys are kept in order), so no entry is replaced.
	 */
	public static void addListener(LocationCallback listener) {
		int index = listeners.indexOfValue(listener);
		if (index <= -1) {
			// With keys 0 and 3 the new callback goes to key 4. The replay below runs
			// dispatchLocation over every callback, not just the new one, and removes any that
			// want no address.
			listeners.put(listeners.size() == 0 ? 0 : listeners.keyAt(listeners.size() - 1) + 1, listener);
			// 初始化逆地址查询
			if (geocodeSearch == null && listener.requestAddress()) {
				initGeocoder();
			}

			if (lastLocation != null) {
				dispatchLocation(lastLocation);
			}
		}
	}

	/**
	 * Builds the geocoder once. Its listener forwards non-null reverse-geocode results to
	 * dispatchAddress and turns forward-geocode status codes into toasts.
	 */
	private static void initGeocoder() {
		if (geocodeSearch == null) {
			geocodeSearch = new com.amap.api.services.geocoder.GeocodeSearch(XApplication.getInstance());
			geocodeSearch
					.setOnGeocodeSearchListener(new com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult result,
								int resultCode) {
							if (result != null) {
								dispatchAddress(result, resultCode);
								// Stored after dispatch, so a callback that reads
								// getLastGeocodeResult inside onAddressResult still sees the
								// previous result.
								lastRegeoResult = result;
							}
						}

						@Override
						public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult geocodeResult,
								int code) {
							// Code 0 shows the no-result toast only when the address list is null
							// or empty. Code 27 maps to the network error string, 32 to the key
							// error string, and any other code to the generic one.
							if (code == 0) {
								if (geocodeResult == null
										|| geocodeResult.getGeocodeAddressList() == null
										|| geocodeResult.getGeocodeAddressList().size() <= 0) {
									ToastUtils
											.showResourceToast(R.string.no_result, true);
								}
							} else if (code == 27) {
								ToastUtils.showResourceToast(R.string.error_network, true);
							} else if (code == 32) {
								ToastUtils.showResourceToast(R.string.error_key, true);
							} else {
								ToastUtils.showResourceToast(R.string.error_other, true);
							}

						}
					});
		}
	}

	/**
	 * Queries around the current user's stored position with radius 500; the result arrives
	 * asynchronously through the geocoder listener. geocodeSearch must already exist, via
	 * initLocation or addListener.
	 */
	public static void requestAddressAtCurrent() {
		LatLonPoint point = new LatLonPoint(XApplication.currentUser.getLatitude(), XApplication.currentUser.getLongitude());
		com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(point, 500.0F,
				"autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	/**
	 * The result's query point carries this latitude, which dispatchAddress compares with each
	 * callback's own latitude.
	 */
	public static void requestAddress(double latitude, double longitude) {
		LatLonPoint point = new LatLonPoint(latitude, longitude);
		com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(point, 500.0F,
				"autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	public static void addKeyedListener(int key,
			LocationCallback listener) {
		Logger.logError("amaya", "addReGEOcodeListener()...key=" + key
				+ "--AmayaGPSCallbackListener=" + listener);
		// Overwrites any callback already under this key. Unlike addListener, it neither builds
		// the geocoder nor replays the last fix.
		listeners.put(key, listener);
	}

	/**
	 * Takes a key, not a position.
	 */
	public static void removeListener(int key) {
		// Removing an absent key changes nothing; if the map ends up empty, updates stop.
		listeners.remove(key);
		if (listeners.size() == 0 && locationClient != null
				&& locationListener != null) {
			locationClient.removeUpdates(locationListener);
		}
	}

	public static com.amap.api.services.geocoder.RegeocodeResult getLastGeocodeResult() {
		return lastRegeoResult;
	}

	public static AMapLocation getLastLocation() {
		return lastLocation;
	}

	/**
	 * Joins city and district with no separator; a null part appears as the text null.
	 */
	public static String getCityAndDistrict() {
		return lastLocation == null ? null : lastLocation.getCity()
				+ lastLocation.getDistrict();
	}
	
	/**
	 * An empty or null part adds nothing, so a fix with only a city yields just the city.
	 */
	public static String getFullAddress(){
		 return lastLocation == null ? null : (!TextUtils.isEmpty(lastLocation.getCity()) ? lastLocation.getCity() : "") + (!TextUtils.isEmpty(lastLocation.getDistrict()) ? lastLocation.getDistrict() : "");
	}

	public static String getAddressPlaceholder() {
		if (lastLocation == null) {
		}

		return null;
	}
	
	/**
	 * This method and getLongitude return 0 before any fix is stored.
	 */
	public static double getLatitude(){
		return lastLocation == null ? 0:lastLocation.getLatitude();
	}
	
	public static double getLongitude(){
		return lastLocation == null ? 0:lastLocation.getLongitude();
	}

	/**
	 * Returns the trimmed text, or an empty string for a null field, null text or text that is
	 * only whitespace.
	 */
	public static String getTrimmedText(EditText editText) {
		return editText == null || editText.getText() == null
				|| editText.getText().toString().trim().equals("") ? "" : editText
				.getText().toString().trim();
	}

	public static Spanned toHtml(String content) {
		if (content == null) {
			return null;
		}
		// Newlines become <br /> first, because HTML rendering collapses them; a\nb shows on two
		// lines.
		return Html.fromHtml(content.replace("\n", "<br />"));
	}

	/**
	 * Builds a font tag around the content, for example with COLOR_GRAY; content and colour are
	 * inserted as is.
	 */
	public static String wrapColorFont(String content, String colorStr) {
		StringBuffer sb = new StringBuffer();
		sb.append("<font color=");
		sb.append(colorStr);
		sb.append(">").append(content).append("</font>");
		return sb.toString();
	}

	public static String getLineBreakHtml() {
		return "<br />";
	}

	/*
	 * 
	 * 获取Html格式中指定数量的空格
	 */
	public static String getNbspSpaces(int count) {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		while (i < count) {
			sb.append("&nbsp;");
			i++;
		}
		return sb.toString();

	}

	// 判断是否为空
	public static boolean isBlank(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Passes field latitude then field longitude to the point constructor; toLatLng passes getLatitude() then getLongitude() to the
	 * LatLng constructor.
	 */
	public static LatLonPoint toLatLonPoint(LatLng latlng){
		return new LatLonPoint(latlng.latitude, latlng.longitude);
	}
	
	public static LatLng toLatLng(LatLonPoint latlpoint){
		return new LatLng(latlpoint.getLatitude(), latlpoint.getLongitude());
	}
	public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> link) {
		ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
		for(LatLonPoint linkp : link){
		}
		return latlngList;
	}

}
