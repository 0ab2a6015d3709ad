/*
 * Shows a multiple-choice list whose entries come from a text-array resource chosen through
 * newInstance. The resource id and the isGoals flag travel in the arguments bundle and are read
 * back in onCreate. They are used in onActivityCreated, after onCreateView has inflated the layout
 * and injected listView. Opening the list also posts a NewDataGoalsEvent on the default EventBus,
 * and the back button pops the fragment back stack.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.R;
import com.zendevio.adapters.DoubleCheckAdapter;
import com.zendevio.ui.events.NewDataGoalsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DoubleChoicerFragment extends Fragment {

    private static final String STRING_ARRAY = "param1";
    private static final String IS_GOALS = "IS_GOALS";
    @InjectView(R.id.listView) ListView listView;
    /**
     * Resource id of the text array, read in onCreate; it stays 0 when no arguments were set.
     */
    private int stringArray;
    private boolean isGoals;

    public DoubleChoicerFragment() {
        // Required empty public constructor
    }

    public static DoubleChoicerFragment newInstance(int stringArray, boolean isGoals) {
        DoubleChoicerFragment fragment = new DoubleChoicerFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_GOALS, isGoals);
        args.putInt(STRING_ARRAY, stringArray);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_two_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stringArray = getArguments().getInt(STRING_ARRAY);
            isGoals = getArguments().getBoolean(IS_GOALS);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus bus = EventBus.getDefault();
        // An empty list is posted each time the activity is created, before the new adapter is
        // attached, so no checked item is reported at this point.
        bus.post(new NewDataGoalsEvent(new ArrayList<Integer>(), isGoals));

        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // Relies on listView having been injected in onCreateView, which runs before
        // onActivityCreated.
        CharSequence[] strings = getActivity().getResources().getTextArray(stringArray);
        listView.setAdapter(new DoubleCheckAdapter(getActivity(), strings, isGoals));
    }

    @OnClick(R.id.button_back)
    void back() {
        getActivity().getFragmentManager().popBackStack();
    }
}
