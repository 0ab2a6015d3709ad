/*
 * Builds the settings menu screen in code. onCreateView inflates the layout and injects the views,
 * then fills one list with link rows and another with switch rows. Each switch listener writes the
 * choice straight through the shared UserInfoManager instance and, for two of the flags, into
 * GlobalStaticData. Two inflate-and-bind helpers build the rows and return them detached, so the
 * caller adds each row to a list. Close pops the fragment back stack. Log out signs the Parse user
 * out, calls the application's logout helper and restarts at the splash screen in a new, cleared
 * task.
 */
package com.zendevio.ui.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.ParseUser;
import com.zendevio.PowerDotApplication;
import com.zendevio.R;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.ui.activities.SplashActivity;
import com.zendevio.ui.views.CustomFontTextView;
import com.zendevio.util.UserInfoManager;

/**
 * Fragment that shows user menu.
 */
public class MenuFragment extends Fragment {

    /**
     * Filled by ButterKnife.inject in onCreateView; null before that call and after the injector's
     * reset, as are the next two fields.
     */
    @InjectView(R.id.menu_list) LinearLayout menuList;
    @InjectView(R.id.params_menu_list) LinearLayout paramsList;
    @InjectView(R.id.btn_shop) Button btnShop;
    /**
     * Assigned only in createTimeSelectionMenuItem, so updateTimeView depends on that helper
     * having run first.
     */
    CustomFontTextView timeView;
    /**
     * Loaded from UserInfoManager in onCreateView and rewritten by the time dialog, which keeps it
     * between 2 and 12.
     */
    int timeBeforeAlertSecs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);
        // Must come right after inflating, because every later step uses the injected menuList,
        // paramsList or btnShop.
        ButterKnife.inject(this, view);
        menuList.addView(createStandardMenuItem(R.drawable.safety_instructions_icon, R.string.safety_instructions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the link to whichever app handles ACTION_VIEW; startActivity throws
                // ActivityNotFoundException if no app does.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/1M9ApMf"));
                startActivity(browserIntent);
            }
        }));
        menuList.addView(createStandardMenuItem(R.drawable.help_center_icon, R.string.help_center, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/1wXrK6J"));
                startActivity(browserIntent);
            }
        }));
        menuList.addView(createStandardMenuItem(R.drawable.report_problem_icon, R.string.report_problem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with the message/rfc822 type narrows the chooser to mail-capable
                // apps, and EXTRA_EMAIL takes a String array, here with a single recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                emailIntent.setType("message/rfc822");

                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        }));

        // Each switch starts from the stored value, and its listener saves every toggle at once,
        // so the screen has no separate save step.
        View audioView = createMenuSwitchItem(UserInfoManager.getInstance().audioInNotifications(), R.string.audio, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfoManager.getInstance().setAudioInNotifications(isChecked);
            }
        });
        final View vibrateView = createMenuSwitchItem(UserInfoManager.getInstance().vibrationInNotifications(), R.string.vibrate, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfoManager.getInstance().setVibrationInNotifications(isChecked);
            }
        });


        View asynchContr = createMenuSwitchItem(UserInfoManager.getInstance().asynchContractions(), R.string.asynch_contractions, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfoManager.getInstance().setAsynchContractionsFlag(isChecked);
                // Updated together with the stored flag so the in-memory value matches the saved
                // one without reloading it.
                GlobalStaticData.asynchModeEnabled = isChecked;
            }
        });


        View removeBonding = createMenuSwitchItem(UserInfoManager.getInstance().removeBonding(), R.string.remove_bonding, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfoManager.getInstance().setRemoveBondingFlag(isChecked);
                GlobalStaticData.removeBondBeforeConnect = isChecked;
            }
        });

        paramsList.addView(asynchContr);
        paramsList.addView(removeBonding);
        Switch audioSwitch = ButterKnife.findById(audioView, R.id.item_switch);
        Switch vibrateSwitch = ButterKnife.findById(vibrateView, R.id.item_switch);

        Switch asynchSwitch = ButterKnife.findById(asynchContr, R.id.item_switch);
        Switch bondingSwitch = ButterKnife.findById(removeBonding, R.id.item_switch);

        // Repeats the state createMenuSwitchItem already set; CompoundButton calls the listener
        // only when the checked state changes, so this does not save again.
        asynchSwitch.setChecked(UserInfoManager.getInstance().asynchContractions());
        bondingSwitch.setChecked(UserInfoManager.getInstance().removeBonding());

        timeBeforeAlertSecs = UserInfoManager.getInstance().getTimeBeforeAlert();
        // The shop button is the one row wired here instead of through the injector, because it is
        // a field rather than an @OnClick target.
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://vendor.example/shop/"));
                startActivity(browserIntent);
            }
        });
        return view;
    }

    private View createStandardMenuItem(int image, int text, View.OnClickListener onClickListener) {
        // Inflating with a null parent returns the row itself, detached, and drops the layout_
        // attributes of its root until the caller adds it to a list.
        View programView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_menu, null);
        ImageView imageView = ButterKnife.findById(programView, R.id.image);
        TextView textView = ButterKnife.findById(programView, R.id.text);
        textView.setText(text);
        imageView.setImageResource(image);
        programView.setOnClickListener(onClickListener);
        return programView;
    }

    /**
     * val is applied before the listener is attached, so building the row never triggers a save.
     */
    private View createMenuSwitchItem(boolean val, int name, CompoundButton.OnCheckedChangeListener listener) {
        View programView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_menu_with_switch, null);
        Switch itemSwitch = ButterKnife.findById(programView, R.id.item_switch);
        CustomFontTextView text = ButterKnife.findById(programView, R.id.text);
        itemSwitch.setChecked(val);
        text.setText(name);
        itemSwitch.setOnCheckedChangeListener(listener);
        return programView;
    }

    private View createTimeSelectionMenuItem() {
        View programView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_menu_with_time, null);
        timeView = ButterKnife.findById(programView, R.id.time_view);
        // Tapping anywhere on the row opens the seconds picker.
        programView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTimeDialog();
            }
        });
        return programView;
    }

    private void showChooseTimeDialog() {
        // choices from 2 to 12 seconds
        CharSequence[] itemsText = new CharSequence[11];
        // Entry i reads i + 2 seconds: index 0 is "2 SEC" and index 10 is "12 SEC".
        for (int i = 0; i < itemsText.length; i++) {
            itemsText[i] = String.format("%d SEC", i + 2);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(itemsText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reverses the label mapping. Picking the fourth entry (which = 3) gives 3 + 2 = 5
                // seconds, which is stored and then shown.
                timeBeforeAlertSecs = which + 2;
                UserInfoManager.getInstance().setTimeBeforeAlert(timeBeforeAlertSecs);
                updateTimeView();
            }
        }).show();
    }

    private void updateTimeView() {
        // Uses the same "%d SEC" format as the picker, so the row shows the text of the chosen
        // entry.
        timeView.setText(String.format("%d SEC", timeBeforeAlertSecs));
    }

    @OnClick(R.id.button_close)
    void back() {
        // Pops the top entry of the activity's fragment back stack; when the stack is empty
        // nothing is popped.
        getActivity().getFragmentManager().popBackStack();
    }

    @OnClick(R.id.button_log_out)
    void logOut() {
        // The Parse session ends first, then the application helper runs, and only then does the
        // screen change.
        ParseUser.logOut();
        PowerDotApplication.callFacebookLogout(getActivity());
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so
        // pressing back on the splash screen cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
