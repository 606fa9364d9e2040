package com.norlebex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of the camera menu: its title and its icon, resolved from a drawable resource.
 */
public class MenuItemData {
    public CharSequence title;
    public Drawable icon;

    public MenuItemData(Context context, String title, int drawableRes) {
        this.title = title;
        this.icon = context.getResources().getDrawable(drawableRes);
    }
}
