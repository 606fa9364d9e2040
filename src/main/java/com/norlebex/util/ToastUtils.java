/*
 * Shows styled toasts through one shared Toast, built once in the static initializer with the
 * application context and anchored at the bottom. Both show methods build a new TextView with 10
 * dp padding, white 16 sp text and a drawable background, install it as the toast's view, set the
 * duration and show it. They differ only in taking a string resource id or a string. clearToast
 * sets the shared instance to null, and nothing here builds it again.
 */
package com.norlebex.util;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.norlebex.R;
import com.norlebex.activity.XApplication;

public class ToastUtils
{
	private static Toast toast;

	static {
		// The application context keeps the toast independent of any single activity.
		toast = new Toast(XApplication.getAppContext());
		// At the bottom, lifted 48 dp.
		toast.setGravity(Gravity.BOTTOM, 0,
				AppUtils.dpToPx(48.0F));
	}

	public static void showResourceToast(int messageId, boolean isShort) {
		TextView textView = new TextView(XApplication.getAppContext());

		int padding = AppUtils.dpToPx(10.0F);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextColor(Color.WHITE);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		textView.setBackgroundResource(R.drawable.loading_icon);
		toast.setView(textView);
		toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

		textView.setText(messageId);

		toast.show();
	}

	public static void showToast(String message, boolean isShort) {
		TextView textView = new TextView(XApplication.getAppContext());

		int padding = AppUtils.dpToPx(10.0F);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextColor(Color.WHITE);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		textView.setBackgroundResource(R.drawable.loading_icon);
		toast.setView(textView);
		toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

		textView.setText(message);

		toast.show();
	}

	public static void clearToast() {
		toast = null;
	}
}
