/*
 * Collects a new account's details on the sign-up screen, checks them and registers the user with
 * Parse. Name, birthday, gender and questionnaire answers come from the parent
 * FillProfileFragment; this class adds email and two password inputs, bound by its view injector.
 * signUp clears old errors, runs every check, marks each failure and scrolls to one of them. When
 * all checks pass and the device is online, it fills the ParseUser, shows a blocking progress
 * dialog and signs up in the background, and the shared callback then opens the plan screen or
 * shows an error dialog.
 */
package com.zendevio.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.zendevio.R;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.activities.SplashActivity;
import com.zendevio.ui.views.ClearableEditText;
import com.zendevio.ui.views.ErrorStateViewLayout;
import com.zendevio.ui.views.ShowHidePasswordView;
import com.zendevio.util.AppUIUtil;
import com.zendevio.util.DeviceInformation;

public class SignUpFragment extends FillProfileFragment {

    private static final String TAG = "SignUpFragment";

    @InjectView(R.id.email)
    ClearableEditText emailText;
    @InjectView(R.id.password)
    ShowHidePasswordView passwordText;
    @InjectView(R.id.repeat_password)
    ShowHidePasswordView repeatPasswordText;

    @InjectView(R.id.error_shell_email)
    ErrorStateViewLayout errorShellEmail;
    @InjectView(R.id.error_shell_password)
    ErrorStateViewLayout errorShellPassword;
    @InjectView(R.id.error_shell_repeat_password)
    ErrorStateViewLayout errorShellRepeatPassword;

    @InjectView(R.id.sign_up_button)
    Button signUpButton;

    /**
     * One ParseUser instance is filled on each valid attempt and reused across attempts, so values
     * put on an earlier try remain unless they are overwritten.
     */
    private ParseUser user = new ParseUser();
    /**
     * Created just before each sign-up request and dismissed by callback when the request
     * finishes.
     */
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signup_fragment, container, false);
        // Injection has to follow inflation, because the injector looks up ids inside the returned
        // view; every annotated field is null until then.
        ButterKnife.inject(this, view);
        return view;
    }


    @OnClick(R.id.button_back)
    void back() {
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button_need_help)
    void help() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/1wXrK6J"));
        startActivity(browserIntent);
    }

    @OnClick(R.id.sign_up_button)
    void signUp() {

        // Moving focus to the button takes it away from whichever text field was being edited.
        signUpButton.requestFocus();
        // Errors from the previous attempt are cleared first, so only problems in the current
        // input stay marked.
        errorShellLastName.cancelError();
        errorShellFirstName.cancelError();
        errorShellEmail.cancelError();
        errorShellPassword.cancelError();
        errorShellRepeatPassword.cancelError();


        String repeatPass = null;
        String pass = null;
        String email = null;
        String fisrtName = null;
        String lastName = null;

        pass = passwordText.getPassword();
        repeatPass = repeatPasswordText.getPassword();
        email = emailText.getText();
        fisrtName = firstNameText.getText().trim();
        lastName = lastNameText.getText().trim();

        boolean cancel = false;
        View focusView = null;

        // Checks run from repeat password up to first name, and each failure overwrites focusView,
        // so the last failing check wins. Example: an empty last name plus a 5-character password
        // marks both fields, but focus ends on the last-name shell.
        if (!pass.equals(repeatPass)) {
            cancel = true;
            errorShellRepeatPassword.setError(getString(R.string.password_must_match));
            focusView = errorShellRepeatPassword;
        }

        // This check is independent of the match check, so both errors can show together.
        // "abc12345" (8 characters) passes; "abc1234" fails.
        if (pass.length() < 8) {
            cancel = true;
            errorShellPassword.setError(getString(R.string.password_must_be));
            focusView = errorShellPassword;
        }

        // Unlike the names, the email is not trimmed, so leading or trailing spaces make it fail
        // the pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            cancel = true;
            errorShellEmail.setError(getString(R.string.please_enter_valid_email));
            focusView = errorShellEmail;
        }

        if (TextUtils.isEmpty(lastName)) {
            cancel = true;
            errorShellLastName.setError(getString(R.string.please_enter_last_name));
            focusView = errorShellLastName;
        }

        if (TextUtils.isEmpty(fisrtName)) {
            cancel = true;
            errorShellFirstName.setError(getString(R.string.please_enter_first_name));
            focusView = errorShellFirstName;
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
                // bottom is read now; the scroll is posted so it runs later on the form's queue,
                // moving loginForm to a vertical offset equal to that value.
                final int bottom = focusView.getBottom();

                loginForm.post(new Runnable() {
                    @Override
                    public void run() {
                        loginForm.scrollTo(0, bottom);
                    }
                });
            }
        }else{
            // With no connection the method returns before the user object is touched or a request
            // is sent.
            if(!DeviceInformation.isNetworkConnected()){
                AppUIUtil.createDialog(getActivity(), getString(R.string.check_internet), getString(R.string.ok), null).show();
                return;
            }
            // Any current Parse session is ended first, so the new account is not mixed with a
            // previously logged-in user.
            ParseUser.logOut();

            // Birthday and gender are optional; when null they are left unset on the user.
            if (birthday != null)
                user.put("dateOfBirth", birthday);

            if (gender != null)
                user.put("gender", gender.getName());

            // The email doubles as the username, which is why callback looks for an "already
            // taken" message and reports it as a taken email.
            user.setUsername(email);
            user.setPassword(pass);
            user.setEmail(email);
            user.put("firstName", fisrtName);
            user.put("lastName", lastName);
            user.put("activity", howActiveQuestion.getText());
            user.put("goals", whatGoalsQuestion.getParseUserArray());
            user.put("difficulties", whatMakeQuestion.getParseUserArray());

            // A new dialog is made for each attempt; setCancelable(false) keeps it on screen until
            // callback dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Sign Up..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(true);
            pd.show();
            pd.setCancelable(false);
            user.signUpInBackground(callback);
        }

    }


    /**
     * Runs once the background sign-up ends. On success the flags clear the task, so back cannot
     * return to sign-up. On failure the message text picks the dialog: "already taken" shows the
     * email-taken text with the entered email; a host connection exception shows the raw message
     * with the check-internet text on the button; anything else shows the raw message with OK.
     */
    SignUpCallback callback = new SignUpCallback() {
        public void done(ParseException e) {

            pd.dismiss();
            if (e == null) {
                Intent intent = new Intent(getActivity(), PlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                if (e.getMessage().contains("already taken")) {
                    AppUIUtil.createDialog(getActivity(), String.format(getString(R.string.email_taken), emailText.getText()), getString(R.string.ok), null).show();
                } else if (e.getMessage().contains("HttpHostConnectException")) {
                    AppUIUtil.createDialog(getActivity(), e.getMessage(), getString(R.string.check_internet), null).show();
                } else {
                    AppUIUtil.createDialog(getActivity(), e.getMessage(), getString(R.string.ok), null).show();
                }
            }
        }
    };

    /**
     * Both gender handlers only defer to the parent.
     */
    @Override
    void maleClicked() {
        super.maleClicked();

    }

    @Override
    void femaleClicked() {
        super.femaleClicked();
    }
}
