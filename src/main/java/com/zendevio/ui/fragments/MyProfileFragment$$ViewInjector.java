/*
 * Connects MyProfileFragment to its layout. inject fetches three required views into the
 * fragment's fields, then attaches click listeners that call back, showDevices, shop, logOut and
 * editProfile on the target. Each listener captures the final target, so clicks always reach the
 * fragment that was injected. reset nulls only the three view fields and leaves the listeners on
 * their views.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class MyProfileFragment$$ViewInjector<T extends com.zendevio.ui.fragments.MyProfileFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hello_string, "field 'helloStringView'");
    target.helloStringView = finder.castView(view, R.id.hello_string, "field 'helloStringView'");
    view = finder.findRequiredView(source, R.id.rank, "field 'rank'");
    target.rank = finder.castView(view, R.id.rank, "field 'rank'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'imageAvatar'");
    target.imageAvatar = finder.castView(view, R.id.avatar, "field 'imageAvatar'");
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    // DebouncingOnClickListener ignores further clicks until a re-enable task it posts to the main
    // thread has run, so a fast double tap fires only once and does not start two activities or
    // commit two transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.my_devices, "method 'showDevices'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showDevices();
      }
    });
    view = finder.findRequiredView(source, R.id.shop_powerdot, "method 'shop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.shop();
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
    // Any view carrying this id becomes clickable through setOnClickListener, whatever its widget
    // type.
    view = finder.findRequiredView(source, R.id.edit_profile_parent, "method 'editProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editProfile();
      }
    });
  }

  @Override public void reset(T target) {
    target.helloStringView = null;
    target.rank = null;
    target.imageAvatar = null;
  }
}
