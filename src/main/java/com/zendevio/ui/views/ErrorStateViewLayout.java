/*
 * A field shell made of a divider and an error message. The constructor inflates the layout into
 * the view itself and binds both child views. setError tints the divider with the error color and
 * shows the given message. cancelError restores the gray divider and hides the message.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zendevio.R;

public class ErrorStateViewLayout extends RelativeLayout {

    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.errorText)
    TextView errorText;

    public ErrorStateViewLayout(Context context) {
        // Delegates with null attributes, so both constructors inflate and bind the views.
        this(context, null);
    }

    public ErrorStateViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.error_shell_layout, this);
        ButterKnife.inject(this, v);
    }

    public void setError(String errorMessage) {
        divider.setBackgroundColor(getResources().getColor(R.color.error_divider_color));
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
    }

    public void cancelError() {
        divider.setBackgroundColor(getResources().getColor(R.color.gray_border));
        // GONE keeps the old message text but removes it from the layout until the next setError.
        errorText.setVisibility(View.GONE);
    }
}
