/*
 * ButterKnife binder that fills RecommendAppAdapter.ViewHolder's icon and name fields from the row
 * view by id. findRequiredView throws, naming the field, if a view is missing, and castView
 * converts each view to the field's type. unbind clears both fields.
 */
package com.norlebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norlebex.R;

public class RecommendAppAdapter$ViewHolder$$ViewBinder<T extends RecommendAppAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.app_icon, "field 'appIcon'");
        target.appIcon = finder.castView(view, R.id.app_icon, "field 'appIcon'");
        view = finder.findRequiredView(source, R.id.app_name, "field 'appName'");
        target.appName = finder.castView(view, R.id.app_name, "field 'appName'");
    }

    @Override public void unbind(T target) {
        target.appIcon = null;
        target.appName = null;
    }
}
