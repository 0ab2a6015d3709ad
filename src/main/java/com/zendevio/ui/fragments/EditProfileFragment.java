/*
 * Shows the signed-in Parse user's profile in the shared profile form, tracks edits, and writes
 * them back with a background save. onCreateView fills the form from the user object and only then
 * attaches a watcher, so filling the form does not count as an edit. Text changes, gender clicks
 * and a newly edited picture all call enableSave. Save validates the names, checks connectivity,
 * copies the fields into the user, blocks the screen with a spinner and saves in the background. A
 * picked gallery image goes to EditPictureFragment, and the edited bitmap returns as an
 * EditPictureEvent through the event bus that the parent registers in onResume.
 */
package com.zendevio.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zendevio.PowerDotApplication;
import com.zendevio.R;
import com.zendevio.enums.EnumGender;
import com.zendevio.ui.events.EditPictureEvent;
import com.zendevio.ui.views.ErrorStateViewLayout;
import com.zendevio.util.AppUIUtil;
import com.zendevio.util.DeviceInformation;
import com.zendevio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class EditProfileFragment extends FillProfileFragment {

    /**
     * Request code for the camera capture intent; it differs from PICK_IMAGE_CODE (1), so the two
     * results can be told apart in onActivityResult.
     */
    private static final int TAKE_PICTURE_CODE = 2;
    @InjectView(R.id.button_back)
    ImageView backBtn;
    @InjectView(R.id.image_avatar)
    ImageView imageAvatar;
    @InjectView(R.id.error_shell_password)
    ErrorStateViewLayout passwordView;
    @InjectView(R.id.email)
    TextView emailText;
    @InjectView(R.id.save_button)
    TextView saveButton;
    /**
     * Set from the current Parse user in onCreateView, then read and modified by save and the save
     * callback.
     */
    ParseUser user;
    /**
     * Stays false until the first edit, so pressing Save on an unchanged form does nothing.
     */
    private boolean isSaveEnabled = false;
    private static final int PICK_IMAGE_CODE = 1;
    /**
     * The newest bitmap returned by the picture editor. Null means no new picture, so save leaves
     * the stored avatar alone and onResume shows the app-wide cached avatar instead.
     */
    private Bitmap avatarPicture = null;
    /**
     * Created anew for each save, and dismissed either by the callback or by onDestroyView.
     */
    private ProgressDialog pd;
    /**
     * Blocks a second save while one is pending; every exit path of save and the callback resets
     * it to false.
     */
    private boolean saveExecuting = false;

    public EditProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        // Views must be bound before the user data below is written into them.
        butterknife.ButterKnife.inject(this, view);
        user = ParseUser.getCurrentUser();

        String socialNetwork = user.getString(EditProfileFragment.SOCIAL_NETWORK);
        // The comparison ignores case, and a user with no social network keeps the password row
        // visible.
        if (socialNetwork != null) {
            if (socialNetwork.equalsIgnoreCase(EditProfileFragment.FACEBOOK)) {
                passwordView.setVisibility(View.GONE);
            }
        }

        firstNameText.setText(user.getString(EditProfileFragment.FIRST_NAME));
        lastNameText.setText(user.getString(EditProfileFragment.LAST_NAME));
        emailText.setText(user.getEmail());

        String genderText = user.getString(EditProfileFragment.GENDER);
        // Any stored value other than the male name selects female. A null value leaves gender
        // unset and neither label highlighted. Only female swaps the avatar placeholder; male
        // keeps the layout's default image.
        if (genderText != null) {
            if (genderText.equalsIgnoreCase(EnumGender.MALE.getName())) {
                gender = EnumGender.MALE;
                maleText.setTextColor(getResources().getColor(R.color.gender_chosen));
            } else {
                gender = EnumGender.FEMALE;
                femaleText.setTextColor(getResources().getColor(R.color.gender_chosen));
                imageAvatar.setImageResource(R.drawable.woman_avatar_edit);
            }
        }

        birthday = user.getDate(EditProfileFragment.DATE_OF_BIRTH);
        // Formatted with the parent's "LLLL dd, yyyy" pattern, so in an English locale 5 March
        // 1990 shows as "March 05, 1990".
        if (birthday != null) dateOfBirth.setText((dateFormat.format(birthday)));

        CharSequence[] activeArray = getResources().getTextArray(R.array.active);
        // Entries are matched case-insensitively. If nothing matches, the row keeps its layout
        // text; if several entries match, the last one wins.
        for (CharSequence active : activeArray) {
            if (active.toString().equalsIgnoreCase(user.getString(EditProfileFragment.ACTIVITY))) {
                howActiveQuestion.setText(active.toString());
            }
        }

        CharSequence[] goalsArray = getResources().getTextArray(R.array.goals);
        List<Integer> goalNumbers = new ArrayList<>();
        // Indexes follow the order of the resource array, not the stored list. For example, array
        // [A, B, C] with stored ["c", "a"] gives [0, 2]. A value stored twice adds its index
        // twice, and the stored value must be a list of strings.
        for (int i = 0; i < goalsArray.length; i++) {
            String goal = goalsArray[i].toString();
            Object goalsStrings = user.get(EditProfileFragment.GOALS);
            if (goalsStrings != null) {
                for (String goals : (ArrayList<String>) goalsStrings) {
                    if (goal.equalsIgnoreCase(goals)) {
                        goalNumbers.add(i);
                    }
                }
            }
        }
        whatGoalsQuestion.setTextByNumbers(goalNumbers);

        CharSequence[] difficultiesArray = getResources().getTextArray(R.array.make);
        List<Integer> difficultyNumbers = new ArrayList<>();
        // Same matching as the goals above, using the stored difficulties against the "make"
        // array.
        for (int i = 0; i < difficultiesArray.length; i++) {
            String difficulty = difficultiesArray[i].toString();
            Object difficultyStrings = user.get(EditProfileFragment.DIFFICULTIES);
            if (difficultyStrings != null) {
                for (String difficulties : (ArrayList<String>) difficultyStrings) {
                    if (difficulty.equalsIgnoreCase(difficulties)) {
                        difficultyNumbers.add(i);
                    }
                }
            }
        }
        whatMakeQuestion.setTextByNumbers(difficultyNumbers);

        // The watchers are attached only after every field is filled, so the setText calls above
        // do not enable Save.
        firstNameText.getClearableText().addTextChangedListener(saveContentWatcher);
        lastNameText.getClearableText().addTextChangedListener(saveContentWatcher);
        dateOfBirth.addTextChangedListener(saveContentWatcher);
        whatMakeQuestion.getTextView().addTextChangedListener(saveContentWatcher);
        whatGoalsQuestion.getTextView().addTextChangedListener(saveContentWatcher);
        howActiveQuestion.getTextView().addTextChangedListener(saveContentWatcher);

        // A view holds one click listener, so this plain listener replaces the debounced one that
        // injection installed on the avatar.
        imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        return view;
    }

    @OnClick(R.id.error_shell_password)
    void changePasswordClick() {
        hideKeyboard();
        // The password screen is added on top of this one with no back stack entry recorded for
        // the transaction.
        getActivity().getFragmentManager().beginTransaction()
                .add(R.id.fragment_holder, new ChangePasswordFragment())
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picture edited in this screen takes priority; the cached app avatar is shown only when
        // none was picked.
        if (avatarPicture == null && PowerDotApplication.getInstance().getUserAvatar() != null) {
            imageAvatar.setImageBitmap(PowerDotApplication.getInstance().getUserAvatar());
        }
    }

    @Override
    public void onDestroyView() {
        // Closes a still-open save spinner so it does not outlive the view it belongs to.
        if (pd != null) pd.dismiss();
        super.onDestroyView();
    }

    @OnClick(R.id.save_button)
    void save() {
        if (isSaveEnabled && !saveExecuting) {
            saveExecuting = true;
            // Focus is taken away from the text fields before their values are read.
            saveButton.requestFocus();

            // Errors from an earlier attempt are cleared before validating again.
            errorShellLastName.cancelError();
            errorShellFirstName.cancelError();

            String firstName = firstNameText.getText().trim();
            String lastName = lastNameText.getText().trim();
            boolean cancel = false;
            View focusView = null;
            // The last name is checked before the first name, so when both are empty the focus
            // ends on the first-name field, which is assigned last.
            if (TextUtils.isEmpty(lastName)) {
                cancel = true;
                errorShellLastName.setError(getString(R.string.please_enter_last_name));
                focusView = errorShellLastName;
            }
            if (TextUtils.isEmpty(firstName)) {
                cancel = true;
                errorShellFirstName.setError(getString(R.string.please_enter_first_name));
                focusView = errorShellFirstName;
            }
            if (cancel) {
                saveExecuting = false;
                if (focusView != null) {
                    focusView.requestFocus();
                    // The bottom is captured now as a final local for the Runnable, and the scroll
                    // is posted to run after the current UI work.
                    final int bottom = focusView.getBottom();
                    loginForm.post(new Runnable() {
                        @Override
                        public void run() {
                            loginForm.scrollTo(0, bottom);
                        }
                    });
                }
            } else if (!DeviceInformation.isNetworkConnected()) {
                saveExecuting = false;
                AppUIUtil.createDialog(getActivity(), getString(R.string.check_internet), getString(R.string.ok), null).show();
            } else {
                user.put(EditProfileFragment.FIRST_NAME, firstName);
                user.put(EditProfileFragment.LAST_NAME, lastName);
                // Birthday and gender are written only when set, so a missing value does not
                // overwrite the stored one with null.
                if (birthday != null) user.put(EditProfileFragment.DATE_OF_BIRTH, birthday);
                if (gender != null) user.put(EditProfileFragment.GENDER, gender.getName());

                // The activity is stored as the row's displayed text, matching how onCreateView
                // finds it again by text.
                user.put(EditProfileFragment.ACTIVITY, howActiveQuestion.getText());
                user.put(EditProfileFragment.GOALS, whatGoalsQuestion.getParseUserArray());
                user.put(EditProfileFragment.DIFFICULTIES, whatMakeQuestion.getParseUserArray());
                // The avatar is attached only when a new picture was chosen; the stored one stays.
                if (avatarPicture != null) {
                    // The bitmap is encoded to bytes and uploaded as a Parse file under the
                    // "avatar" key.
                    ParseFile avatarFile = new ParseFile("avatar.png", ImageUtils.bytesFromBitmap(avatarPicture));
                    user.put("avatar", avatarFile);
                }
                pd = new ProgressDialog(getActivity());
                pd.setMessage(getResources().getString(R.string.save_changes));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setIndeterminate(true);
                pd.show();
                // Made non-cancelable so the user cannot dismiss the spinner while the save is
                // still running.
                pd.setCancelable(false);

                // The result arrives in callback, which releases saveExecuting and the spinner.
                user.saveInBackground(callback);
            }
        }
    }

    @OnClick(R.id.image_avatar)
    void selectAvatar() {
        // Avatar clicks always open the gallery picker.
        selectAvatarFromGallery();
    }

    void selectAvatarFromCamera() {
        // Starts the system camera app; its result comes back with TAKE_PICTURE_CODE.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, TAKE_PICTURE_CODE);
    }

    void selectAvatarFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, PICK_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick is handled. The chosen URI goes to EditPictureFragment,
        // and a back stack entry is recorded so Back returns to this form.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case PICK_IMAGE_CODE: {
                    Uri uri = data.getData();
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .add(R.id.fragment_holder, EditPictureFragment.newInstance(uri))
                            .commit();
                    break;
                }
            }
    }

    /**
     * Any character change in a watched field marks the form as edited; the other two callbacks
     * are left empty.
     */
    TextWatcher saveContentWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            enableSave();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    SaveCallback callback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            // A screen closed meanwhile has nothing to show, and its dialog went with it.
            if (getActivity() == null) return;
            // The guard is released before the result is shown, so a failed save can be retried.
            pd.dismiss();
            saveExecuting = false;
            // On failure the server message is shown in a dialog and the form stays open with the
            // user's edits.
            if (e != null) {
                // something went wrong
                AppUIUtil.createDialog(getActivity(), e.getMessage(), getString(R.string.ok), null).show();
            } else {
                // On success the new bitmap is cached app-wide, so later screens show it without
                // downloading it again; then the screen closes.
                if (avatarPicture != null)
                    PowerDotApplication.getInstance().setUserAvatar(avatarPicture);
                back();
            }

        }
    };

    public void onEvent(EditPictureEvent event) {
        // A null picture keeps the current image and its bitmap, yet Save is still enabled.
        if (event.getPicture() != null) {
            // The previous picked bitmap is no longer displayed, so it is recycled before being
            // replaced.
            if (avatarPicture != null) {
                avatarPicture.recycle();
            }
            avatarPicture = event.getPicture();
            imageAvatar.setImageBitmap(avatarPicture);
        }
        enableSave();
    }

    // click binding is declared in FillProfileFragment
    @Override
    void maleClicked() {
        // The parent updates the label colors and gender, then this screen marks the form edited
        // and shows the male placeholder.
        super.maleClicked();
        enableSave();
        imageAvatar.setImageResource(R.drawable.man_avatar_edit);
    }

    private void enableSave() {
        // This is the only place the flag is set; the red text is the visible sign that Save will
        // act.
        isSaveEnabled = true;
        saveButton.setTextColor(getResources().getColor(R.color.red_button_color));
    }

    // click binding is declared in FillProfileFragment
    @Override
    void femaleClicked() {
        super.femaleClicked();
        enableSave();
        imageAvatar.setImageResource(R.drawable.woman_avatar_edit);
    }

    private void back() {
        // The keyboard is hidden before leaving, then the top back stack entry is popped.
        hideKeyboard();
        getActivity().getFragmentManager().popBackStack();
    }

    private void hideKeyboard() {
        // The focused view supplies the window token; if nothing has focus, no keyboard is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
