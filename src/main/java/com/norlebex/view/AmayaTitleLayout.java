/*
 * A title bar built entirely in code: a left slot, a centered title block and a right slot laid
 * out horizontally over a fixed background drawable. Every constructor calls initViews to create
 * the three regions. Callers then fill the slots through addIcon, addText and addTextView, which
 * share one add-or-replace rule, and set the title and optional subtitle. slideOut and slideIn
 * animate one slot through RevealAnimations and skip a slot already in the target visibility.
 */
package com.norlebex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.util.RevealAnimations;

public class AmayaTitleLayout extends LinearLayout {
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView titleView;
    private TextView subTitleView;

    public AmayaTitleLayout(Context context) {
        super(context);
        initViews(context);
    }

    public AmayaTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AmayaTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AmayaTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // One params object is shared by both side slots. MATCH_PARENT width with equal weight
        // makes LinearLayout give them equal shares of the width the wrap-content title leaves,
        // which keeps the title centered whatever the slots hold. Changing this object later
        // changes both slots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.LEFT;

        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Padding here is 10 raw pixels, not dp, so it varies with screen density.
        leftContainer.setPadding(10, 0, 0, 0);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(leftContainer, params);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleLayout.addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        subTitleView.setTextColor(getResources().getColor(R.color.white_little));
        titleLayout.addView(subTitleView);
        // The title block only wraps its content, so a longer title takes width equally from both
        // side slots.
        addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The subtitle stays hidden until setSubTitle receives non-empty text.
        subTitleView.setVisibility(View.GONE);
        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setPadding(0, 0, 10, 0);
        addView(rightContainer, params);
        setBackgroundResource(R.drawable.bianji_nav);

    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(int resId) {
        setSubTitle(getResources().getString(resId));
    }

    public void setSubTitle(String subTitle) {
        // Null or empty text hides the subtitle instead of leaving a blank second line under the
        // title.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
    }

    /**
     * 添加一个图标
     *
     * @param isLeft       加到左边还是右边
     * @param shouldRemove 是否移除其他view。
     * @param resId
     * @param listener
     * @return
     */
    public ImageView addIcon(boolean isLeft, boolean shouldRemove, int resId, View.OnClickListener listener) {
        return addIcon(isLeft, shouldRemove, createIconView(resId), listener);
    }

    /**
     * @param isLeft
     * @param shouldRemove
     * @param imageView
     * @param listener
     * @return
     */
    public ImageView addIcon(boolean isLeft, boolean shouldRemove, ImageView imageView, View.OnClickListener listener) {
        // With shouldRemove true the chosen slot is cleared before the add, so repeated calls with
        // true keep exactly one view there; with false views pile up left to right. The same view
        // is returned so the caller can change it later.
        imageView.setOnClickListener(listener);

        if (isLeft) {
            if (shouldRemove) {
                leftContainer.removeAllViews();
            }
            leftContainer.addView(imageView);

        } else {
            if (shouldRemove) {
                rightContainer.removeAllViews();
            }
            rightContainer.addView(imageView);
        }

        return imageView;
    }

    private ImageView createIconView(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        return imageView;
    }

    public TextView addTextView(boolean isLeft, boolean shouldRemove, TextView textView, View.OnClickListener listener) {
        // Same add-or-replace rule as addIcon, for a caller-supplied TextView. The view is added
        // directly, so it must not already have a parent or addView throws.
        textView.setOnClickListener(listener);
        if (isLeft) {
            if (shouldRemove) {
                leftContainer.removeAllViews();
            }
            leftContainer.addView(textView);

        } else {
            if (shouldRemove) {
                rightContainer.removeAllViews();
            }
            rightContainer.addView(textView);
        }

        return textView;
    }

    /**
     * 添加一个按钮
     *
     * @param isLeft
     * @param textResId
     * @param listener
     * @return
     */
    public TextView addText(boolean isLeft, boolean shouldRemove, int textResId, View.OnClickListener listener) {
        return addTextView(isLeft, shouldRemove, createTextView(textResId), listener);

    }

    private TextView createTextView(int textResId) {
        // Built text buttons are only centered; size and color keep the TextView defaults, unlike
        // the white 18 sp title.
        TextView textView = new TextView(getContext());
        textView.setText(textResId);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void slideOut(boolean isLeft) {
        // The slot slides toward its own edge and ends INVISIBLE rather than GONE, so it keeps its
        // layout space and the title does not shift.
        if (isLeft) {
            if (leftContainer.getVisibility() == View.INVISIBLE) {
                return;
            }
            RevealAnimations.hideWithReveal(leftContainer, View.INVISIBLE, R.anim.slide_out_left, false, null);


        } else {
            if (rightContainer.getVisibility() == View.INVISIBLE) {
                return;
            }
            RevealAnimations.hideWithReveal(rightContainer, View.INVISIBLE, R.anim.slide_out_right, false, null);
        }
    }

    public void slideIn(boolean isLeft) {
        if (isLeft) {
            // The early return covers only VISIBLE, so a slot made GONE elsewhere is still
            // animated in.
            if (leftContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            RevealAnimations.showWithReveal(leftContainer, View.INVISIBLE, R.anim.slide_in_left, null);

        } else {
            if (rightContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            RevealAnimations.showWithReveal(rightContainer, View.INVISIBLE, R.anim.slide_in_right, null);
        }
    }

}
