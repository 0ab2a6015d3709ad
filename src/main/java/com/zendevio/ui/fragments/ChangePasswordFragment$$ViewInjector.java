/*
 * Binds a ChangePasswordFragment to its layout. Each view is looked up by id in source, cast, and
 * stored on the target's field, and text-change and click listeners forward to the target's
 * handlers. inject must run before the fragment touches those fields, and reset clears the five
 * fields afterwards. The back button is looked up only to attach a click listener, so it has no
 * field and reset leaves nothing for it.
 */
package com.zendevio.ui.fragments;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class ChangePasswordFragment$$ViewInjector<T extends ChangePasswordFragment>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the id is absent from source, so a
        // layout missing any of these views breaks inject.
        view = finder.findRequiredView(source, R.id.current_password, "field 'currentPasswordView' and method 'onTextChanged'");
        target.currentPasswordView = finder.castView(view, R.id.current_password, "field 'currentPasswordView'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
            }
            @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
            @Override public void afterTextChanged(android.text.Editable p0) {
            }
        });
        view = finder.findRequiredView(source, R.id.show_hide_forgot_button, "field 'hideButton' and method 'onForgotButtonClicked'");
        target.hideButton = finder.castView(view, R.id.show_hide_forgot_button, "field 'hideButton'");
        // The debouncing listener collapses rapid repeated clicks so the handler runs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.onForgotButtonClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.change_password_button, "field 'changePasswordButton' and method 'saveNewPassword'");
        target.changePasswordButton = finder.castView(view, R.id.change_password_button, "field 'changePasswordButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.saveNewPassword();
            }
        });
        // This view and the error layout get fields only, with no listeners.
        view = finder.findRequiredView(source, R.id.new_password, "field 'newPasswordView'");
        target.newPasswordView = finder.castView(view, R.id.new_password, "field 'newPasswordView'");
        view = finder.findRequiredView(source, R.id.error_shell_password, "field 'errorShellNewPassword'");
        target.errorShellNewPassword = finder.castView(view, R.id.error_shell_password, "field 'errorShellNewPassword'");
        view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                target.back();
            }
        });
    }

    /**
     * Clears fields only; listeners already set on the views stay attached.
     */
    @Override public void reset(T target) {
        target.currentPasswordView = null;
        target.hideButton = null;
        target.changePasswordButton = null;
        target.newPasswordView = null;
        target.errorShellNewPassword = null;
    }
}
