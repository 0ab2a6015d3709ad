/*
 * Shows a scrolling list of stimulation program cards under a collapsing avatar header, with a
 * toolbar menu and links to the profile and device screens. onCreateView binds the views, builds
 * one card per protocol, measures the header once after layout and starts a background download of
 * the user's avatar. onResume shows either the avatar cached in the application or a gender
 * default, then re-applies the header transform for the current scroll. As the list scrolls, the
 * scroll view calls onScrollChanged, which lifts and shrinks the avatar and hides the settings
 * icon, using the avatarHeight captured after layout.
 */
package com.zendevio.ui.fragments;

import android.animation.AnimatorSet;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.zendevio.AddDevicesActivity;
import com.zendevio.PowerDotApplication;
import com.zendevio.R;
import com.zendevio.enums.EnumGender;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.protocols.ActiveRecoveryProtocol;
import com.zendevio.protocols.AntiStressMassageProtocol;
import com.zendevio.protocols.EnduranceProtocol;
import com.zendevio.protocols.ExplosiveStrengthProtocol;
import com.zendevio.protocols.MaxStrengthProtocol;
import com.zendevio.protocols.PotentiationProtocol;
import com.zendevio.protocols.RelaxingMassageProtocol;
import com.zendevio.protocols.Resistance2Protocol;
import com.zendevio.protocols.ResistanceProtocol;
import com.zendevio.protocols.StrengthProtocol;
import com.zendevio.ui.views.ObservableScrollView;
import com.zendevio.ui.views.scrollview.ObservableScrollViewCallbacks;
import com.zendevio.util.AppUIUtil;
import com.zendevio.util.ImageUtils;

import java.util.concurrent.TimeUnit;

/**
 * Implements ObservableScrollViewCallbacks so that scrollView can report each scroll position back
 * to onScrollChanged.
 */
public class ChoicePlanFragment extends Fragment implements ObservableScrollViewCallbacks {
    private static final String TAG = ChoicePlanFragment.class.getSimpleName();

    @InjectView(R.id.program_list)
    LinearLayout programList;
    @InjectView(R.id.scrollView)
    ObservableScrollView scrollView;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.avatar_parent)
    View avatarParent;
    @InjectView(R.id.settings_icon)
    ImageView settingsIcon;
    @InjectView(R.id.avatar)
    ImageView avatar;

    /**
     * Stays 0 until the first layout pass has measured avatarParent. Until then, the header lift
     * in onScrollChanged comes from imageMargin alone.
     */
    private int avatarHeight;
    private AnimatorSet animators;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.program_fragment, container, false);
        // Must come before any use of the bound fields, because they are null until injection.
        ButterKnife.inject(this, view);

        // Every protocol is built for EnumMuscleGroups.ABS, and cards appear in this order. The
        // number printed on each card comes from the program's enum ordinal, not from its position
        // here.
        programList.addView(createProgramItem(new EnduranceProtocol(EnumMuscleGroups.ABS, getActivity())));
        programList.addView(createProgramItem(new ResistanceProtocol(EnumMuscleGroups.ABS, getActivity())));
        programList.addView(createProgramItem(new Resistance2Protocol(EnumMuscleGroups.ABS, getActivity())));
        programList.addView(createProgramItem(new StrengthProtocol(EnumMuscleGroups.ABS, getActivity())));
        programList.addView(createProgramItem(new ExplosiveStrengthProtocol(EnumMuscleGroups.ABS, getActivity())));
        programList.addView(createProgramItem(new MaxStrengthProtocol(EnumMuscleGroups.ABS, getActivity())));
        programList.addView(createProgramItem(new ActiveRecoveryProtocol(EnumMuscleGroups.ABS)));
        programList.addView(createProgramItem(new PotentiationProtocol(EnumMuscleGroups.ABS)));
        programList.addView(createProgramItem(new RelaxingMassageProtocol(EnumMuscleGroups.ABS)));
        programList.addView(createProgramItem(new AntiStressMassageProtocol(EnumMuscleGroups.ABS)));

        scrollView.setScrollViewCallbacks(this);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The height reads as 0 before layout, so it is taken inside a global-layout callback.
        // That listener removes itself after the first call, so the height is read only once.
        ViewTreeObserver viewTreeObserver = avatarParent.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                avatarHeight = avatarParent.getHeight();
                avatarParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        toolbar.inflateMenu(R.menu.plan_toolbar);
        // Any menu item opens MenuFragment with a card-flip animation. Adding the transaction to
        // the back stack makes Back return to this list.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                getActivity().getFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                        .replace(R.id.fragment_holder, new MenuFragment())
                        .commit();
                return true;
            }
        });


        // When the user has an avatar file, it is downloaded in the background. On success the
        // decoded bitmap is cached in the application, where onResume later reads it, and is also
        // shown. A Parse error or bytes that fail to decode leave the current image unchanged.
        ParseFile avatarFile = ParseUser.getCurrentUser().getParseFile("avatar");
        if (avatarFile != null) {
            avatarFile.getDataInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] bytes, ParseException e) {
                    if (e == null) {
                        Bitmap bitmap = ImageUtils.bitmapFromBytes(bytes);
                        if (bitmap != null) {
                            PowerDotApplication.getInstance().setUserAvatar(bitmap);
                            avatar.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached bitmap wins. Otherwise the stored gender picks a default: MALE gives the man
        // image and any other gender the woman image. With no gender at all, the image is left as
        // it is.
        Bitmap avatarBitmap = PowerDotApplication.getInstance().getUserAvatar();
        if (avatarBitmap != null) {
            avatar.setImageBitmap(avatarBitmap);
        } else {
            String gender = ParseUser.getCurrentUser().getString("gender");
            if (gender != null) {
                avatar.setImageResource(EnumGender.getGenderByName(gender) == EnumGender.MALE ? R.drawable.man_avatar : R.drawable.woman_avatar);
            }
        }
        // Re-applies the header transform for the scroll position the view already has, so the
        // header is not drawn at full size over a scrolled list. onScrollChanged ignores the two
        // boolean flags.
        this.onScrollChanged(scrollView.getCurrentScrollY(), true, true);
    }

    @OnClick(R.id.avatar_parent)
    void openProfile() {
        // Uses add rather than replace, so EditProfileFragment is stacked on top while this
        // fragment stays attached. Back pops the profile off again.
        getActivity().getFragmentManager().beginTransaction().addToBackStack(null).add(R.id.fragment_holder, new EditProfileFragment()).commit();
    }

    @OnClick(R.id.button_my_devices)
    void showDevices() {
        startActivity(new Intent(getActivity(), AddDevicesActivity.class));
    }

    /**
     * Builds one program card from the protocol's EnumPrograms value. Tapping the card either
     * prompts the user to add devices when none are connected or opens muscle selection for that
     * program.
     */
    private View createProgramItem(final StimulationProtocol protocol) {
        final EnumPrograms program = protocol.getProgram();
        View programView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_program, null);
        TextView programNumber = ButterKnife.findById(programView, R.id.program_number);
        TextView time = ButterKnife.findById(programView, R.id.time);
        TextView header = ButterKnife.findById(programView, R.id.header);
        TextView text = ButterKnife.findById(programView, R.id.text);
        TextView recommendation = ButterKnife.findById(programView, R.id.text_recommendation);

        // getTotalTime is treated as seconds, and toMinutes truncates, so 1530 seconds shows as 25
        // followed by the localized minutes label.
        time.setText((TimeUnit.SECONDS.toMinutes(protocol.getTotalTime())) + " " + getActivity().getString(R.string.MIN));
        // The ordinal is 0-based, so adding 1 makes the first program show as 1.
        programNumber.setText(String.valueOf(program.ordinal() + 1));
        header.setText(program.getResId());
        text.setText(program.getDescResId());
        recommendation.setText(program.getRecommendation(getActivity()));
        // Hides the recommendation line when its text is null or empty, so no blank row is left.
        // getRecommendation is called a second time here only to test for emptiness.
        recommendation.setVisibility(TextUtils.isEmpty(program.getRecommendation(getActivity())) ? View.GONE : View.VISIBLE);
        programView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero devices, a dialog appears instead of navigation. Its OK button
                // dismisses the dialog and starts AddDevicesActivity with request code 3.
                if (GlobalStaticData.numDevices == 0) {
                    AppUIUtil.createDialog(getActivity(), getString(R.string.no_active_devices), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivityForResult(new Intent(getActivity(), AddDevicesActivity.class), 3);
                        }
                    }).show();
                } else {
                    // With at least one device, the list is replaced by SelectMuscleFragment for
                    // this card's program, using slide animations and a back stack entry.
                    getActivity().getFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.animator.slide_right_in, R.animator.slide_left_out, R.animator.slide_left_in, R.animator.slide_right_out)
                            .replace(R.id.fragment_holder, SelectMuscleFragment.newInstance(protocol.getProgram()))
                            .commit();
                }
            }
        });
        return programView;
    }

    /**
     * Maps scrollY to the header state in three bands: full size below textSpace, a linear shrink
     * across the next imageMargin pixels, and a fixed collapsed state beyond. For example, with
     * textSpace 100, imageMargin 40 and avatarHeight 200, viewTranslateY is 90. At scrollY 120 the
     * lift is 20 × 2.25 = 45, the avatar scale is 1 − 0.6 × 45 / 90 = 0.7 and the settings icon
     * scale is 0.5. At scrollY 140 these reach 90, 0.4 and 0, which matches the collapsed band, so
     * the motion has no jump.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int textSpace = getResources().getDimensionPixelSize(R.dimen.text_space);
        int imageMargin = getResources().getDimensionPixelSize(R.dimen.image_margin);

        // The total upward lift is the image margin plus a quarter of the measured avatar height.
        final float viewTranslateY = imageMargin + avatarHeight * 0.25f;

        if (scrollY < textSpace) {
            avatarParent.setTranslationY(0);
            avatarParent.setScaleX(1);
            avatarParent.setScaleY(1);
            settingsIcon.setScaleX(1);
            settingsIcon.setScaleY(1);
        } else
        if (scrollY >= textSpace && scrollY <= textSpace + imageMargin) {

            // Spreads the full lift across imageMargin pixels of scroll, so each pixel scrolled
            // lifts the avatar by viewTranslateY / imageMargin pixels.
            float scrollPerDistance = viewTranslateY / (imageMargin);
            float currentScroll = (scrollY - textSpace) * scrollPerDistance;
            avatarParent.setTranslationY(-currentScroll);
            avatarParent.setScaleX(1 - (0.6f * currentScroll / viewTranslateY));
            avatarParent.setScaleY(1 - (0.6f * currentScroll / viewTranslateY));
            settingsIcon.setScaleX(1 - ((1f * currentScroll / viewTranslateY)));
            settingsIcon.setScaleY(1 - ((1f * currentScroll / viewTranslateY)));

        } else {
            // Past the band, the collapsed state is clamped: the avatar is lifted fully and shown
            // at 40 percent size, and the settings icon is scaled to nothing.
            avatarParent.setTranslationY(-viewTranslateY);
            avatarParent.setScaleX(0.4f);
            avatarParent.setScaleY(0.4f);
            settingsIcon.setScaleX(0);
            settingsIcon.setScaleY(0);
        }
    }

    /**
     * Touch start and end need no handling, because only the scroll position drives the header.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableScrollView.ScrollState scrollState) {

    }
}
