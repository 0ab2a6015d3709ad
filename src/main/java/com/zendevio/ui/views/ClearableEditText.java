/*
 * A text field with a clear control. It inflates an EditText and a cut view, then applies the
 * hint, the input type and an optional letters-only filter taken from XML attributes. Typing or
 * calling setText passes through onTextChanged, which shows the cut view only while there is text.
 * Tapping the cut view empties the field, which in turn hides the control again.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zendevio.R;

public class ClearableEditText extends LinearLayout {

    @InjectView(R.id.clearable_text)
    EditText clearableText;
    @InjectView(R.id.cut)
    View cutView;

    public ClearableEditText(Context context) {
        super(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the shared HintEditText attributes. When they are absent, the hint is null, the
        // input type is 0 and the filter is off.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HintEditText, 0, 0);
        String hint = ta.getString(R.styleable.HintEditText_hint);
        int inputType = ta.getInt(R.styleable.HintEditText_android_inputType, 0);
        boolean isOnlyLetters = ta.getBoolean(R.styleable.HintEditText_onlyLetters, false);
        ta.recycle();

        setGravity(Gravity.CENTER_VERTICAL);

        View v = LayoutInflater.from(context).inflate(R.layout.view_cleareble_edit_text, this);
        // Injection must come before the setters below, because clearableText stays null until it
        // runs.
        ButterKnife.inject(this, v);
        clearableText.setHint(hint);
        clearableText.setInputType(inputType);
        // qwertyFilter is a field initializer, which runs before this constructor body, so it is
        // already set here. setFilters replaces any filters the EditText already had.
        if (isOnlyLetters)
            clearableText.setFilters(new InputFilter[]{qwertyFilter});

    }

    @OnTextChanged(R.id.clearable_text)
    void onTextChanged(CharSequence text) {
        // GONE rather than INVISIBLE, so the hidden control takes up no space.
        cutView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.cut)
    void cut() {
        // Clearing triggers onTextChanged with empty text, which hides the cut view.
        clearableText.setText("");
    }

    public String getText() {
        return clearableText.getText().toString();
    }

    public void setText(String text) {
        clearableText.setText(text);
    }

    public EditText getClearableText() {
        return clearableText;
    }

    // Rejects any input that contains something other than letters and spaces
    InputFilter qwertyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range of source, from start to end, is checked; the existing text
            // in dest is not looked at.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isLetter(c) && !Character.isSpaceChar(c)) {
                    // An empty result drops the whole insertion, so pasting "Ann3" adds nothing at
                    // all rather than "Ann".
                    return "";
                }
            }
            // Null accepts the insertion unchanged.
            return null;
        }
    };
}
