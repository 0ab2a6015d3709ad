/*
 * Binds the edit-profile views and their click handlers onto an EditProfileFragment, and clears
 * them again on reset. It first lets the parent injector bind the shared form views. Each id is
 * then looked up as a required view and cast to the field's type. The avatar, password and save
 * views also get a debouncing click listener that calls the matching fragment method.
 */
package com.zendevio.ui.fragments;

import android.view.View;

import com.zendevio.R;

public class EditProfileFragment$$ViewInjector<T extends com.zendevio.ui.fragments.EditProfileFragment> extends com.zendevio.ui.fragments.FillProfileFragment$$ViewInjector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // The shared form fields (names, questions, gender, birthday) are bound by
    // FillProfileFragment$$ViewInjector before the five views that only this screen has.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.button_back, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.button_back, "field 'backBtn'");
    // One looked-up view serves both the field and the click listener below, so the listener is
    // tied to the same object the field holds.
    view = finder.findRequiredView(source, R.id.image_avatar, "field 'imageAvatar' and method 'selectAvatar'");
    target.imageAvatar = finder.castView(view, R.id.image_avatar, "field 'imageAvatar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectAvatar();
        }
      });
    // The click target is the password error-shell layout itself, so a tap anywhere on that row
    // opens the password change.
    view = finder.findRequiredView(source, R.id.error_shell_password, "field 'passwordView' and method 'changePasswordClick'");
    target.passwordView = finder.castView(view, R.id.error_shell_password, "field 'passwordView'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.changePasswordClick();
        }
      });
    view = finder.findRequiredView(source, R.id.email, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.email, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'save'");
    target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.save();
        }
      });
  }

  @Override public void reset(T target) {
    // The parent's eleven fields are cleared first, then this screen's five, so the fragment keeps
    // no reference to any injected view.
    super.reset(target);

    target.backBtn = null;
    target.imageAvatar = null;
    target.passwordView = null;
    target.emailText = null;
    target.saveButton = null;
  }
}
