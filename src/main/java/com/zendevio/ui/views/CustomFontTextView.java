/*
 * Sets the app's medium font once, in the XML-inflation constructor, which is the only constructor
 * here.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendevio.util.AppFont;

/**
 * TextView drawn in the app's medium font.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppFont.getTypeface(context, AppFont.GOTHAM_MEDIUM));
    }
}
