/*
 * Binds MenuFragment's views from an inflated layout. inject looks up each required view by id and
 * casts it into the fragment's field, then wires the close and log-out buttons to the fragment's
 * back and logOut methods. reset clears the three view fields again.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class MenuFragment$$ViewInjector<T extends com.zendevio.ui.fragments.MenuFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error ButterKnife throws when the id is absent from
    // the layout, so a missing view fails at injection instead of later.
    view = finder.findRequiredView(source, R.id.menu_list, "field 'menuList'");
    target.menuList = finder.castView(view, R.id.menu_list, "field 'menuList'");
    view = finder.findRequiredView(source, R.id.params_menu_list, "field 'paramsList'");
    target.paramsList = finder.castView(view, R.id.params_menu_list, "field 'paramsList'");
    view = finder.findRequiredView(source, R.id.btn_shop, "field 'btnShop'");
    target.btnShop = finder.castView(view, R.id.btn_shop, "field 'btnShop'");
    view = finder.findRequiredView(source, R.id.button_close, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.button_log_out, "method 'logOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.logOut();
      }
    });
  }

  @Override public void reset(T target) {
    target.menuList = null;
    target.paramsList = null;
    target.btnShop = null;
  }
}
