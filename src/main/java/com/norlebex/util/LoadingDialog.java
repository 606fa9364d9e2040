/*
 * A ProgressDialog subclass whose showLoading factory opens an indeterminate, non-cancelable
 * dialog drawn from the customprogress layout on a transparent window. updateMessage later changes
 * the text shown in that layout.
 */
package com.norlebex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.TextView;

import com.norlebex.R;

public class LoadingDialog extends ProgressDialog {
	private String message;
	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public void updateMessage(CharSequence newMsg) {
		// Does nothing if the text view is not found, for example before showLoading sets the
		// content view, or if newMsg is null.
		TextView txtMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
		if (txtMsg != null && newMsg != null) {
			txtMsg.setText(newMsg);
		}
	}

	public static ProgressDialog showLoading(Context context,
			CharSequence msgTitle, CharSequence msg) {
		LoadingDialog progressDialog = new LoadingDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// setContentView follows show, so the custom layout replaces the content the dialog builds
		// when it is first shown.
		progressDialog.setContentView(R.layout.customprogress);
		Window win = progressDialog.getWindow();
		// Fully transparent, so only the custom layout is drawn.
		Drawable bgDrawable = new ColorDrawable(Color.TRANSPARENT);
		win.setBackgroundDrawable(bgDrawable);
		return progressDialog;
	}
}
