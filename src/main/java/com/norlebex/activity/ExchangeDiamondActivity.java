/*
 * Lists diamond packages that can be bought with the user's coin balance and performs the
 * exchange. onCreate registers with EventBus, then asks DiamondModel for prices and UserModel for
 * the balance. The DiamondPage handler builds the list and its click handler. Confirming an item
 * sends notifyPaySuccess with a generated order number. The EmptyResponse handler then reports the
 * deducted price and reloads the balance, which the UserBox handler displays.
 */
package com.norlebex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.Diamond;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ExchangeDiamondActivity extends BaseActivity {
    private LayoutInflater inflater;
    String payNum;
    private List<Diamond> diamonds = new ArrayList<Diamond>();
    private ListView listView;
    private DiamondAdapter adapter;
    private TextView remainTextView;
    private TextView commonQuestionView;
    /**
     * Holds the price of the item clicked last; the EmptyResponse handler reads it for its toast.
     */
    private double payAmount;
    @Override
    protected BasePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected UserPresenter createPresenter() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_diamond);
        inflater = LayoutInflater.from(this);
        EventBus.getDefault().register(this);
        DiamondModel.getInstance().loadDiamondPrices(1);
        UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
        showBackIcon();
        setTitle("兑换钻石");
        listView = (ListView)findViewById(R.id.listview);
        remainTextView = (TextView)findViewById(R.id.me_xiubi_tv_remain);
        commonQuestionView = (TextView)findViewById(R.id.tvCommonquestion);
        commonQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeDiamondActivity.this, AdvertisementActivity.class);
                String url = String.format("http://api.liveshow.example/appService/app/h5Request/commonProblem?userId=%1$s&accessToken=%2$s",
                        XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken());
                intent.putExtra("content_url", url+ "&vc=2.2.6&ai=Android");
                intent.putExtra("title", "秀币问题");
                startActivity(intent);
            }
        });
    }
    public void onEventMainThread(ResponseWrappers.DiamondPage response){
        // A page with a null list leaves the previous list and listener in place.
        if(response.diamonds != null){
            diamonds = response.diamonds;
            adapter = new DiamondAdapter(this,diamonds);
            listView.setAdapter(adapter);
            Log.i("list",""+diamonds.size());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Diamond diamond = (Diamond)parent.getItemAtPosition(position);
                    payNum = String.valueOf(diamond.getPayNum());
                    // Keeps only the digits before the first '.', so a price of "60.0" is shown as
                    // "60".
                    payNum = payNum.substring(0,payNum.indexOf("."));
                    final String diamondsNum = String.valueOf(diamond.getDiamondsNum());
                    payAmount = diamond.getPayNum();
                    new AlertDialog.Builder(ExchangeDiamondActivity.this)
                            .setTitle("提示")
                            .setMessage("用"+payNum+"秀币兑换"+diamondsNum+"钻石?")
                            .setPositiveButton("确认兑换", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Each confirmation gets a fresh order number from
                                    // createOutTradeNo; the diamond count and payAmount come from
                                    // the clicked item.
                                    UserModel.getInstance().notifyPaySuccess(4, diamond.getDiamondsNum(), createOutTradeNo(), payAmount, "200",null,null);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }
    }
    /**
     * 获取订单号
     */
    public String createOutTradeNo() {
        // "MMddHHmmss" gives 10 digits and the random part gives 5, so the 15-character cut keeps
        // them all; the user id is then prefixed, e.g. id 8 gives "8" followed by those 15 digits.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        // nextInt(90000) yields 0 to 89999, so adding 10000 always gives exactly five digits.
        String orderNum = sdf.format(new Date()) + (10000 + new Random().nextInt(90000));
        String outTradeNo = orderNum.substring(0, 15);
        Log.i("getOutTradeNo",XApplication.currentUser.getUserId()+outTradeNo);
        return XApplication.currentUser.getUserId()+outTradeNo;
    }
    public void onEventMainThread(ResponseWrappers.UserBox box){
        User user = box.user;
        remainTextView.setText(String.valueOf(user.getShowBinNum()));
    }
    /**
     * An empty response is taken as a completed exchange; the price is cut at the '.' as in the
     * list, then the balance is reloaded so UserBox refreshes the count.
     */
    public void onEventMainThread(ResponseWrappers.EmptyResponse response) {
        String price = String.valueOf(payAmount);
        price = price.substring(0,price.indexOf("."));
        AppUtils.showToast(this, "您已减少" + price + "秀币");
        UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
    }
    /**
     * Caches a row's two text views on the row view, so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView diamondNumView;
        TextView buyView;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private class DiamondAdapter extends BaseAdapter{
        private List<Diamond> diamonds;
        private Context context;
        private LayoutInflater inflater;

        public DiamondAdapter(Context context, List<Diamond> diamonds) {
            this.context = context;
            this.diamonds = diamonds;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return diamonds.size();
        }

        @Override
        public Object getItem(int position) {
            return diamonds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row is inflated; otherwise the recycled row's holder
            // is reused and only the texts change.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_xiubi_exchange_diamond, null);
                holder = new ViewHolder();
                holder.diamondNumView = (TextView)convertView.findViewById(R.id.tv_diamond_num);
                holder.buyView = (TextView)convertView.findViewById(R.id.tv_buy_diamond);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Diamond diamond = diamonds.get(position);
            holder.diamondNumView.setText(String.valueOf(diamond.getDiamondsNum()));
            String payNum = String.valueOf(diamond.getPayNum());
            payNum = payNum.substring(0,payNum.indexOf("."));
            holder.buyView.setText(payNum + "秀币");
            return convertView;
        }
    }
}
