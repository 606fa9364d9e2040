/*
 * Shows string tags as square cells built in code: a LinearLayout wrapping a centered TextView.
 * Each cell's gravity depends on its column. Selection is kept either as one position (selectMode
 * 1) or as a list capped at selectMode entries. select updates that state and refreshes, and
 * getView paints selected cells with the focus background.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlebex.R;

import java.util.ArrayList;

/**
 * 标签appAdapter
 *
 */
public class SelectableTagAdapter extends BaseListAdapter<String> {

    private SparseArray<Integer> tagCache;
    private Context context;
    private LinearLayout.LayoutParams itemParams;
    private int columns, selectMode;

    public SelectableTagAdapter(Context context, int itemSize, int selectMode) {

        this.context = context;
        tagCache = new SparseArray<>(3);
        // Width and height both equal itemSize, so every cell is square.
        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        this.selectMode = selectMode;
    }

    /**
     * -1 means nothing is selected in single mode.
     */
    private int selectedPosition = -1;
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout itemView;
        TextView textView;

        if(convertView == null) {
            itemView = new LinearLayout(context);
            textView = new TextView(context);
            textView.setPadding(10, 10, 10, 10);
            textView.setGravity(Gravity.CENTER);
            itemView.addView(textView);
            convertView = itemView;
        } else {
            itemView = (LinearLayout) convertView;
            textView = (TextView) itemView.getChildAt(0);
        }

        // Applied on every bind, so a new size from setItemSize also reaches recycled cells.
        textView.setLayoutParams(itemParams);

        applyGravity(position, itemView);

        textView.setText(getItem(position));

        // selectMode 为 1 时单选，否则最多可选 selectMode 个
        if(selectMode == 1) {
            if(selectedPosition == position) {
                textView.setBackgroundResource(R.drawable.user_info_setting_bg_focus);
            } else {
                textView.setBackgroundResource(R.drawable.user_info_setting_bg_normal);
            }
        } else {
            if(selectedPositions.contains(position)) {
                textView.setBackgroundResource(R.drawable.user_info_setting_bg_focus);
            } else {
                textView.setBackgroundResource(R.drawable.user_info_setting_bg_normal);
            }
        }

        return convertView;
    }

    /**
     * setColumns must be given a non-zero value before the first bind, because position % 0 with
     * the default 0 throws ArithmeticException. With 2 columns, even positions lean right and odd
     * ones left. Otherwise column 0 leans right, column 1 is centered and the rest lean left; for
     * example, with 3 columns, position 5 gives 5 % 3 = 2 and leans left.
     */
    private void applyGravity(int position, LinearLayout itemView) {

        if(columns == 2) {
            if(position % columns == 0) {
                itemView.setGravity(Gravity.RIGHT);
            } else {
                itemView.setGravity(Gravity.LEFT);
            }
        } else {
            if(position % columns == 0) {
                itemView.setGravity(Gravity.RIGHT);
            } else if(position % columns == 1) {
                itemView.setGravity(Gravity.CENTER);
            } else {
                itemView.setGravity(Gravity.LEFT);
            }
        }
    }

    /**
     * Single mode replaces the selection. Multi mode toggles the position, and an add beyond the
     * cap is silently ignored: with selectMode 3 and three selected, tapping a fourth does
     * nothing.
     */
    public void select(int position) {

        if(selectMode == 1) {
            selectedPosition = position;
        } else {

            if(selectedPositions.contains(position)) {
                // Integer.valueOf makes this remove by value rather than by index.
                selectedPositions.remove(Integer.valueOf(position));
            } else {
                if(selectedPositions.size() < selectMode) {
                    selectedPositions.add(position);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setColumns(int columns) {

        this.columns = columns;
    }

    public void setItemSize(int itemSize) {

        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    /**
     * Changing the mode neither clears earlier selections nor refreshes the view.
     */
    public void setSelectMode(int selectMode) {

        this.selectMode = selectMode;
    }

    public ArrayList<Integer> getSelectedPositions() {

        // Returns the live multi-select list. The single-mode selectedPosition is not exposed.
        return selectedPositions;
    }

}
