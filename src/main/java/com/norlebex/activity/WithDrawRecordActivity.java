/*
 * Lists the current user's withdrawal records in a list that loads more when pulled up, under a
 * header that shows the total withdrawn. onCreate adds the header, requests the balance for that
 * total, and requests page 0 of the records. Each pull from the list's end increments page and
 * requests the next page. Both replies arrive as event-bus callbacks: the TradingList callback
 * creates the adapter on the first reply and appends later pages, and the UserBox callback fills
 * the header total. Each row shows the date, a success or failure label taken from the record's
 * message, and the amount divided by the configured exchange rate.
 */
package com.norlebex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.TradingRequest;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.presenter.impl.UserPresenter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 提现记录
 */
public class WithDrawRecordActivity extends BaseActivity {

    private View mainView, placeholderView;
    private PopupWindow popupWindow;
    PullToRefreshListView listView;
    RecordAdapter adapter;
    View headerView;
    TextView totalView;
    List<TradingRequest> records;
    private int page = 0;
    double totalAmount;

    UserModel dataManager = UserModel.getInstance();

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_record);
        mainView = getLayoutInflater().inflate(R.layout.activity_with_draw_record, null);
        mainView = mainView.findViewById(R.id.main);


        listView = (PullToRefreshListView) findViewById(R.id.Recodelist);
        headerView = getLayoutInflater().inflate(R.layout.withdraw_record_header, null);
        totalView = (TextView) headerView.findViewById(R.id.tvRecord);
        // The header goes onto the inner ListView before any adapter is set, which older ListView
        // versions require for addHeaderView.
        listView.getRefreshableView().addHeaderView(headerView);

        showBackIcon();
        setTitle("提现记录");

        dataManager.loadBalanceByUser(XApplication.currentUser.getUserId());
        // Only pulling from the end is enabled, so more records load only through
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page advances before the request, so the first pull asks for page 1 after the
                // initial page 0.
                page++;
                loadPage(page);
            }
        });
        loadPage(page);

        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadPage(int index) {
        dataManager.loadPayQuery(6, index);
    }

    /*下面是查询提现记录的回调接口*/
    public void onEventMainThread(ResponseWrappers.TradingList tradingList) {
        records = tradingList.requests;
        // The first reply builds the adapter around the received list itself. Later replies are
        // appended to that same list through addRecords, so the adapter's list grows page by page.
        if (adapter == null) {
            adapter = new RecordAdapter(this, records);
            listView.setAdapter(adapter);
        } else {
            adapter.addRecords(records);
        }
        // Stops the pull-up indicator after each page, even when the page is empty.
        listView.onRefreshComplete();
    }

    /*下面是查询余额的回调接口*/
    public void onEventMainThread(ResponseWrappers.UserBox userBox) {
        totalAmount = userBox.user.getTixianTotalAmount();
        // Converting the double to text shows 100 as 100.0.
        totalView.setText(totalAmount + "");
    }

    //自定义adapter,获取提现记录
    private class RecordAdapter extends BaseAdapter {
        private Context context;
        private List<TradingRequest> records;
        private LayoutInflater inflater;

        /**
         * Keeps a reference to the caller's list, so addRecords changes that list in place.
         */
        public RecordAdapter(Context context, List<TradingRequest> records) {
            this.context = context;
            this.records = records;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addRecords(List<TradingRequest> newRecords) {
            // Appends first and then notifies, so the ListView redraws with the new rows below the
            // existing ones.
            records.addAll(newRecords);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // Inflates a row only when no recycled view is supplied. Otherwise the recycled row's
            // three text views are overwritten below.
            if (itemView == null) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pay_item, null);
            }
            TextView pay_record_time = (TextView) itemView.findViewById(R.id.pay_record_time);
            TextView pay_record_money = (TextView) itemView.findViewById(R.id.pay_record_money);
            TextView pay_item_type = (TextView) itemView.findViewById(R.id.textView);

            // Only an exact match of the success text gets the plain label; any other message gets
            // the failure label.
            if (records.get(position).getMessage().equals("发放成功")) {
                pay_item_type.setText("提现金额");
            } else {
                pay_item_type.setText("提现金额(失败)");
            }
            // A new formatter is built for every row, using the device's default locale and time
            // zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
            pay_record_time.setText(formatter.format(records.get(position).getCreateDate()));
            // Divides the stored amount by the exchange rate: 500 with a rate of 10 shows 50元. If
            // both values are integers the division truncates, so 505 also shows 50.
            pay_record_money.setText((records.get(position).getShowBinNum() / XApplication.config.exchangeRate) + "元");
            return itemView;
        }
    }
}
