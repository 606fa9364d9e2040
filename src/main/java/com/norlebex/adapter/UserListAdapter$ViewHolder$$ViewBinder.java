/*
 * ButterKnife binder for UserListAdapter.ViewHolder. It looks up each of the six row views by id
 * and casts it into the matching holder field. findRequiredView throws an error naming the field
 * when a view is missing, so a layout change that drops one of these ids fails at bind time rather
 * than later. unbind sets all six fields back to null.
 */
package com.norlebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norlebex.R;

public class UserListAdapter$ViewHolder$$ViewBinder<T extends UserListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per new holder from its constructor; the source is the inflated row view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_hot_user_follow, "field 'followView'");
        target.followView = finder.castView(view, R.id.item_hot_user_follow, "field 'followView'");
        view = finder.findRequiredView(source, R.id.item_user_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.item_user_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.item_user_desc, "field 'descView'");
        target.descView = finder.castView(view, R.id.item_user_desc, "field 'descView'");
        view = finder.findRequiredView(source, R.id.item_user_img, "field 'imgView'");
        target.imgView = finder.castView(view, R.id.item_user_img, "field 'imgView'");
        view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivsex'");
        target.ivsex = finder.castView(view, R.id.iv_sex, "field 'ivsex'");
        view = finder.findRequiredView(source, R.id.item_user_position, "field 'tvposition'");
        target.tvposition = finder.castView(view, R.id.item_user_position, "field 'tvposition'");
    }

    @Override public void unbind(T target) {
        target.followView = null;
        target.titleView = null;
        target.descView = null;
        target.imgView = null;
        target.ivsex = null;
        target.tvposition = null;
    }
}
