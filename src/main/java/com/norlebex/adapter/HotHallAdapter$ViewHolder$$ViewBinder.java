/*
 * Binds the seven views of a hot-hall list row into a HotHallAdapter.ViewHolder through
 * ButterKnife. bind looks up each view by id in the given source and casts it into the matching
 * holder field. unbind sets each of those fields back to null. The quoted field names are the
 * descriptions ButterKnife reports when a view is missing or has the wrong type.
 */
package com.norlebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norlebex.R;

public class HotHallAdapter$ViewHolder$$ViewBinder<T extends HotHallAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the source. A layout that lacks any of these
   * ids therefore fails here instead of leaving a field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_hot_img, "field 'imgView'");
    // castView converts the found view to the field's declared type and reports the field
    // description if the cast fails.
    target.imgView = finder.castView(view, R.id.item_hot_img, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.item_hot_user_header, "field 'imgHeaderView'");
    target.imgHeaderView = finder.castView(view, R.id.item_hot_user_header, "field 'imgHeaderView'");
    view = finder.findRequiredView(source, R.id.iv_holl_sex, "field 'holl_sex'");
    target.holl_sex = finder.castView(view, R.id.iv_holl_sex, "field 'holl_sex'");
    view = finder.findRequiredView(source, R.id.tv_holl_watch, "field 'holl_watch'");
    target.holl_watch = finder.castView(view, R.id.tv_holl_watch, "field 'holl_watch'");
    view = finder.findRequiredView(source, R.id.item_hot_user_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.item_hot_user_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.tv_holl_location, "field 'holl_position'");
    target.holl_position = finder.castView(view, R.id.tv_holl_location, "field 'holl_position'");
    view = finder.findRequiredView(source, R.id.item_hot_start_ready, "field 'readyView'");
    target.readyView = finder.castView(view, R.id.item_hot_start_ready, "field 'readyView'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.imgView = null;
    target.imgHeaderView = null;
    target.holl_sex = null;
    target.holl_watch = null;
    target.nameView = null;
    target.holl_position = null;
    target.readyView = null;
  }
}
