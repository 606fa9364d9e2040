/*
 * Full-screen splash that loads the splash drawable through the shared image loader and zooms it
 * slightly once loaded. It then opens either the login entrance or the main screen, depending on
 * AppUtils.needLogin. Navigation happens in a Handler message: one is queued 2500 ms after
 * onCreate and another 2000 ms after the image finishes loading. Whichever is handled first starts
 * the next screen and finishes, and the isFinishing check makes any later message do nothing.
 * onDestroy drops pending messages, and activity results are passed on to SharePresenter.
 */
package com.norlebex.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.norlebex.R;
import com.norlebex.util.AppUtils;
import com.norlebex.util.SharePresenter;

public class SplashActivity extends Activity implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{

    private Handler handler = new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg)
                                {
                                    super.handleMessage(msg);
                                    // A second queued message can arrive after finish() has been
                                    // called, and this return keeps it from starting another
                                    // screen.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    Intent intent;
                                    if (AppUtils.needLogin())
                                    {
                                        intent = new Intent(SplashActivity.this, LoginEntranceActivity.class);
                                    }
                                    else
                                    {
                                        intent = new Intent(SplashActivity.this, MainActivity.class);
                                    }
                                    AppUtils.startActivity(SplashActivity.this, intent);
                                    finish();
                                }
                            };
    private ImageView  imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        XApplication.getImageLoader()
                .loadImage("drawable://" + R.drawable.splash, this);
        // Fallback timer: if the image load fails or is slow, this message alone still leaves the
        // splash after 2.5 seconds.
        handler.sendEmptyMessageDelayed(0, 2500);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SharePresenter.getInstance().onActivityResult(requestCode, resultCode,
                data);
    }

    @Override
    public void onLoadingStarted(String s, View view)
    {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason)
    {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
        // The scale on both axes ends at 1.05 after 2000 ms, a zoom of five percent.
        Keyframe kf0 = Keyframe.ofFloat(0f, 1);

        Keyframe kf1 = Keyframe.ofFloat(0f, 1.01f);

        Keyframe kf2 = Keyframe.ofFloat(0f, 1.03f);

        Keyframe kf3 = Keyframe.ofFloat(1f, 1.05f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhX, pvhY);
        oa.setDuration(2000);// 动画持续2秒钟的时间
        oa.start();
        if (handler != null)
        {
            // Queued without removing the first message, so navigation comes from whichever of the
            // two is handled first.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view)
    {
    }
}
