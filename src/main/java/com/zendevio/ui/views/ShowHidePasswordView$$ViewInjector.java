/*
 * Binds a ShowHidePasswordView's password field and its toggle label. inject stores both views and
 * forwards focus changes of the field to onPasswordFocusChanged, passing the new focus state.
 * Clicks on the label are debounced and routed to onForgotButtonClicked. reset nulls both fields.
 */
package com.zendevio.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class ShowHidePasswordView$$ViewInjector<T extends ShowHidePasswordView> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.password_text, "field 'password' and method 'onPasswordFocusChanged'");
        target.password = (EditText) finder.castView(view, R.id.password_text, "field 'password'");
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                // Only the focus flag is passed on; the view argument is dropped.
                target.onPasswordFocusChanged(p1);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.show_hide_password, "field 'hideButton' and method 'onForgotButtonClicked'");
        target.hideButton = (TextView) finder.castView(view, R.id.show_hide_password, "field 'hideButton'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap toggles only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgotButtonClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.password = null;
        target.hideButton = null;
    }
}
