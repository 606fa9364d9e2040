/*
 * Binds the five views of an upcoming-show row into a HotWillAdapter.ViewHolder through
 * ButterKnife. bind finds each required view by id in the source, throwing if one is missing, and
 * casts it to the type of its holder field. unbind sets those same fields to null.
 */
package com.norlebex.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norlebex.R;

public class HotWillAdapter$ViewHolder$$ViewBinder<T extends HotWillAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_hot_img, "field 'imgView'");
    target.imgView = finder.castView(view, R.id.item_hot_img, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.tvTitle, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.tvDingyue, "field 'tvDingyue'");
    target.tvDingyue = finder.castView(view, R.id.tvDingyue, "field 'tvDingyue'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStarttime'");
    target.tvStarttime = finder.castView(view, R.id.tv_start_time, "field 'tvStarttime'");
    view = finder.findRequiredView(source, R.id.btn_dingyue, "field 'btndingyue'");
    // The subscribe button is cast to ImageButton, the holder field's declared type.
    target.btndingyue = finder.castView(view, R.id.btn_dingyue, "field 'btndingyue'");
  }

  /**
   * Resets each field that bind set, dropping the references to the row's views.
   */
  @Override public void unbind(T target) {
    target.imgView = null;
    target.titleView = null;
    target.tvDingyue = null;
    target.tvStarttime = null;
    target.btndingyue = null;
  }
}
