/*
 * Abstract base holding the profile form shared by subclasses: Parse field keys, the injected
 * views, and the current birthday and gender. Question rows open chooser fragments, and the
 * birthday field opens a date picker. Their results come back as EventBus events that update the
 * rows and the birthday state. The fragment is registered only between onResume and onPause, so it
 * receives no events while paused.
 */
package com.zendevio.ui.fragments;

import android.app.DialogFragment;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.R;
import com.zendevio.enums.EnumGender;
import com.zendevio.ui.events.NewDataActiveEvent;
import com.zendevio.ui.events.NewDataGoalsEvent;
import com.zendevio.ui.events.SetBirthdayDateEvent;
import com.zendevio.ui.views.ClearableEditText;
import com.zendevio.ui.views.ErrorStateViewLayout;
import com.zendevio.ui.views.QuestionWithTransitionView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class FillProfileFragment extends SpiceFragment {

    /**
     * Field names on the Parse user object, used by subclasses for both reading and writing.
     */
    public static final String GOALS = "goals";
    public static final String DIFFICULTIES = "difficulties";
    public static final String FACEBOOK = "facebook";
    public static final String SOCIAL_NETWORK = "socialNetwork";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String DATE_OF_BIRTH = "dateOfBirth";
    public static final String GENDER = "gender";
    public static final String ACTIVITY = "activity";

    @InjectView(R.id.how_active)
    protected QuestionWithTransitionView howActiveQuestion;
    @InjectView(R.id.what_goals)
    protected QuestionWithTransitionView whatGoalsQuestion;
    @InjectView(R.id.what_make)
    protected QuestionWithTransitionView whatMakeQuestion;
    @InjectView(R.id.first_name)
    protected ClearableEditText firstNameText;
    @InjectView(R.id.last_name)
    protected ClearableEditText lastNameText;
    @InjectView(R.id.male)
    protected TextView maleText;
    @InjectView(R.id.female)
    protected TextView femaleText;
    @InjectView(R.id.date_of_birth)
    protected TextView dateOfBirth;
    @InjectView(R.id.error_shell_first_name)
    protected ErrorStateViewLayout errorShellFirstName;
    @InjectView(R.id.error_shell_last_name)
    protected ErrorStateViewLayout errorShellLastName;
    @InjectView(R.id.login_form)
    protected ScrollView loginForm;

    protected Date birthday;
    /**
     * Standalone full month name, two-digit day and four-digit year in the device locale.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault());
    protected EnumGender gender;
    /**
     * Each chooser is created once per form and reused; the isAdded checks below stop one instance
     * from being added twice, which the fragment manager would reject.
     */
    ActiveChoicerFragment howActiveFragment = new ActiveChoicerFragment();
    /**
     * Both choosers share one class and differ in their array resource and boolean argument.
     */
    DoubleChoicerFragment whatGoalsFragment = DoubleChoicerFragment.newInstance(R.array.goals, true);
    DoubleChoicerFragment whatMakeFragment = DoubleChoicerFragment.newInstance(R.array.make, false);

    @OnClick(R.id.how_active)
    void howActive() {
        if (!howActiveFragment.isAdded()) {
            // Added with a back stack entry, so Back closes the chooser and returns to the form.
            getActivity().getFragmentManager().beginTransaction().add(R.id.fragment_holder, howActiveFragment).addToBackStack(null).commit();
        }
    }

    @OnClick(R.id.what_goals)
    void getGoals() {
        if (!whatGoalsFragment.isAdded()) {
            getActivity().getFragmentManager().beginTransaction().add(R.id.fragment_holder, whatGoalsFragment).addToBackStack(null).commit();
        }
    }

    @OnClick(R.id.what_make)
    void whatMake() {
        if (!whatMakeFragment.isAdded()) {
            getActivity().getFragmentManager().beginTransaction().add(R.id.fragment_holder, whatMakeFragment).addToBackStack(null).commit();
        }
    }

    @OnClick(R.id.date_of_birth)
    void getBirthday() {
        // A new picker is made for each click and shown as a dialog under the "datePicker" tag.
        DialogFragment picker = new DatePickerFragment();
        picker.show(getFragmentManager(), "datePicker");
    }


    public void onEvent(NewDataActiveEvent event) {
        CharSequence[] strings = getActivity().getResources().getTextArray(R.array.active);
        // An order of -1 clears the row; any other value indexes the active array, so 2 shows its
        // third entry.
        howActiveQuestion.setText(event.getOrder() == -1 ? "" : strings[event.getOrder()].toString());
    }

    public void onEvent(NewDataGoalsEvent event) {
        List<Integer> numbers = event.getNumbers();

        // The event's flag sends the chosen indexes to either the goals row or the difficulties
        // row.
        if (event.isGoals()) {
            whatGoalsQuestion.setTextByNumbers(numbers);
        } else {
            whatMakeQuestion.setTextByNumbers(numbers);
        }
    }

    public void onEvent(SetBirthdayDateEvent event) {
        // The date is stored for a later save as well as displayed.
        birthday = event.getDate();
        dateOfBirth.setText((dateFormat.format(event.getDate())));
    }

    @OnClick(R.id.male)
    void maleClicked() {
        // The chosen label is highlighted and the other is reset to black, so only one gender ever
        // appears selected.
        maleText.setTextColor(getResources().getColor(R.color.gender_chosen));
        femaleText.setTextColor(getResources().getColor(android.R.color.black));
        gender = EnumGender.MALE;
    }

    @OnClick(R.id.female)
    void femaleClicked() {
        femaleText.setTextColor(getResources().getColor(R.color.gender_chosen));
        maleText.setTextColor(getResources().getColor(android.R.color.black));
        gender = EnumGender.FEMALE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause pairs each registration with exactly one
        // removal.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

}
