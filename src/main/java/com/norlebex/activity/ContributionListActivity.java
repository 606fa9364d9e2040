/*
 * Loads the ranking from UserModel one page at a time and receives each page on the EventBus as a
 * ListResult. The first answer creates the adapter, and later answers append to it. A load-more
 * footer is shown only while the last page came back full. Tapping the footer asks for the page
 * after the last one received.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.adapter.ContributionAdapter;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The contribution ranking (贡献榜) of the user given by the extra "uid": who gave that user the
 * most diamonds, a page at a time (UserModel.loadContribution, answered by ListResult).
 */
public class ContributionListActivity extends BaseActivity {
    private String uid;
    private int page;
    private ListView listView;
    private ContributionAdapter adapter;
    private AmayaLoadingView loadMoreView;

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution_list);
        setTitle("贡献榜");
        showBackIcon();
        uid = getIntent().getStringExtra("uid");
        listView = (ListView) findViewById(R.id.contribution_list);
        loadMoreView = new AmayaLoadingView(this);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreView.showTextRes(R.string.loading);
                UserModel.getInstance().loadContribution(uid, page + 1, 2);
            }
        });
        EventBus.getDefault().register(this);
        UserModel.getInstance().loadContribution(uid, 1, 2);
    }

    public void onEventMainThread(ResponseWrappers.ListResult result) {
        // A null item list counts as an empty page: nothing is added and the footer is dropped,
        // which ends paging.
        List<User> users = result.items != null ? result.items : new ArrayList<User>();
        // page follows the server's pageIndex, so the footer asks for pageIndex + 1 rather than a
        // locally counted page.
        page = result.pageIndex;
        if (adapter == null) {
            adapter = new ContributionAdapter(this, users);
            listView.setAdapter(adapter);
        } else {
            adapter.addUsers(users);
        }
        loadMoreView.showTextRes(R.string.click_load_more);
        // The footer is always removed before it may be added back, so it never appears twice. A
        // page with fewer rows than UserModel.pageSize leaves no footer.
        listView.removeFooterView(loadMoreView);
        if (users.size() >= UserModel.pageSize) {
            listView.addFooterView(loadMoreView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
