/*
 * Base activity for presenter-backed screens. The subclass supplies its presenter in onCreate.
 * Every setContentView overload binds views with ButterKnife and attaches the presenter, and the
 * lifecycle callbacks are forwarded to it, ending with detach in onDestroy. The presenter must be
 * created before the layout is set, so subclasses call setContentView after super.onCreate. A null
 * presenter is allowed, and each presenter call is skipped then. Pause, resume and touch events
 * are also reported to the Bugtags and Umeng analytics libraries.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.norlebex.R;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.view.AmayaLoadingView;

import java.util.List;

/**
 * 基础Activity
 */
public abstract class BaseActivity<T extends BasePresenter> extends BaseTitleActivity {

    //Presenter对象
    protected T amayaPresenter;

    /**
     * Called once from onCreate. It may return null when a screen needs no presenter.
     */
    protected abstract T setIAmayaPresenter();

    // 调用顺序 ： OnCreate > onStart > onResume >      onPause > onStop > onDestroy
    // 调用顺序为 ： OnCreate > onStart > onResume > --> onPause > onStop > onDestroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1,Presenter对象生成
        amayaPresenter = setIAmayaPresenter();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Single-argument calls are routed to the two-argument overload with false, so every path
        // binds views and attaches the presenter.
        this.setContentView(layoutResId, false);
    }

    @Override
    public void setContentView(View view) {
        this.setContentView(view, false);
    }

    @Override
    public void setContentView(int layoutResId, boolean isCustomView) {
        super.setContentView(layoutResId, isCustomView);
        // Binding after the layout is set lets the annotated views resolve.
        ButterKnife.bind(this);
        if (amayaPresenter != null) {
            amayaPresenter.attach(this);
        }

    }

    @Override
    public void setContentView(View view, boolean isCustomView) {
        super.setContentView(view, isCustomView);
        ButterKnife.bind(this);
        if (amayaPresenter != null) {
            amayaPresenter.attach(this);
        }
    }

    public T getAmayaPresenter() {
        return amayaPresenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (amayaPresenter != null) {
            amayaPresenter.onPause(this);
        }
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (amayaPresenter != null) {
            // Detaching in onDestroy ends the link created by attach in setContentView.
            amayaPresenter.detach();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (amayaPresenter != null) {
            amayaPresenter.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (amayaPresenter != null) {
            amayaPresenter.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (amayaPresenter != null) {
            amayaPresenter.onResume(this);
        }
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);
    }

    //交给Bugtags记录触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 检查ListView FooterView状态
     */
    public AmayaLoadingView checkFooterView(List list, ListView listView, BaseAdapter adapter,
            AmayaLoadingView amayaLoadingView, View.OnClickListener listener) {
        // A list of exactly 10 items counts as a full page, so more may follow. For example, a
        // list of 7 removes the footer.
        if (list.size() == 10) {
            if (amayaLoadingView == null) {
                // The first full page creates the footer. Setting the adapter again after
                // addFooterView makes the list include the new footer.
                amayaLoadingView = new AmayaLoadingView(this);
                amayaLoadingView.setOnClickListener(listener);
                listView.addFooterView(amayaLoadingView);
                listView.setAdapter(adapter);
            } else {
                // When the footer already exists, it is added only if the list has no footer,
                // which avoids adding it twice.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(amayaLoadingView);
                }
            }
        } else {
            if (listView.getFooterViewsCount() > 0 && amayaLoadingView != null) {
                listView.removeFooterView(amayaLoadingView);
            }
        }
        if (amayaLoadingView != null) {
            amayaLoadingView.showTextRes(R.string.click_load_more);
        }
        // Returns the footer, which may be new or null, so the caller must keep the result and
        // pass it back on the next call.
        return amayaLoadingView;
    }
}
