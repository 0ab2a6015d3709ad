/*
 * Binds the text and image views of a DosFragment layout by id, failing with the quoted
 * description when either id is missing, and reset nulls both fields.
 */
package com.zendevio.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendevio.R;

public class DosFragment$$ViewInjector<T extends DosFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.do_text, "field 'textView'");
        target.textView = finder.castView(view, R.id.do_text, "field 'textView'");
        view = finder.findRequiredView(source, R.id.do_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.do_image, "field 'imageView'");
    }

    @Override public void reset(T target) {
        target.textView = null;
        target.imageView = null;
    }
}
