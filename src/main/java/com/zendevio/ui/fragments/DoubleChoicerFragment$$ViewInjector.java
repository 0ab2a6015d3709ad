/*
 * Binds DoubleChoicerFragment's list view and back button from an inflated view. inject looks up
 * each required view by id and then stores it or wires it, and reset drops the list view
 * reference.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class DoubleChoicerFragment$$ViewInjector<T extends DoubleChoicerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    // Clicks reach back on the target only through a debouncing listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
