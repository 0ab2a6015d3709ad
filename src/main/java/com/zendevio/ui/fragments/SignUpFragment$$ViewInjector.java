/*
 * Binds the sign-up screen's views and click handlers onto a SignUpFragment after its layout is
 * inflated, and clears those references again. inject first lets the parent injector bind the
 * shared profile fields. It then looks up each required view by resource id, casts it into the
 * matching target field, and wraps the sign-up, back and help buttons in debouncing listeners that
 * call the fragment's methods. reset mirrors this by calling the parent reset and then nulling the
 * same seven fields.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;
import com.zendevio.ui.views.ClearableEditText;
import com.zendevio.ui.views.ErrorStateViewLayout;
import com.zendevio.ui.views.ShowHidePasswordView;

public class SignUpFragment$$ViewInjector<T extends SignUpFragment> extends FillProfileFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling the parent first binds the fields inherited from the profile form before this
    // screen's own ones, so the fragment ends up with a complete set.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so a layout that drops one of these ids is caught at injection rather than as a
    // later null field.
    view = finder.findRequiredView(source, R.id.email, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.email, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.password, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.repeat_password, "field 'repeatPasswordText'");
    target.repeatPasswordText = finder.castView(view, R.id.repeat_password, "field 'repeatPasswordText'");
    view = finder.findRequiredView(source, R.id.error_shell_email, "field 'errorShellEmail'");
    target.errorShellEmail = finder.castView(view, R.id.error_shell_email, "field 'errorShellEmail'");
    view = finder.findRequiredView(source, R.id.error_shell_password, "field 'errorShellPassword'");
    target.errorShellPassword = finder.castView(view, R.id.error_shell_password, "field 'errorShellPassword'");
    view = finder.findRequiredView(source, R.id.error_shell_repeat_password, "field 'errorShellRepeatPassword'");
    target.errorShellRepeatPassword = finder.castView(view, R.id.error_shell_repeat_password, "field 'errorShellRepeatPassword'");
    // The sign-up button is both a field and a click target, so a single lookup serves both the
    // cast and the listener.
    view = finder.findRequiredView(source, R.id.sign_up_button, "field 'signUpButton' and method 'signUp'");
    target.signUpButton = finder.castView(view, R.id.sign_up_button, "field 'signUpButton'");
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap does
    // not start two sign-ups.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.signUp();
        }
      }
    );
    // Back and help have no field in the fragment; the view is looked up only to attach its
    // listener.
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.back();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.button_need_help, "method 'help'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.help();
        }
      }
    );
  }

  /**
   * Only fields are nulled here; the listeners attached in inject are left on their views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.emailText = null;
    target.passwordText = null;
    target.repeatPasswordText = null;
    target.errorShellEmail = null;
    target.errorShellPassword = null;
    target.errorShellRepeatPassword = null;
    target.signUpButton = null;
  }
}
