package com.zendevio.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zendevio.R;
import com.zendevio.util.AppUIUtil;
import com.zendevio.util.DeviceInformation;
import com.zendevio.util.PrefManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Email and password sign-in through Parse. The last email entered is stored and filled back in
 * next time.
 */
public class LoginActivity extends BaseActivity {
    PrefManager prefManager;
    @InjectView(R.id.email)
    AutoCompleteTextView emailView;
    @InjectView(R.id.password)
    EditText passwordView;
    @InjectView(R.id.show_hide_forgot_button)
    TextView hideButton;

    private boolean hidePassword = true;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        prefManager = new PrefManager(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        //auto complete the email
        addEmailsToAutoComplete(AppUIUtil.populateAutoComplete(this));

        //Listener for the keyboards done button
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL also covers a hardware Enter key, so either the custom login action or
                // Enter submits the form; Enter comes for its key down and up, and submits once.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Listens for password changes and makes sure that show/hide button is specially set
     *
     * @param text
     */
    @OnTextChanged(R.id.password)
    void onTextChanged(CharSequence text) {
        // One button has three roles: "forgot" while the password is empty, and "show" or "hide"
        // once something is typed. The label is switched only when the role changes, so typing
        // more letters keeps the current show or hide state.
        if (text.toString().equalsIgnoreCase("") && !hideButton.getText().toString().equalsIgnoreCase(getString(R.string.forgot)))
            hideButton.setText(R.string.forgot);
        else if (!text.toString().equalsIgnoreCase("") && hideButton.getText().toString().equalsIgnoreCase(getString(R.string.forgot)))
            hideButton.setText(hidePassword ? R.string.show : R.string.hide);
    }

    /**
     * Listens for button click
     **/
    @OnClick(R.id.show_hide_forgot_button)
    void onForgotButtonClicked() {
        String hideButtonText = hideButton.getText().toString();
        // The action is chosen from the button's current label, so labels must stay distinct from
        // each other, ignoring case.
        if (hideButtonText.equalsIgnoreCase(getString(R.string.forgot))) {
            //show forgot screen
            startActivity(new Intent(LoginActivity.this, RestorePasswordActivity.class));
            overridePendingTransition(R.animator.view_transition_in_down, R.animator.pending_fade_out);
        } else if (hideButtonText.equalsIgnoreCase(getString(R.string.show))) {
            //show password
            hidePassword = false;
            passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Changing the transformation moves the cursor, so it is put back at the end.
            passwordView.setSelection(passwordView.getText().length());
            hideButton.setText(R.string.hide);
        } else if (hideButtonText.equalsIgnoreCase(getString(R.string.hide))) {
            //hide password
            hidePassword = true;
            passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordView.setSelection(passwordView.getText().length());
            hideButton.setText(R.string.show);
        }
    }

    /**
     * clicked on the <-- arrow (close screen)
     **/
    @OnClick(R.id.button_back)
    void back() {
        //go back to splash screen.
        startActivity(new Intent(LoginActivity.this, SplashActivity.class));
        finish();
        overridePendingTransition(R.animator.momenatly_fade_in, R.animator.view_transition_out_right);
    }

    /**
     * Takes the given information and authenticates it with the back end servers.
     * Performs a login to parse.
     */
    @OnClick(R.id.email_sign_in_button)
    public void attemptLogin() {
        // Reset errors.
        emailView.setError(null);
        passwordView.setError(null);

        // Store values at the time of the login attempt.
        String email = emailView.getText().toString();
        String password = passwordView.getText().toString();

        // The email is saved before validation, so even an invalid entry is filled back in next
        // time.
        prefManager.email().put(email).apply();

        View focusView = null;
        boolean cancel = false;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            AppUIUtil.createDialog(LoginActivity.this, getString(R.string.please_enter_your_email), getString(R.string.ok), null).show();
            focusView = emailView;
            cancel = true;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUIUtil.createDialog(LoginActivity.this, getString(R.string.please_enter_valid_email), getString(R.string.ok), null).show();
            focusView = emailView;
            cancel = true;
        }

        // Check for a valid password
        if ((TextUtils.isEmpty(password) || !isPasswordValid(password)) && !cancel) {
            AppUIUtil.createDialog(LoginActivity.this, getString(R.string.please_enter_your_password), getString(R.string.ok), null).show();
            focusView = passwordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            if (!DeviceInformation.isNetworkConnected()) {
                AppUIUtil.createDialog(LoginActivity.this, getString(R.string.check_internet), getString(R.string.ok), null).show();
            } else {
                pd = new ProgressDialog(this);
                // This style call is overridden by the spinner style set two lines below.
                pd.setProgressStyle(R.style.AppDialogTheme);
                pd.setTitle("Sign in");
                pd.setMessage("Verify credentials");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setIndeterminate(true);
                pd.show();
                // Cancelable is turned off after show(), so the dialog cannot be dismissed while
                // the login runs.
                pd.setCancelable(false);
                ParseUser.logInInBackground(email, password, new LogInCallback() {
                    public void done(ParseUser user, ParseException e) {
                        // A screen closed meanwhile has nothing to show, and its dialog went with it.
                        if (isDestroyed()) return;
                        // The dialog is dismissed first on both the success path and the failure
                        // path.
                        pd.dismiss();
                        if (user != null) {
                            // Hooray! The user is logged in.
                            Intent myIntent = new Intent(LoginActivity.this, PlanActivity.class);
                            // Clearing the task removes login and splash from the back stack, so
                            // pressing back from the plan screen does not return here.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(myIntent);
                        } else {
                            // A failed login is matched by its message text, and any other failure
                            // shows the server's own message.
                            if (e.getMessage().contains("invalid login")) {
                                AppUIUtil.createDialog(LoginActivity.this, getString(R.string.wrong_credentials), getString(R.string.ok), null).show();
                            } else {
                                //just show the message to the user.
                                AppUIUtil.createDialog(LoginActivity.this, e.getMessage(), getString(R.string.ok), null).show();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (pd != null) pd.dismiss();
        super.onDestroy();
    }

    // TODO: use params specific to application. 
    private boolean isPasswordValid(String password) {
        // Every password passes this check, so only an empty password is refused.
        return true;
    }

    private void addEmailsToAutoComplete(List<String> emailAddressCollection) {
        //Create adapter to tell the AutoCompleteTextView what to show in its dropdown list.

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_dropdown_item_1line, new ArrayList(new LinkedHashSet(emailAddressCollection)));

        emailView.setAdapter(adapter);
        emailView.setText(prefManager.email().getOr(""));
        // The cursor is placed at the end of the restored email.
        emailView.setSelection(emailView.getText().length());
    }

}
