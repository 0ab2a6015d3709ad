/*
 * Binds LoginActivity's email, password and show/hide/forgot views to its fields and routes their
 * events to its handler methods, while reset clears the same three fields. For each view it finds
 * the required view, casts it into the field where there is one, then attaches the listener to
 * that same view object. The back and sign-in buttons get click handlers only, with no field.
 */
package com.zendevio.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordView' and method 'onTextChanged'");
    target.passwordView = finder.castView(view, R.id.password, "field 'passwordView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
        target.onTextChanged(p0);
      }
      @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
      }
      @Override public void afterTextChanged(
          Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.show_hide_forgot_button, "field 'hideButton' and method 'onForgotButtonClicked'");
    target.hideButton = finder.castView(view, R.id.show_hide_forgot_button, "field 'hideButton'");
    // DebouncingOnClickListener suppresses a quick repeated click, so a double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onForgotButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "method 'attemptLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.attemptLogin();
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners attached in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.emailView = null;
    target.passwordView = null;
    target.hideButton = null;
  }
}
