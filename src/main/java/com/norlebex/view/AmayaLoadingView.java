/*
 * A horizontal, centered row with a small indeterminate spinner followed by a label, showing
 * either a loading state or a message in the same spot. Both constructors build the two children
 * in initView first; the XML constructor then styles the label from AmayaTextView attributes,
 * while the code constructor applies fixed padding, size and gray color. showText and showTextRes
 * hide the spinner and show the label, showLoading and showProgress bring the spinner back, and
 * isLoading only reads the spinner's visibility.
 */
package com.norlebex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.util.AppUtils;

public class AmayaLoadingView extends LinearLayout {
	private TextView textView;
	private ProgressBar progressBar;

	/**
	 * Starts in the message state with the loading string, not the spinner, and 15 dp padding on
	 * every side.
	 */
	public AmayaLoadingView(Context context) {
		super(context);
		initView(context);
		showTextRes(R.string.loading);
		int padding = AppUtils.dpToPx(15);
		setPadding(padding, padding, padding, padding);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(getResources().getColor(R.color.gray));
	}

	public AmayaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		applyAttributes(context, attrs);
	}

	/**
	 * Text size is read as a plain integer and applied in sp, defaulting to 16. Padding values are
	 * already pixels, defaulting to 8 px. labelTextColor wins when present, otherwise
	 * normalTextColor or black. The TypedArray is recycled only after every read.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AmayaTextView);
		String lableText = typedArray.getString(R.styleable.AmayaTextView_labelText);
		int textSize = typedArray.getInt(R.styleable.AmayaTextView_labelTextSize, 16);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

		int top = (int) typedArray.getDimension(R.styleable.AmayaTextView_labelPaddingTop, 8);
		int bottom = (int) typedArray.getDimension(R.styleable.AmayaTextView_labelPaddingBottom, 8);
		int left = (int) typedArray.getDimension(R.styleable.AmayaTextView_labelPaddingLeft, 8);
		int right = (int) typedArray.getDimension(R.styleable.AmayaTextView_labelPaddingRight, 8);
		textView.setPadding(left, top, right, bottom);

		ColorStateList textColor = typedArray.getColorStateList(R.styleable.AmayaTextView_labelTextColor);
		if (null != textColor) {
			textView.setTextColor(textColor);
		} else {
			int colorNor = typedArray.getColor(R.styleable.AmayaTextView_normalTextColor, Color.BLACK);
			textView.setTextColor(colorNor);

		}

		if (TextUtils.isEmpty(lableText)) {
			showTextRes(R.string.loading);
		} else {
			showText(lableText);
		}
		typedArray.recycle();
	}

	/**
	 * Must run before any other method, since all of them dereference progressBar and textView.
	 * The spinner is added first so it sits left of the label, at a fixed 15 dp square.
	 */
	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminateDrawable(context.getResources()
				.getDrawable(R.drawable.abs__progress_medium_holo));
		int dp = AppUtils.dpToPx(15);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dp, dp);
		addView(progressBar, layoutParams);
		textView = new TextView(context);
		addView(textView);
	}

	public void showText(String msg) {
		textView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// A null or empty message is replaced with the amaya_loading_empty string, so this method
		// never blanks the label.
		if (TextUtils.isEmpty(msg)) {
			showTextRes(R.string.amaya_loading_empty);
		} else {
			textView.setText(msg);
		}
	}

	public void showTextRes(int textResId) {
		textView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// The string is resolved only to test it. A resource that resolves to empty leaves the
		// current label text, while the spinner is still hidden.
		String string = XApplication.getInstance().getString(textResId);
		if (!string.equals(""))
			textView.setText(textResId);
	}

	public boolean isLoading() {
		return progressBar.getVisibility() == View.VISIBLE;
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		// Resets the label text but not its visibility, so a label hidden by showProgress(true)
		// stays hidden.
		textView.setText(R.string.loading);
	}

	public void showProgress(boolean hideTextView) {
		progressBar.setVisibility(View.VISIBLE);
		if (hideTextView)
			textView.setVisibility(View.GONE);
	}

	public void hideProgress(boolean showTextView) {
		progressBar.setVisibility(View.GONE);
		if (showTextView)
			textView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 设置textView颜色
	 * 
	 * @param color
	 *            resource
	 */
	public void setTextColor(int color) {
		// color is a color resource id, not a packed color value.
		textView.setTextColor(getResources().getColor(color));
	}

	/**
	 * 加载监听接口
	 * 
	 */
	public interface LoadingListener {
		/**
		 * 加载完成
		 * 
		 * @param view
		 */
		public void onLoaded(AmayaLoadingView view);

	}
}
