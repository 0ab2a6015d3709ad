/*
 * Binds the shared profile-form views onto any FillProfileFragment subclass. It also wires click
 * handlers for the three question rows, the two gender labels and the birthday field. Each id is
 * looked up as a required view, cast to the field's declared type, and where a method is bound, a
 * debouncing listener calls that method on the target. reset sets all eleven fields back to null.
 */
package com.zendevio.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zendevio.R;

public class FillProfileFragment$$ViewInjector<T extends com.zendevio.ui.fragments.FillProfileFragment> implements ButterKnife.Injector<T> {
  /**
   * The finder hides where views are found; source is the object passed to ButterKnife.inject,
   * which EditProfileFragment passes as its inflated layout view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The description names the field and method, and appears in the error raised when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.how_active, "field 'howActiveQuestion' and method 'howActive'");
    target.howActiveQuestion = finder.castView(view, R.id.how_active, "field 'howActiveQuestion'");
    // The debouncing listener drops a click that closely follows another, so one tap does not open
    // the chooser twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.howActive();
        }
      });
    view = finder.findRequiredView(source, R.id.what_goals, "field 'whatGoalsQuestion' and method 'getGoals'");
    target.whatGoalsQuestion = finder.castView(view, R.id.what_goals, "field 'whatGoalsQuestion'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getGoals();
        }
      });
    view = finder.findRequiredView(source, R.id.what_make, "field 'whatMakeQuestion' and method 'whatMake'");
    target.whatMakeQuestion = finder.castView(view, R.id.what_make, "field 'whatMakeQuestion'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.whatMake();
        }
      });
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstNameText'");
    target.firstNameText = finder.castView(view, R.id.first_name, "field 'firstNameText'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastNameText'");
    target.lastNameText = finder.castView(view, R.id.last_name, "field 'lastNameText'");
    // The call is virtual, so EditProfileFragment's override of maleClicked runs when the target
    // is that subclass; the same holds for femaleClicked.
    view = finder.findRequiredView(source, R.id.male, "field 'maleText' and method 'maleClicked'");
    target.maleText = finder.castView(view, R.id.male, "field 'maleText'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.maleClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.female, "field 'femaleText' and method 'femaleClicked'");
    target.femaleText = finder.castView(view, R.id.female, "field 'femaleText'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.femaleClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.date_of_birth, "field 'dateOfBirth' and method 'getBirthday'");
    target.dateOfBirth = finder.castView(view, R.id.date_of_birth, "field 'dateOfBirth'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getBirthday();
        }
      });
    // The error shells and the scroll view are bound without listeners; save uses them to show
    // errors and scroll to them.
    view = finder.findRequiredView(source, R.id.error_shell_first_name, "field 'errorShellFirstName'");
    target.errorShellFirstName = finder.castView(view, R.id.error_shell_first_name, "field 'errorShellFirstName'");
    view = finder.findRequiredView(source, R.id.error_shell_last_name, "field 'errorShellLastName'");
    target.errorShellLastName = finder.castView(view, R.id.error_shell_last_name, "field 'errorShellLastName'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm'");
    target.loginForm = finder.castView(view, R.id.login_form, "field 'loginForm'");
  }

  /**
   * No super call here, because this injector implements the interface directly rather than
   * extending another injector.
   */
  @Override public void reset(T target) {
    target.howActiveQuestion = null;
    target.whatGoalsQuestion = null;
    target.whatMakeQuestion = null;
    target.firstNameText = null;
    target.lastNameText = null;
    target.maleText = null;
    target.femaleText = null;
    target.dateOfBirth = null;
    target.errorShellFirstName = null;
    target.errorShellLastName = null;
    target.loginForm = null;
  }
}
