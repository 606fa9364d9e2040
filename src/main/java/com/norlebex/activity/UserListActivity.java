/*
 * User search screen with a pull-to-refresh list. Submitting a query clears the list, stores the
 * keyword and loads page 0. Numeric keywords search by user ID and others by name, ten per page,
 * and pulling down or up reloads or extends the same keyword. Responses come back over EventBus on
 * the main thread: user lists fill the adapter, follow results flip an item's attention state, and
 * detail or error events close the loading dialog that an item tap opens.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.adapter.UserListAdapter;
import com.norlebex.api.LiveListManager;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.UserInfo;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class UserListActivity extends BaseActivity<BasePresenter>
        implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener
{

    PullToRefreshListView listView;
    UserListAdapter adapter;
    private MaterialDialog   loadingDialog;
    @Bind(R.id.et_search)
    SearchView                    search;
    @Bind(R.id.tv_cancel)
    TextView                      cancel;
    private int      pageIndex;
    private int      page;
    /**
     * Passed as the second argument of replaceItems and set back to false after every user-list
     * response.
     */
    private boolean  replaceData;
    /**
     * Null until the first submit, so pulls made before any search end at once without a request.
     */
    private String keyword = null;

    @Override
    protected BasePresenter setIAmayaPresenter()
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list, true);
        ButterKnife.bind(this);

        listView = (PullToRefreshListView) findViewById(R.id.user_list_view);

        adapter = new UserListAdapter(UserListActivity.this);

        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                // Pulling down empties the list before reloading page 0 of the current keyword.
                if (adapter != null)
                {
                    adapter.clear();
                }
                loadUsers(keyword, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                loadUsers(keyword, false);
            }
        });

        EventBus.getDefault().register(this);
        hideTitleLayout();
        listView.setOnItemClickListener(this);
        search.setQueryHint("搜索用户名或用户ID");//设置搜索框的提示文字
        search.setSubmitButtonEnabled(false);//是否在搜索视图启用提交按钮
        search.setOnQueryTextListener(this);//设置查询文本侦听器
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Expands the search view at once, so the text field shows without a tap on the search
        // icon.
        search.onActionViewExpanded();
        // The platform's search text field is looked up by its android resource name so it can get
        // a 15 sp text size and bottom gravity.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView)search.findViewById(search.getContext()
                   .getResources().getIdentifier("android:id/search_src_text", null, null));
        searchTextView.setTextSize(15);
        searchTextView.setGravity(Gravity.BOTTOM);


        int plateId = search.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = search.findViewById(plateId);
        if (searchPlateView!=null)
        {
            searchPlateView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps the dialog window from outliving the activity.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    public void onEventMainThread(ResponseWrappers.ViewResponse result)
    {
        if (result.success)
        {
            // result.position carries the list position of the tapped follow button and userId the
            // user ID. The position is checked against the count, and the user ID is rechecked
            // because the list may have changed since the tap.
            if (result.position < adapter.getCount())
            {
                UserInfo info = adapter.getItem(result.position);
                if (info.getUserId().equals(result.userId))
                {
                    // The attention flag is flipped on the stored item, and the tapped button
                    // itself is restyled, so the list need not be redrawn.
                    info.setAttention(!info.getAttention());
                    if (info.getAttention())
                    {
                        result.view.setBackgroundResource(
                                R.drawable.yiguanzhu_shape);
                        ((TextView) result.view).setText(R.string.attention_yes);
                        ((TextView) result.view).setTextColor(
                                getResources().getColor(R.color.white));
                    }
                    else
                    {
                        result.view.setBackgroundResource(
                                R.drawable.guanzhu_shape);
                        ((TextView) result.view).setText(R.string.attention_no);
                        ((TextView) result.view).setTextColor(
                                getResources().getColor(R.color.white));
                    }
                }
                else
                {
                    // If the item at that position no longer matches, the user is searched by ID
                    // and flipped to the opposite of its own state, then the list is redrawn.
                    for (int i = 0; i < adapter.getCount(); i++)
                    {
                        // Stops at the first matching user; if no item matches, nothing changes
                        // and no message is shown.
                        if (adapter.getItem(i).getUserId().equals(result.userId))
                        {
                            adapter.getItem(i).setAttention(!adapter.getItem(i).getAttention());
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
        else
        {
            ToastUtils.showToast(result.message, true);
        }
    }

    public void onEventMainThread(ResponseWrappers.PlainError error)
    {
        // A failed request also dismisses the loading dialog, so the dialog does not stay open
        // after an error.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    public void onEventMainThread(ResponseWrappers.UserListResponse response)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }

        if (response.users == null)
        {
            // Only error code 520 with a null list shows a toast; other null results are silent.
            if (response.errorCode == 520)
            {
                ToastUtils.showToast("没有更多的主播了", true);
            }
        }
        else
        {
            adapter.replaceItems(response.users, replaceData);
        }
        // Ends the pull animation after any user-list response.
        listView.onRefreshComplete();
        replaceData = false;
    }

    public void loadUsers(String keyword, boolean refresh)
    {
        if (refresh)
        {
            page = 0;
        }
        // An empty or null keyword sends no request and ends the pull at once, but a refresh has
        // already reset page to 0.
        if (keyword == null || keyword.length() == 0)
        {
            listView.onRefreshComplete();
            return;
        }
        // 纯数字按用户ID搜索，否则按用户名搜索
        if (isNumeric(keyword))
        {
            LiveListManager.getInstance().searchUsersById(page, 10, keyword);
        }
        else
        {
            LiveListManager.getInstance().searchUsersByName(page, 10, keyword);
        }

        // The page advances after each sent request: a submit asks for page 0 and leaves 1, then
        // each pull-up asks for 1, 2 and so on.
        page++;
    }

    public boolean isNumeric(String str)
    {
        // The pattern accepts only digits, so 10086 searches by ID while abc12 searches by name.
        // The empty string would also match, but loadUsers returns before this check for empty
        // keywords.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter index is the row position minus one, so row 1 maps to the first user.
        UserInfo userInfo = adapter.getItem(position - 1);
        UserModel.getInstance().loadUserDetail(userInfo.getUserId());
        // The dialog stays up until a UserDetail or PlainError event dismisses it.
        showLoadingDialog();
    }

    private void showLoadingDialog()
    {
        if (loadingDialog == null)
        {
            loadingDialog = AppUtils.createLoadingDialog(this, R.string.loading);
        }
        loadingDialog.show();
    }

    public void onEventMainThread(ResponseWrappers.UserDetail userDetail)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Clearing before the request keeps results of an earlier keyword from mixing with the new
        // ones.
        adapter.clear();
        keyword = query;
        loadUsers(query, true);
        // Returning true marks the submit as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Returning false leaves typing to the SearchView's default handling; no search runs until
        // the query is submitted.
        return false;
    }
}
