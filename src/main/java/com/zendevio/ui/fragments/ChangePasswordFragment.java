/*
 * Lets the current Parse user change their password. saveNewPassword rejects a new password
 * shorter than eight characters, confirms the current password by logging in again with the user's
 * email, then sets and saves the new one and closes the fragment on success. One progress dialog
 * spans both background calls, and each callback first checks that the fragment is still attached.
 * One button has three roles chosen by its label: forgot when the current field is empty,
 * otherwise show or hide, with hidePassword remembering which.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zendevio.R;
import com.zendevio.ui.activities.RestorePasswordActivity;
import com.zendevio.ui.views.ErrorStateViewLayout;
import com.zendevio.ui.views.ShowHidePasswordView;
import com.zendevio.util.AppUIUtil;

public class ChangePasswordFragment extends Fragment {

    @InjectView(R.id.current_password)
    EditText currentPasswordView;
    @InjectView(R.id.show_hide_forgot_button)
    TextView hideButton;
    @InjectView(R.id.change_password_button)
    Button changePasswordButton;
    @InjectView(R.id.new_password)
    ShowHidePasswordView newPasswordView;
    @InjectView(R.id.error_shell_password)
    ErrorStateViewLayout errorShellNewPassword;
    /**
     * Starts true, so the label changes from forgot to show when typing begins;
     * onForgotButtonClicked flips it together with the masking.
     */
    private boolean hidePassword = true;

    /**
     * Replaced on each save attempt; the callbacks and onDestroyView act on whichever dialog was
     * made last.
     */
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.change_password_fragment, container, false);
        // Must come before the listener calls below, which read the injected fields; it also adds
        // the watcher that calls onTextChanged for the current field.
        ButterKnife.inject(this, fragment);

        currentPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the hardware Enter key as well as the custom save action; Enter
                // comes for its key down and up, and saves once.
                if (id == R.id.save_new_password || id == EditorInfo.IME_NULL) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        saveNewPassword();
                    return true;
                }
                return false;
            }
        });

        currentPasswordView.addTextChangedListener(saveContentWatcher);
        newPasswordView.getPasswordView().addTextChangedListener(saveContentWatcher);


        return fragment;
    }

    /**
     * Created at construction, before onCreateView attaches it to both fields; its only effect is
     * enabling the button on any text change, including deletions.
     */
    TextWatcher saveContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            changePasswordButton.setEnabled(true);

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @OnTextChanged(R.id.current_password)
    void onTextChanged(CharSequence text) {
        // Example: clearing the field while the label reads show turns it to forgot, and typing
        // one character brings back show or hide according to hidePassword. Each branch also tests
        // the current label, so the same text is never set again.
        if (text.toString().equalsIgnoreCase("") && !hideButton.getText().toString().equalsIgnoreCase(getString(R.string.forgot)))
            hideButton.setText(R.string.forgot);
        else if (!text.toString().equalsIgnoreCase("") && hideButton.getText().toString().equalsIgnoreCase(getString(R.string.forgot))) {
            hideButton.setText(hidePassword ? R.string.show : R.string.hide);
        }
    }

    @OnClick(R.id.change_password_button)
    void saveNewPassword() {
        // Clears any error left from a previous attempt before checking again.
        errorShellNewPassword.cancelError();
        boolean cancel = false;
        final String password = newPasswordView.getPassword();
        // Length is counted in chars: a seven-character password sets the error and stops here,
        // while eight goes on.
        if (password.length() < 8) {
            cancel = true;
            errorShellNewPassword.setError(getString(R.string.password_must_be));
        }
        if (!cancel) {
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getActivity().getString(R.string.check_password));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(true);
            pd.show();
            // Set after show, so the user cannot dismiss the spinner while the requests run.
            pd.setCancelable(false);

            // Logging in again with the stored email and the typed current password is the check
            // that the user knows it; no local comparison is made.
            ParseUser.logInInBackground(ParseUser.getCurrentUser().getEmail(), currentPasswordView.getText().toString(), new LogInCallback() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    // A screen closed meanwhile has nothing to show, and its dialog went with it.
                    if (getActivity() == null) return;
                    if (parseUser != null) {

                        pd.setMessage(getActivity().getString(R.string.change_password));
                        ParseUser user = ParseUser.getCurrentUser();
                        // password was read before the login call, so edits made in the meantime
                        // do not change what is saved.
                        user.setPassword(password);
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (getActivity() == null) return;
                                pd.dismiss();
                                if (e != null) {
                                    AppUIUtil.createDialog(getActivity(), e.getMessage(), getString(R.string.ok), null).show();
                                } else {
                                    back();
                                }
                            }
                        });
                    } else {
                        // Any null user, whatever the exception, is reported as a wrong current
                        // password.
                        pd.dismiss();
                        AppUIUtil.createDialog(getActivity(), getString(R.string.current_password_is_invalid), getString(R.string.ok), null).show();
                    }
                }
            });
        }
    }

    @OnClick(R.id.show_hide_forgot_button)
    void onForgotButtonClicked() {
        String hideButtonText = hideButton.getText().toString();
        // The label text, compared against localized strings, selects the action, so it must match
        // forgot, show or hide, ignoring case.
        if (hideButtonText.equalsIgnoreCase(getString(R.string.forgot))) {
            startActivity(new Intent(getActivity(), RestorePasswordActivity.class));
            getActivity().overridePendingTransition(R.animator.view_transition_in_down, R.animator.pending_fade_out);
        } else if (hideButtonText.equalsIgnoreCase(getString(R.string.show))) {
            hidePassword = false;
            // Changing the transformation method can move the caret, so setSelection puts it back
            // at the end.
            currentPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            currentPasswordView.setSelection(currentPasswordView.getText().length());
            hideButton.setText(R.string.hide);
        } else if (hideButtonText.equalsIgnoreCase(getString(R.string.hide))) {
            hidePassword = true;
            currentPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            currentPasswordView.setSelection(currentPasswordView.getText().length());
            hideButton.setText(R.string.show);
        }
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog that is still showing when the view goes, so it does not outlive the
        // screen.
        if (pd != null) pd.dismiss();
        super.onDestroyView();
    }

    @OnClick(R.id.button_back)
    void back() {
        // Removes this fragment through the activity's fragment manager; this needs an attached
        // activity, which the callbacks check before calling here.
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }
}
