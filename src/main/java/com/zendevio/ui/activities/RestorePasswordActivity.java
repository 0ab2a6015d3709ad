/*
 * Checks the typed email and asks Parse to send a password reset to it. A dialog answers each
 * outcome: empty input, a malformed address, success, or the error message from the request. Only
 * an address that matches the pattern reaches the network call.
 */
package com.zendevio.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.zendevio.R;
import com.zendevio.util.AppUIUtil;

/**
 * Asks the user service to send a password reset email and shows its answer.
 */
public class RestorePasswordActivity extends BaseActivity {

    private EditText emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_password);
        emailView = (EditText) findViewById(R.id.restore_email);
        findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePassword();
            }
        });
    }

    /**
     * Empty is checked before the pattern, so an empty field gets its own message rather than the
     * invalid-address one.
     */
    private void restorePassword() {
        // The text is used as typed with no trimming, so leading or trailing spaces make the
        // pattern check fail.
        final String email = emailView.getText().toString();
        if (TextUtils.isEmpty(email)) {
            AppUIUtil.createDialog(this, getString(R.string.please_enter_your_email), getString(R.string.ok), null).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUIUtil.createDialog(this, getString(R.string.please_enter_valid_email), getString(R.string.ok), null).show();
        } else {
            // Returns at once; done is called later with null on success or with the exception
            // that made the request fail.
            ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
                @Override
                public void done(ParseException e) {
                    // On success the address fills the placeholder in password_reset_sent; on
                    // failure the exception's own message is shown.
                    String message = e == null ? getString(R.string.password_reset_sent, email) : e.getMessage();
                    AppUIUtil.createDialog(RestorePasswordActivity.this, message, getString(R.string.ok), null).show();
                }
            });
        }
    }
}
