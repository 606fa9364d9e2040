/*
 * Fills UserListActivity's search and cancel fields from the view hierarchy by ID; binding fails
 * through ButterKnife if either required view is missing, and unbind sets both fields back to
 * null.
 */
package com.norlebex.activity;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norlebex.R;

public class UserListActivity$$ViewBinder<T extends UserListActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.search = (SearchView) finder.castView((View) finder.findRequiredView(source, R.id.et_search,
        "field 'search'"), R.id.et_search, "field 'search'");
    target.cancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel,
        "field 'cancel'"), R.id.tv_cancel, "field 'cancel'");
  }

  @Override public void unbind(T target) {
    target.search = null;
    target.cancel = null;
  }
}
