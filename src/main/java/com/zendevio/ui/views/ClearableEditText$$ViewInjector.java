/*
 * Connects a ClearableEditText to its inner EditText and its clear control. inject stores both
 * views in the target's fields, forwards every text change of the EditText to target.onTextChanged
 * and routes clicks on the cut view to target.cut. reset nulls the two fields.
 */
package com.zendevio.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class ClearableEditText$$ViewInjector<T extends ClearableEditText> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.clearable_text, "field 'clearableText' and method 'onTextChanged'");
        target.clearableText = (EditText) finder.castView(view, R.id.clearable_text, "field 'clearableText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            // Only onTextChanged is forwarded, with the new text. The before and after callbacks
            // are left empty on purpose.
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                target.onTextChanged(text);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cut, "field 'cutView' and method 'cut'");
        // cutView is kept as a plain View, so it is stored without a cast.
        target.cutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cut();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.clearableText = null;
        target.cutView = null;
    }
}
