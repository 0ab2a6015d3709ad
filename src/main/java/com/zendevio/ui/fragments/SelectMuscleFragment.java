/*
 * Lists the muscle groups available for one program and opens the program settings screen for the
 * group the user taps. newInstance stores the program as a serialized argument, and onCreate reads
 * it back. onCreateView then uses it for the title and to build the group list that both the
 * adapter and the click handler share. Tapping list position n sends the program and the group at
 * index n - 1 to ProgramSettingActivity.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.ProgramSettingActivity;
import com.zendevio.R;
import com.zendevio.adapters.MuscleGroupAdapter;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with list of muscle groups.
 */
public class SelectMuscleFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    private static final String PROGRAM = "PROGRAM";
    @InjectView(R.id.listView) ListView listView;
    @InjectView(R.id.program) TextView programView;
    private EnumPrograms program;
    /**
     * Filled afresh in onCreateView, also when the view is rebuilt without recreating the fragment.
     */
    private List<EnumMuscleGroups> muscleGroups = new ArrayList<>();

    /**
     * Use this instead of the constructor: the arguments bundle carries the program across
     * fragment recreation.
     */
    public static SelectMuscleFragment newInstance(EnumPrograms program) {
        SelectMuscleFragment fragment = new SelectMuscleFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROGRAM, program);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_muscle_group_fragment, container, false);
        ButterKnife.inject(this, view);
        // Relies on onCreate, which runs before onCreateView, having already read program from the
        // arguments.
        addProtocolsAndGroups(program);
        programView.setText(getString(program.getResId()).toUpperCase());
        View header = getActivity().getLayoutInflater().inflate(R.layout.list_header_muscle_group, null);
        // With isSelectable false the header is not enabled, so it gets no item clicks and the
        // data rows start at position 1.
        listView.addHeaderView(header, null, false);

        MuscleGroupAdapter muscleGroupAdapter = new MuscleGroupAdapter(getActivity(), muscleGroups);
        listView.setAdapter(muscleGroupAdapter);
        // For a non-test program, position 1 maps to ABS at index 0 and position 14 maps to QUADS
        // at index 13.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent programSettingActivity = new Intent(getActivity(), ProgramSettingActivity.class);
                // The program enum goes as a Serializable extra, and so does the muscle group
                // below.
                programSettingActivity.putExtra("PROTOCOL_TYPE_ARG", program);
                // position is shifted by one because of the header view
                programSettingActivity.putExtra("MUSCLE_GROUP_ARG", muscleGroups.get(position - 1));
                getActivity().startActivity(programSettingActivity);
                // Sets the animation for the launch just made, so it has to follow startActivity.
                getActivity().overridePendingTransition(R.animator.view_transition_in_left, R.animator.view_transition_out_left);
            }
        });
        // These three calls turn off the end-of-list glow and remove the separators, so rows sit
        // flush against each other.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            program = (EnumPrograms) getArguments().getSerializable(PROGRAM);
    }

    @OnClick(R.id.button_back)
    void back() {
        // Pops the top entry of the activity's fragment back stack; nothing happens when the stack
        // is empty.
        getActivity().getFragmentManager().popBackStack();
    }

    public void addProtocolsAndGroups(EnumPrograms protocol) {
        muscleGroups.clear();
        // Both EMC test programs offer only QUADS. Every other program gets the fourteen groups
        // below, in a fixed order that is also the order shown on screen and the order the click
        // index relies on.
        if (protocol.equals(EnumPrograms.EMC_TEST) || protocol.equals(EnumPrograms.EMC_TEST_C)) {
            muscleGroups.add(EnumMuscleGroups.QUADS);
        } else {
            muscleGroups.add(EnumMuscleGroups.ABS);
            muscleGroups.add(EnumMuscleGroups.ADDUCTORS);
            muscleGroups.add(EnumMuscleGroups.BICEPS);
            muscleGroups.add(EnumMuscleGroups.CALF);
            muscleGroups.add(EnumMuscleGroups.DELTS);
            muscleGroups.add(EnumMuscleGroups.FOREARMS);
            muscleGroups.add(EnumMuscleGroups.GLUTS);
            muscleGroups.add(EnumMuscleGroups.HAMSTRINGS);
            muscleGroups.add(EnumMuscleGroups.LATS);
            muscleGroups.add(EnumMuscleGroups.LOWER_BACK);
            muscleGroups.add(EnumMuscleGroups.PECS);
            muscleGroups.add(EnumMuscleGroups.TRAPS);
            muscleGroups.add(EnumMuscleGroups.TRICEPS);
            muscleGroups.add(EnumMuscleGroups.QUADS);
        }
    }
}
