/*
 * Binds an ErrorStateViewLayout's divider and error text views to its fields by id, and throws if
 * either one is missing from the layout. The divider stays a plain View, while errorText is cast
 * to TextView. reset nulls both fields.
 */
package com.zendevio.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendevio.R;

public class ErrorStateViewLayout$$ViewInjector<T extends ErrorStateViewLayout> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.divider = view;
        view = (View) finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
        target.errorText = (TextView) finder.castView(view, R.id.errorText, "field 'errorText'");
    }

    @Override
    public void reset(T target) {
        target.divider = null;
        target.errorText = null;
    }
}
