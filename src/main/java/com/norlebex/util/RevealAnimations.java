package com.norlebex.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.norlebex.activity.XApplication;

/**
 * 以圆形揭示动画显示或隐藏view
 */
public class RevealAnimations {
	/**
	 * These are anchor codes for computeRevealBounds. Any other value is treated as top-left
	 * there.
	 */
	public static final int anchorTopLeft = 1;
	public static final int anchorBottomLeft = 2;
	public static final int anchorTopRight = 3;
	public static final int anchorBottomRight = 4;
	public static final int anchorCenter = 5;

	public static void hideWithReveal(final View view, int anchor, final boolean gone,
			AnimatorListenerAdapter listener) {
		hideWithReveal(view, anchor, 0, gone, listener);
	}

	/**
	 * 隐藏view的动画效果
	 *
	 * @param view
	 *            需要隐藏的view对象
	 * @param anchor
	 *            动画圆心位置
	 */
	public static void hideWithReveal(final View view, int anchor, int fallbackAnim,
			final boolean gone, AnimatorListenerAdapter listener) {
		// Circular reveal needs API 21, so older devices use a plain view animation. A
		// fallbackAnim of 0 means no animation, only the visibility change.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			hideFallback(view, fallbackAnim, gone);
			return;
		}
		try {
			View myView = view;

			// get the center for the clipping circle
			int[] corner = computeRevealBounds(view, anchor);

			// create the animator for this view (the end radius is zero)
			final Animator animator = ViewAnimationUtils.createCircularReveal(myView, corner[0],
					corner[1], corner[2], 0);

			// make the view invisible when the animation is done

			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					// The view is hidden only at the end, so it stays visible while the circle
					// shrinks. The caller's listener is notified only on this path.
					view.setVisibility(gone ? View.GONE : View.INVISIBLE);
					if (listener != null) {
						listener.onAnimationEnd(animation);
					}
				}
			});

			// start the animation
			int frameDuration = 300;
			animator.setDuration(frameDuration);
			animator.start();
		} catch (Exception ex) {
			// If the reveal cannot be created, the view is hidden at once and the listener is not
			// called.
			view.setVisibility(gone ? View.GONE : View.INVISIBLE);
		}
	}

	public static void showWithReveal(final View view, int anchor, AnimatorListenerAdapter listener) {
		showWithReveal(view, anchor, 0, listener);
	}

	/**
	 * 显示view的动画效果
	 *
	 * @param view
	 *            需要显示的view对象
	 * @param anchor
	 *            动画圆心位置
	 */
	public static void showWithReveal(final View view, int anchor, int fallbackAnim,
			AnimatorListenerAdapter listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			showFallback(view, fallbackAnim);
		} else if (anchor < anchorTopLeft && anchor > anchorBottomRight) {
			showFallback(view, fallbackAnim);
		} else {

			try {
				// previously invisible view
				View myView = view;

				// get the center for the clipping circle
				int[] corner = computeRevealBounds(view, anchor);

				// create the animator for this view (the start radius is zero)
				Animator animator = ViewAnimationUtils.createCircularReveal(myView, corner[0],
						corner[1], 0, corner[2]);

				animator.setInterpolator(new LinearInterpolator());
				int frameDuration = 300;
				animator.setDuration(frameDuration);

				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						// make the view visible
						myView.setVisibility(View.VISIBLE);
						if (listener != null) {
							listener.onAnimationStart(animation);
						}
					}
				});

				// start the animation
				animator.start();
			} catch (Exception ex) {
				// If the reveal fails, the view is shown without animation and the listener is not
				// called.
				ex.printStackTrace();
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private static void hideFallback(View view, int anim, boolean gone) {
		if (anim != 0) {
			// XApplication.getAppContext() supplies the Context used to load the animation resource.
			view.startAnimation(AnimationUtils.loadAnimation(
					XApplication.getAppContext(), anim));
		}

		view.setVisibility(gone ? View.GONE : View.INVISIBLE);
	}

	private static void showFallback(View view, int anim) {
		view.setVisibility(View.VISIBLE);
		if (anim != 0) {
			view.startAnimation(AnimationUtils.loadAnimation(
					XApplication.getAppContext(), anim));
		}
	}

	private static int[] computeRevealBounds(View view, int anchor) {
		// The reveal takes its centre relative to the view itself, so the corners start at 0, 0.
		int left = 0;
		int top = 0;
		int wid = view.getWidth();
		int hgt = view.getHeight();

		int[] coords = new int[3];

		switch (anchor) {
		case anchorTopLeft:
			coords[0] = left;
			coords[1] = top;
			break;
		case anchorBottomLeft:
			coords[0] = left;
			coords[1] = top + hgt;
			break;
		case anchorTopRight:
			coords[0] = left + wid;
			coords[1] = top;
			break;
		case anchorBottomRight:
			coords[0] = left + wid;
			coords[1] = top + hgt;
			break;
		case anchorCenter:
			coords[0] = left + wid / 2;
			coords[1] = top + hgt / 2;
			break;
		default:
			coords[0] = left;
			coords[1] = top;
			break;
		}

		// The end radius is the view's diagonal, so a circle centred on any corner covers the
		// whole view. For example, 300x400 gives 500.
		coords[2] = (int) Math.sqrt(wid * wid + hgt * hgt);
		return coords;
	}
}
