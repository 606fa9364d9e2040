/*
 * PopupWindow that works in one of two modes, chosen by constructor. The song-list constructor
 * inflates songlist_popup, shows the given PopBean list through a PopAdapter and forwards row
 * clicks to an OnPopItemClickListener. The other constructors inflate title_popup and show
 * MenuItemData entries queued with addItem. The items list and needsRefresh are shared between the
 * mutators and the show methods, so the title adapter is rebuilt lazily on the next show after the
 * list changes. A title row click dismisses the popup before reporting the item to the
 * MenuItemClickListener.
 */
package com.norlebex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.adapter.PopAdapter;
import com.norlebex.bean.PopBean;
import com.norlebex.util.AppUtils;
import com.norlebex.util.MenuItemData;

import java.util.ArrayList;
import java.util.List;

public class CameraMenuPopup extends PopupWindow{
    private Context context;
    // 保存anchor在屏幕中的绝对位置
    private Rect anchorRect = new Rect();
    // 临时保存数据
    private final int[] location = new int[2];
    // 标记items是否发生变化
    private boolean needsRefresh;

    /**
     * Rows added or cleared here reach the ListView only on the next showTitle or showSongList,
     * which rebinds the adapter when needsRefresh is set.
     */
    private ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();
    private ListView listView;
    private MenuItemClickListener titleListener;

    private OnPopItemClickListener popItemListener;
    private View contentView;
    private PopAdapter adapter;
    protected final int margin = 10;

    private int screenWidth;
    private int screenHeight;

    private List<PopBean> popBeans;
    private int position = 0;

    public  interface OnPopItemClickListener{
        void onPopItemClick(View view, int position);
    }

    public static interface MenuItemClickListener{
        void onTitleClick(MenuItemData item, int position);
    }

    /**
     * The contentView argument is stored but then replaced when initSongList inflates the
     * songlist_popup layout; width and height go straight to the PopupWindow.
     */
    public CameraMenuPopup(Context context, OnPopItemClickListener popItemListener, View contentView, List<PopBean> popBeans,
                           int width, int height){
        super();
        this.context =context;
        this.popItemListener = popItemListener;
        this.contentView = contentView;
        this.popBeans = popBeans;

        // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = AppUtils.getScreenWidth(this.context);
        screenHeight =AppUtils.getScreenHeight(this.context);
        setWidth(width);
        setHeight(height);
        // An empty drawable background lets PopupWindow handle outside touches and the back key to
        // dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        initSongList();
    }

    /**
     * Wraps both dimensions to the size of the content.
     */
    public CameraMenuPopup(Context context){
       this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CameraMenuPopup(Context context, int width, int height){
        super();
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = AppUtils.getScreenWidth(this.context);
        screenHeight =AppUtils.getScreenHeight(this.context);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        // The title layout must be set before initTitleList, which looks up title_list through
        // getContentView().
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.title_popup, null));
        this.initTitleList();
    }

    private void initSongList(){
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.songlist_popup,null);
        setContentView(contentView);

        listView = (ListView)contentView.findViewById(R.id.song_list);
        // With an empty popBeans list no adapter is attached and the list shows nothing, but the
        // click listener below is still installed.
        if(null != listView && popBeans.size() != 0){
            adapter = new PopAdapter(context, popBeans,false);

            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(popItemListener !=null){
                   popItemListener.onPopItemClick(view, position);
                }
            }
        });

    }
    private void initTitleList(){
        this.listView = (ListView) getContentView().findViewById(R.id.title_list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal happens before the callback, and position indexes items directly.
                dismiss();
                if(titleListener !=null)
                 titleListener.onTitleClick(items.get(position), position);
            }
        });

    }

    public void showTitle(View anchor){
        // 计算anchor在屏幕中的绝对位置
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        if(this.needsRefresh){
            bindTitleAdapter();
        }
        // The negative y offset lifts the popup 300 pixels above the default spot just below the
        // anchor.
        this.showAsDropDown(anchor,0,-300);

    }

    public void showSongList(View anchor){
        // 计算anchor在屏幕中的绝对位置
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        if(this.needsRefresh){
            bindTitleAdapter();
        }
        // Same anchoring as showTitle, but lifted 280 pixels instead of 300.
        this.showAsDropDown(anchor,0,-280);

    }

    private void bindTitleAdapter(){
        // Cleared first, so repeated shows with no addItem or clearItems in between keep the
        // existing adapter.
        this.needsRefresh = false;
        this.listView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                TextView item=null;
                // Styling is applied only to newly created rows; a recycled convertView already
                // carries it, so only the text and icon are refreshed below.
                if (convertView == null) {
                    item = new TextView(CameraMenuPopup.this.context);
                    item.setTextColor(Color.parseColor("#1d2a33"));
                    item.setTextSize(14);
                    item.setGravity(Gravity.CENTER);
                    item.setPadding(0, 10, 0, 10);
                    item.setSingleLine(true);
                }else{
                    item=(TextView) convertView;
                }

                MenuItemData menuItem = CameraMenuPopup.this.items.get(position);
                item.setText(menuItem.title);
                item.setCompoundDrawablePadding(10);
                // The icon sits to the left of the text; a null icon leaves the row with no
                // drawable.
                item.setCompoundDrawablesWithIntrinsicBounds(menuItem.icon,null,null,null);
                return item;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return CameraMenuPopup.this.items.get(position);
            }

            @Override
            public int getCount() {
                return CameraMenuPopup.this.items.size();
            }
        });
    }

    public void addItem(MenuItemData menuItem){
        // Null items are ignored and do not mark the list for refresh.
        if(null != menuItem){
            items.add(menuItem);
            this.needsRefresh = true;
        }
    }

    public void clearItems(){
        // Clearing an already empty list leaves needsRefresh untouched, so no rebind happens.
        if(!items.isEmpty()){
            items.clear();
            this.needsRefresh =true;
        }
    }

    public MenuItemData getMenuItem(int position){
        // Returns null for any index outside 0 to size - 1, for example -1 or size itself.
        return position>=0&&position<this.items.size()?this.items.get(position):null;
    }

    public void setTitleListener(MenuItemClickListener listener){
        titleListener =listener;
    }

}
