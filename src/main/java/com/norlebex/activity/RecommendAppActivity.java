/*
 * Shows a grid of recommended apps fetched through UserModel. onCreate registers with EventBus,
 * asks for the first batch and attaches an empty adapter. The answer arrives as an
 * AppDownloadResponse on the main thread and either fills the adapter or shows a toast when there
 * is nothing to show. The lifecycle and touch hooks also report to Bugtags and MobclickAgent.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.GridView;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.norlebex.R;
import com.norlebex.adapter.RecommendAppAdapter;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class RecommendAppActivity extends BaseTitleActivity
{
    private RecommendAppAdapter adapter;
    private GridView            gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendapp);
        EventBus.getDefault().register(this);
        setTitle("秀播推荐");
        loadRecommendApps();
        gridView = (GridView) findViewById(R.id.gv_appRecommend);
        adapter = new RecommendAppAdapter(RecommendAppActivity.this);
        gridView.setAdapter(adapter);
    }

    /*
     * 加载应用
     */
    private void loadRecommendApps()
    {
        // Passes 0 and 10 and returns nothing; the result comes back only through the EventBus
        // handler below.
        UserModel.getInstance().loadRecommendAppDownloads(0, 10);
    }

    public void onEventMainThread(ResponseWrappers.AppDownloadResponse response)
    {
        // A null list and an empty list are both treated as no data, so the grid keeps whatever it
        // already showed.
        if (response.downloads == null || response.downloads.size() == 0)
        {
            ToastUtils.showToast("暂无推荐应用", true);
        }
        else
        {
            adapter.replaceItems(response.downloads, true);
        }
    }

    /**
     * 友盟/bugtags统计相关
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch is reported to Bugtags first, and the return value comes only from the
        // default dispatch.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This pairs with register in onCreate; without it EventBus would keep delivering
        // responses to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
