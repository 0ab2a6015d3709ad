/*
 * Shows a swipeable set of do and don't cards for one program and muscle group, with a page
 * indicator and a close button. newInstance stores the program and the muscle group's card numbers
 * as arguments. onCreateView binds the views and builds the eleven cards, keyed 1 to 11.
 * onViewCreated picks the cards to show from the arguments and hands them to a DosPagerAdapter.
 * back() clears StimulationActivity.dosAndDontsOpen and removes the fragment.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.R;
import com.zendevio.StimulationActivity;
import com.zendevio.adapters.DosPagerAdapter;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class DosContainerFragment extends Fragment {
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Keys are the card numbers listed in DOS_ARRAY, from 1 to 11. Looking up a number outside
     * that range returns null, and that null would be added to the page list.
     */
    private Map<Integer, DosFragment> dosMap = new HashMap<>();

    private static final String PROTOCOL = "PROTOCOL";
    private static final String DOS_ARRAY = "DOS_ARRAY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dos_container_fragment, container, false);
        ButterKnife.inject(this, view);

        // Cards 8 and 9 use the red colour and all others green. The colour range 0 to 0 gives
        // each DosFragment a zero-length span, so no characters are tinted.
        dosMap.put(1, DosFragment.newInstance(R.drawable.dos1, R.string.dos1, R.color.dos_green, 0, 0));
        dosMap.put(2, DosFragment.newInstance(R.drawable.dos2, R.string.dos2, R.color.dos_green, 0, 0));
        dosMap.put(3, DosFragment.newInstance(R.drawable.dos3, R.string.dos3, R.color.dos_green, 0, 0));
        dosMap.put(4, DosFragment.newInstance(R.drawable.dos4, R.string.dos4, R.color.dos_green, 0, 0));
        dosMap.put(5, DosFragment.newInstance(R.drawable.dos5, R.string.dos5, R.color.dos_green, 0, 0));
        dosMap.put(6, DosFragment.newInstance(R.drawable.dos6, R.string.dos6, R.color.dos_green, 0, 0));
        dosMap.put(7, DosFragment.newInstance(R.drawable.dos7, R.string.dos7, R.color.dos_green, 0, 0));
        dosMap.put(8, DosFragment.newInstance(R.drawable.dos8, R.string.dos8, R.color.dos_red, 0, 0));
        dosMap.put(9, DosFragment.newInstance(R.drawable.dos9, R.string.dos9, R.color.dos_red, 0, 0));
        dosMap.put(10, DosFragment.newInstance(R.drawable.dos10, R.string.dos10, R.color.dos_green, 0, 0));
        dosMap.put(11, DosFragment.newInstance(R.drawable.dos11, R.string.dos11, R.color.dos_green, 0, 0));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<DosFragment> doses = new ArrayList<>();

        // Without arguments the list stays empty, so the pager shows no pages and the indicator is
        // hidden below.
        if (getArguments() != null) {
            EnumPrograms programs = (EnumPrograms) getArguments().getSerializable(PROTOCOL);

            // These four programs always show only card 4, whatever the muscle group. Every other
            // program shows the muscle group's cards in the order its array lists them.
            if (programs == EnumPrograms.ACTIVE_RECOVERY
                    || programs == EnumPrograms.RELAXING_MASSAGE
                    || programs == EnumPrograms.ANTISTRESS_MASSAGE
                    || programs == EnumPrograms.REVIVING_MASSAGE) {
                doses.add(dosMap.get(4));
            } else {
                for (int i : getArguments().getIntArray(DOS_ARRAY)) {
                    doses.add(dosMap.get(i));
                }
            }
        }


        DosPagerAdapter defaultPagerAdapter = new DosPagerAdapter(getFragmentManager(), doses);
        pager.setAdapter(defaultPagerAdapter);
        indicator.setViewPager(pager);

        // A single page or none needs no indicator, so it is hidden when fewer than two cards are
        // shown.
        if (doses.size() < 2) {
            indicator.setVisibility(View.GONE);
        }
        defaultPagerAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.button_close)
    void back() {
        // Clears the flag before removing the fragment, so StimulationActivity no longer treats
        // the cards as open.
        StimulationActivity.dosAndDontsOpen = false;
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * The program is stored as a Serializable and the muscle group's card numbers as an int array.
     * These are the two values onViewCreated reads back.
     */
    public static DosContainerFragment newInstance(EnumMuscleGroups selectedMuscleGroup, EnumPrograms protocol) {
        DosContainerFragment fragment = new DosContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROTOCOL, protocol);
        args.putIntArray(DOS_ARRAY, selectedMuscleGroup.getDos());

        fragment.setArguments(args);
        return fragment;
    }
}
