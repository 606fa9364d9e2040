/*
 * Base for fragments that own a presenter of type T. onCreate builds the presenter through
 * createPresenter. onViewCreated attaches it to the host activity, onResume and onPause forward to
 * it next to Bugtags and MobclickAgent page tracking, and onDestroy detaches it. Each presenter
 * call is null-checked, so createPresenter may return null. The host activity must be a
 * BaseActivity, because it is cast to one for attach, onResume and onPause.
 */
package com.norlebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.norlebex.activity.BaseActivity;
import com.norlebex.presenter.BasePresenter;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment {
	protected T presenter;

	@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      presenter = createPresenter();
	  MobclickAgent.setDebugMode(true);
		// Activity duration tracking is turned off so that pages are reported through onPageStart
		// and onPageEnd, keyed on the concrete subclass's class name.
		MobclickAgent.openActivityDurationTrack(false);
  }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	  super.onViewCreated(view, savedInstanceState);
	  if (presenter != null) {
	    presenter.attach((BaseActivity)getActivity());
	  }
	}

	@Override
	public void onPause() {
	  super.onPause();
	  Bugtags.onPause(getActivity());
	  MobclickAgent.onPageEnd(this.getClass().getName());
	  if (presenter != null) {
        presenter.onPause((BaseActivity) getActivity());
      }

	}
	
	

	  
	@Override
	  public void onResume() {
	    super.onResume();
	    Bugtags.onResume(getActivity());
	    MobclickAgent.onPageStart(this.getClass().getName());
	    if (presenter != null) {
	      presenter.onResume((BaseActivity)getActivity());
	    }
	  }
	
	
	@Override
	  public void onDestroy() {
	    super.onDestroy();
	    if (presenter != null) {
	      presenter.detach();
	    }
	  }
	
	@Override 
	public void onHiddenChanged(boolean hidden){
		 super.onHiddenChanged(hidden);
	}
	
	protected abstract T createPresenter();
}
