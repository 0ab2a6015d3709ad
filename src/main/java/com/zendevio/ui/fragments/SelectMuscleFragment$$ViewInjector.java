/*
 * Binds SelectMuscleFragment's list and program title from the layout, failing if either id is
 * missing. The back button is routed to the fragment's back method through a debounced listener,
 * and reset clears the two view fields.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class SelectMuscleFragment$$ViewInjector<T extends com.zendevio.ui.fragments.SelectMuscleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.program, "field 'programView'");
    target.programView = finder.castView(view, R.id.program, "field 'programView'");
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Only the field references are cleared; the back button keeps its listener.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.programView = null;
  }
}
