/*
 * Reads and writes app settings and the signed-in user's profile in the default SharedPreferences.
 * Every accessor first calls ensurePrefs, which opens the store from the application context when
 * initPrefs has not run, so callers need no setup. Writes go through commit and, where typed,
 * return its result. saveUser writes a User to the amaya_user_* keys and makes it current;
 * loadUser rebuilds one from them, and clearUser removes them. Token, login type and login checks
 * use keys of their own.
 */
package com.norlebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;

public class UserPrefs {

	public static final String KEY_USER_TOKEN = "amaya_user_token";
	public static final String KEY_USER_ID = "amaya_user_id";
	public static final String KEY_SHOW_ID = "amaya_show_id";
	public static final String KEY_USER_IMAGE = "amaya_user_image";
	public static final String KEY_USER_NAME = "amaya_user_name";
	public static final String KEY_USER_PHONE = "amaya_user_phone";
	public static final String KEY_USER_QQ = "amaya_user_qq";
	public static final String KEY_USER_WEIXIN = "amaya_user_weixin";
	public static final String KEY_USER_FRIEND = "amaya_user_friend";
	public static final String KEY_USER_FOLLOW = "amaya_user_follow";
	public static final String KEY_USER_FANS = "amaya_user_fans";
	public static final String KEY_USER_XXID = "amaya_user_xxid";
	public static final String KEY_USER_VIP= "amaya_user_vip";
	public static final String KEY_USER_NOTICEWORD= "amaya_user_noticeword";
	public static final String KEY_USER_SEX= "amaya_user_sex";
	public static final String KEY_USER_VERIFYSTATE= "amaya_user_verifystate";
	public static final String KEY_USER_LEVEL= "amaya_user_level";

	/**
	 * Opened once, then reused by every method.
	 */
	public static SharedPreferences prefs;

	public static void initPrefs(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	public static void ensurePrefs() {
		if (prefs == null) {
			initPrefs(XApplication.getInstance());
		}
	}

	public static boolean getBoolean(String key, boolean def) {
		ensurePrefs();
		return prefs.getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		ensurePrefs();
		return prefs.getInt(key, def);
	}

	public static String getString(String key, String def) {
		ensurePrefs();
		return prefs.getString(key, def);
	}

	public static long getLong(String key, long def) {
		ensurePrefs();
		return prefs.getLong(key, def);
	}

	public static boolean putBoolean(String key, boolean value) {
		ensurePrefs();
		// commit writes synchronously and returns whether it succeeded; each put opens its own
		// editor, so separate puts are separate writes.
		return prefs.edit().putBoolean(key, value).commit();
	}

	public static boolean putInt(String key, int value) {
		ensurePrefs();
		return prefs.edit().putInt(key, value).commit();
	}

	public static boolean putLong(String key, long value) {
		ensurePrefs();
		return prefs.edit().putLong(key, value).commit();
	}

	public static boolean putFloat(String key, float value) {
		ensurePrefs();
		return prefs.edit().putFloat(key, value).commit();
	}

	public static boolean putString(String key, String value) {
		ensurePrefs();
		return prefs.edit().putString(key, value).commit();
	}

	public static boolean removeKey(String key) {
		ensurePrefs();
		return prefs.edit().remove(key).commit();
	}

	/**
	 * True only when a non-empty id is stored under matrix_user_id and hasToken finds a non-empty
	 * token; if either is missing, the result is false.
	 */
	public static boolean isLoggedIn() {
		ensurePrefs();

		String userId = prefs.getString("matrix_user_id", "");
		return (TextUtils.isEmpty(userId)) ? false : hasToken();
	}

	public static boolean hasToken() {
		ensurePrefs();

		return !TextUtils.isEmpty(prefs.getString("matrix_user_token",  ""));
	}

	/**
	 * type is unboxed, so a null type throws NullPointerException.
	 */
	public static void setLoginType(Integer type) {
		ensurePrefs();
		prefs.edit().putInt("matrix_user_logintype", type).commit();
	}

	public static boolean setTheme(int type) {
		return putInt("amaya_theme", type);
	}

	public static int getTheme() {
		return getInt("amaya_theme", 0);
	}
	
	public static void setToken(String token) {
		ensurePrefs();

		prefs.edit().putString("matrix_user_token", token).commit();
	}

	/**
	 * Returns null, not an empty string, when no token is stored.
	 */
	public static String getToken() {
		ensurePrefs();
		
		return prefs.getString("matrix_user_token", null);
	}

	/**
	 * A missing key reads as 0.
	 */
	public static float getFloat(String key) {
		ensurePrefs();
		return prefs.getFloat(key, 0f);
	}

	/**
	 * Twelve fields are written, each committed separately, before the user becomes
	 * XApplication.currentUser.
	 */
	public static void saveUser(User user) {
		ensurePrefs();

		putString(KEY_USER_TOKEN, user.getAccessToken());
		putString(KEY_USER_ID, user.getUserId());
		putInt(KEY_SHOW_ID, user.getShowId());
		putString(KEY_USER_IMAGE, user.getIconUrl());
		putString(KEY_USER_NAME, user.getNickName());
		putString(KEY_USER_NOTICEWORD, user.getNoticeWord());
		putString(KEY_USER_PHONE, user.getPhoneNum());
		putInt(KEY_USER_SEX, user.getSex());
		putInt(KEY_USER_FANS, user.getFansNum());
		putInt(KEY_USER_VIP, user.getVipLevel());
		putInt(KEY_USER_VERIFYSTATE, user.getVerifyState());
		putInt(KEY_USER_LEVEL, user.getUserLevel());
		
		XApplication.currentUser = user;
	}
	
	/**
	 * Missing values default to null for text, 0 for counts and levels, 2 for sex and -1 for
	 * verify state. The new User is returned without being made current.
	 */
	public static User loadUser(){
		User user = new User();
		user.setUserId(getString(KEY_USER_ID, null));
		user.setShowId(getInt(KEY_SHOW_ID, 0));
		user.setNickName(getString(KEY_USER_NAME, null));
		user.setNoticeWord(getString(KEY_USER_NOTICEWORD, null));
		user.setSex(getInt(KEY_USER_SEX, 2));
		user.setAccessToken(getString(KEY_USER_TOKEN, null));
		user.setIconUrl(getString(KEY_USER_IMAGE, null));
		user.setFansNum(getInt(KEY_USER_FANS, 0));
		user.setPhoneNum(getString(KEY_USER_PHONE, null));
		user.setVipLevel(getInt(KEY_USER_VIP, 0));
		user.setVerifyState(getInt(KEY_USER_VERIFYSTATE, -1));
		user.setUserLevel(getInt(KEY_USER_LEVEL, 0));
		return user;
	}
	
	public static void clearUser(){
		ensurePrefs();
		
		// All seventeen amaya_user_* keys are removed in one commit, including QQ, WEIXIN, FOLLOW,
		// FRIEND and XXID, which saveUser never writes. The theme and matrix_ keys stay.
		prefs.edit()
		.remove(KEY_USER_ID)
		.remove(KEY_SHOW_ID)
		.remove(KEY_USER_PHONE)
		.remove(KEY_USER_QQ)
		.remove(KEY_USER_IMAGE)
		.remove(KEY_USER_NAME)
		.remove(KEY_USER_NOTICEWORD)
		.remove(KEY_USER_SEX)
		.remove(KEY_USER_TOKEN)
		.remove(KEY_USER_WEIXIN)
		.remove(KEY_USER_FANS)
		.remove(KEY_USER_FOLLOW)
		.remove(KEY_USER_FRIEND)
		.remove(KEY_USER_VIP)
		.remove(KEY_USER_XXID)
		.remove(KEY_USER_VERIFYSTATE)
		.remove(KEY_USER_LEVEL)
		.commit();

		// Reset to a new empty User rather than null, so later reads of currentUser still find an
		// object.
		XApplication.currentUser = new User();
	}
}
