/*
 * A password field with a text label that toggles whether the password is masked. The constructor
 * inflates the layout, binds the views and applies the hint from the HintEditText attributes. The
 * label's current text decides which way the next tap switches. The field is cleared every time it
 * gains focus.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.zendevio.R;

public class ShowHidePasswordView extends RelativeLayout {

    @InjectView(R.id.password_text)
    EditText password;
    @InjectView(R.id.show_hide_password)
    TextView hideButton;

    public ShowHidePasswordView(Context context) {
        this(context, null);
    }

    public ShowHidePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HintEditText, 0, 0);
        String hint = ta.getString(R.styleable.HintEditText_hint);
        ta.recycle();

        View v = LayoutInflater.from(context).inflate(R.layout.show_hide_password_view, this);
        ButterKnife.inject(this, v);
        password.setHint(hint);
    }

    @OnFocusChange(R.id.password_text)
    void onPasswordFocusChanged(boolean hasFocus) {
        // Any entered password is erased whenever the field regains focus, not only the first
        // time.
        if (hasFocus) {
            password.setText("");
        }
    }

    @OnClick(R.id.show_hide_password)
    void onForgotButtonClicked() {
        String text = hideButton.getText().toString();
        // The current mode is inferred from the label text, compared case-insensitively with the
        // show and hide strings. A label that matches neither makes the tap do nothing.
        if (text.equalsIgnoreCase(getResources().getString(R.string.show))) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moves the cursor to the end of the text, so the caret stays after the last character
            // once the display has switched.
            password.setSelection(password.getText().length());
            hideButton.setText(R.string.hide);
        } else if (text.equalsIgnoreCase(getResources().getString(R.string.hide))) {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password.setSelection(password.getText().length());
            hideButton.setText(R.string.show);
        }
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public TextView getPasswordView() {
        return password;
    }
}
