/*
 * Binds EditPictureFragment's image view and navigation bar, and wires three buttons. Back, cancel
 * and choose each call the target method of the same name through a debouncing click listener.
 * reset clears only the two view fields; the button listeners are not touched.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;
import com.zendevio.ui.views.TouchImageView;

public class EditPictureFragment$$ViewInjector<T extends EditPictureFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editing_picture, "field 'editingPicture'");
    target.editingPicture = finder.castView(view, R.id.editing_picture, "field 'editingPicture'");
    view = finder.findRequiredView(source, R.id.navigation_bar, "field 'navigationBar'");
    target.navigationBar = finder.castView(view, R.id.navigation_bar, "field 'navigationBar'");
    // The local view is reused for each button, and only its listener keeps a reference to the
    // target.
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cancel();
        }
      });
    // choose is the only handler here that leads to a result; back and cancel only leave the
    // screen.
    view = finder.findRequiredView(source, R.id.choose_button, "method 'choose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.choose();
        }
      });
  }

  @Override public void reset(T target) {
    target.editingPicture = null;
    target.navigationBar = null;
  }
}
