/*
 * Shows the signed-in user's profile from the current Parse user: a greeting with the first name,
 * an avatar chosen by gender and a rank image chosen by activity level. Button taps go to back
 * navigation, the devices screen, a shop link, logout and a profile editor layered on top. The
 * user object is captured when the fragment is constructed. onResume replaces the avatar with a
 * cached bitmap from the application whenever one exists.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.ParseUser;
import com.zendevio.AddDevicesActivity;
import com.zendevio.PowerDotApplication;
import com.zendevio.R;
import com.zendevio.enums.EnumActive;
import com.zendevio.enums.EnumGender;
import com.zendevio.ui.activities.SplashActivity;

/**
 * Fragment that shows user profile.
 */
public class MyProfileFragment extends Fragment {
    @InjectView(R.id.hello_string) TextView helloStringView;
    @InjectView(R.id.rank) ImageView rank;
    @InjectView(R.id.avatar) ImageView imageAvatar;
    /**
     * Read once at construction, so this instance does not see a different user signed in
     * afterwards.
     */
    private ParseUser parseUser = ParseUser.getCurrentUser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        ButterKnife.inject(this, view);
        String gender = parseUser.getString("gender");
        // Any non-null gender other than the MALE name, compared ignoring case, selects the woman
        // avatar; a null gender keeps the layout's default image.
        if (gender != null && !gender.equalsIgnoreCase(EnumGender.MALE.getName())) {
            imageAvatar.setImageResource(R.drawable.woman_avatar_edit);
        }
        String name = parseUser.getString("firstName");
        // A first name of "text" in any letter case becomes "STRANGER" before it is formatted into
        // the greeting.
        if (name != null && name.toUpperCase().equals("TEXT"))
            name = "STRANGER";
        helloStringView.setText(String.format(getString(R.string.howdy), name));

        CharSequence[] array = getResources().getTextArray(R.array.active);
        int rank_ = 0;
        // The index of the matching label in R.array.active selects the EnumActive at that same
        // index, so the array and the enum must list levels in the same order. A later match
        // overwrites an earlier one, and with no match rank_ stays 0.
        for (int i = 0; i < array.length;i++) {
            if (array[i].toString().equalsIgnoreCase(parseUser.getString("activity"))) {
                rank_ = EnumActive.values()[i].getDrawable();
            }
        }
        rank.setImageResource(rank_);
        return view;
    }

    @OnClick(R.id.button_back)
    void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.my_devices)
    void showDevices() {
        startActivity(new Intent(getActivity(), AddDevicesActivity.class));
    }


    @OnClick(R.id.shop_powerdot)
    void shop() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/1EifQMo"));
        startActivity(browserIntent);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView, so a cached bitmap overrides the resource
        // avatar chosen there.
        Bitmap userAvatar = PowerDotApplication.getInstance().getUserAvatar();
        if (userAvatar != null) {
            imageAvatar.setImageBitmap(userAvatar);
        }
    }

    @OnClick(R.id.button_log_out)
    void logOut() {
        ParseUser.logOut();
        PowerDotApplication.callFacebookLogout(getActivity());
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.edit_profile_parent)
    void editProfile() {
        // Uses add, not replace, with a back stack entry, so EditProfileFragment is layered on top
        // of this fragment until its Save or back arrow pops it.
        getActivity().getFragmentManager().beginTransaction().add(R.id.fragment_holder, new EditProfileFragment(), "fffg").addToBackStack(null).commit();
    }

}
