/*
 * Builds a screen from a shared base layout that holds a title bar and a content frame. The
 * subclass's layout goes into the frame, and the title bar is kept in front of it. One of the
 * setContentView overloads must run first, because it fills content, titleHeight and titleLayout,
 * and every other method reads those. The title methods then forward to the title bar.
 * setTitleOverlay decides, by changing the content's top padding, whether content sits below the
 * bar or under it.
 */
package com.norlebex.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.util.AppUtils;
import com.norlebex.view.AmayaTitleLayout;

/**
 * 带有标题栏的基类Activity
 * 需在子类中调用setContentView，添加内容布局
 */

public abstract class BaseTitleActivity extends AppCompatActivity {

    /**
     * Height in pixels, read from the title-height dimension; it becomes the content's top padding
     * when the title is not an overlay.
     */
    private int titleHeight;
    /**
     * Built by the first showBackIcon call and reused by every later call.
     */
    private View.OnClickListener backListener;
    /**
     * The view whose top padding setTitleOverlay changes; it is null until a setContentView
     * overload runs.
     */
    private View content;
    private AmayaTitleLayout titleLayout;

    @Override
    public void setContentView(int layoutResID) {
        // A plain call defaults to a title bar that pushes content down rather than covering it.
        setContentView(layoutResID, false);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, false);
    }

    /**
     * @param layoutResID  添加的布局
     * @param titleOverlay 标题栏是否为浮层
     */
    public void setContentView(int layoutResID, boolean titleOverlay) {
        // The base layout must be set first, so that the findViewById lookups below find the title
        // bar and the content frame.
        super.setContentView(R.layout.activity_base_layout);
        // Inflating with no parent drops the root's own layout parameters, so the frame gives it
        // default ones when it is added.
        content = LayoutInflater.from(this).inflate(layoutResID, null);
        content.setId(R.id.base_content_id);
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.amaya_base_title_height);
        titleLayout = ((AmayaTitleLayout) findViewById(R.id.base_main_title));
        FrameLayout contents = (FrameLayout) findViewById(R.id.base_main_content);
        contents.addView(content);
        // Raising the title bar within the frame's parent makes it draw above the content, which
        // matters when the content has zero padding and lies under it.
        contents.getParent().bringChildToFront(titleLayout);
        // Runs last because it needs both content and titleHeight, which are set above.
        setTitleOverlay(titleOverlay);
    }

    /**
     * @param view         添加的内容View
     * @param titleOverlay 标题栏是否为浮层
     */
    public void setContentView(View view, boolean titleOverlay) {
        super.setContentView(R.layout.activity_base_layout);
        view.setId(R.id.base_content_id);
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.amaya_base_title_height);
        titleLayout = ((AmayaTitleLayout) findViewById(R.id.base_main_title));
        // Here content is the frame itself rather than the passed view, so setTitleOverlay pads
        // the frame.
        content = (FrameLayout) findViewById(R.id.base_main_content);
        ((FrameLayout) content).addView(view);
        content.getParent().bringChildToFront(titleLayout);
        setTitleOverlay(titleOverlay);
    }

    /**
     * 设置标题栏位置是否为浮层
     *
     * @param overlay 内容是否覆盖标题栏
     */
    public void setTitleOverlay(boolean overlay) {
        // For example, overlay false leaves titleHeight pixels of space above the content, while
        // overlay true sets it to 0 so the content starts under the bar.
        content.setPadding(0, overlay ? 0 : titleHeight, 0, 0);
    }

    public void setTitle(String title) {
        titleLayout.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        titleLayout.setTitle(resId);
    }

    public void setTitleBackgroundColor(int bg) {
        titleLayout.setBackgroundColor(bg);
    }

    public void setTitleBackground(int resId) {
        titleLayout.setBackgroundResource(resId);
    }

    public ImageView addItemImage(boolean last, boolean autoAddMargin, int resId, View.OnClickListener listener) {
        return titleLayout.addIcon(last, autoAddMargin, resId, listener);
    }

    public ImageView addItemImage(boolean last, boolean autoAddMargin, ImageView imageView, View.OnClickListener listener) {
        return titleLayout.addIcon(last, autoAddMargin, imageView, listener);
    }

    public TextView addItemText(boolean last, boolean autoAddMargin, int textId, View.OnClickListener listener) {
        return titleLayout.addText(last, autoAddMargin, textId, listener);
    }

    public TextView addItemText(boolean last, boolean autoAddMargin, TextView textView, View.OnClickListener listener) {
        return titleLayout.addTextView(last, autoAddMargin, textView, listener);
    }

    public void showTitleView(boolean isLeft) {
        titleLayout.slideIn(isLeft);
    }

    public void hideTitleView(boolean isLeft) {
        titleLayout.slideOut(isLeft);
    }

    public void setSubTitle(int resId) {
        titleLayout.setSubTitle(resId);
    }

    public void setSubTitle(String text) {
        titleLayout.setSubTitle(text);
    }

    /**
     * The left flag drives the slideIn/slideOut(true) side and center drives the false side; for
     * example, (true, false) calls slideIn(true) and then slideOut(false).
     */
    public void showTitleView(boolean left, boolean center) {
        if (left) {
            titleLayout.slideIn(true);
        } else {
            titleLayout.slideOut(true);
        }

        if (center) {
            titleLayout.slideIn(false);
        } else {
            titleLayout.slideOut(false);
        }

    }

    public void showTitleLayout() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleLayout() {
        // GONE hides the bar but leaves the content's top padding unchanged, so the space set by
        // setTitleOverlay stays.
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * 显示左侧返回按钮
     *
     * @param listener 除默认finish事件外，添加的回调事件
     */
    public void showBackIcon(final View.OnClickListener listener) {
        // The listener passed on the first call is captured here and kept; listeners passed on
        // later calls are not used.
        if (backListener == null) {
            backListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra callback runs before finish, so it still sees a live activity.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    BaseTitleActivity.this.finish();
                }
            };
        }
        ImageView customImage = new ImageView(this);
        customImage.setImageResource(R.drawable.btn_back_selector);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // One 10dp value, converted to pixels, serves as the left, top and bottom margin.
        layoutParams.leftMargin = AppUtils.dpToPx(10.0F);
        layoutParams.topMargin = layoutParams.leftMargin;
        layoutParams.bottomMargin = layoutParams.leftMargin;
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        customImage.setLayoutParams(layoutParams);
        // These padding values are raw pixels, not converted from dp the way the margins are.
        customImage.setPadding(5, 5, 20, 5);
        // Each call replaces the left items with this back icon.
        this.titleLayout.addIcon(true, true, customImage, backListener);
    }

    public void showBackIcon() {
        showBackIcon(null);
    }

}
