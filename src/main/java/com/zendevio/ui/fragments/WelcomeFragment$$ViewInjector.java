/*
 * Binds WelcomeFragment's button container and Facebook login button, and wires four clickable
 * views to its signUp, signIn, buyNow and signInWithFacebook methods. Every lookup is required, so
 * a missing id fails during inject. reset nulls only the two fields, because the other views are
 * used only to attach listeners.
 */
package com.zendevio.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.widget.LoginButton;
import com.zendevio.R;

public class WelcomeFragment$$ViewInjector<T extends WelcomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.buttons_layout, "field 'buttonsHolder'");
    // The field is a plain View, so no cast is needed.
    target.buttonsHolder = view;
    view = finder.findRequiredView(source, R.id.button_sign_with_fb, "field 'signInWithFaceBookButton'");
    target.signInWithFaceBookButton = finder.castView(view, R.id.button_sign_with_fb, "field 'signInWithFaceBookButton'");
    view = finder.findRequiredView(source, R.id.button_sign_up, "method 'signUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.signUp();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.button_sign_in, "method 'signIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.signIn();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.buy_now, "method 'buyNow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.buyNow();
        }
      }
    );
    // The wrapper has its own id apart from the login button inside it; signInWithFacebook
    // forwards the wrapper's click to that button.
    view = finder.findRequiredView(source, R.id.button_sign_with_fb_wrapper, "method 'signInWithFacebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.signInWithFacebook();
        }
      }
    );
  }

  @Override public void reset(T target) {

    target.buttonsHolder = null;
    target.signInWithFaceBookButton = null;
  }
}
