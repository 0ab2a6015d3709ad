/*
 * Shows the active entries as a single-choice list inside select_two_fragment. It reports the
 * chosen index over the default EventBus, so a subscriber to NewDataActiveEvent gets the choice
 * without holding this fragment. The back button pops the activity's back stack.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendevio.R;
import com.zendevio.ui.events.NewDataActiveEvent;

import de.greenrobot.event.EventBus;

/**
 * Single choice from R.array.active; each choice is posted as a NewDataActiveEvent with its index.
 */
public class ActiveChoicerFragment extends Fragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_two_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this fragment was never added with addToBackStack, the back stack is empty
                // and the pop does nothing.
                getActivity().getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // As in DoubleChoicerFragment, the list starts with nothing chosen and says so.
        EventBus.getDefault().post(new NewDataActiveEvent(-1));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getTextArray(R.array.active)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the checked position, not the clicked one. In single-choice mode the list
                // checks the tapped row before calling this listener, so both are equal. For
                // example, tapping the third row posts 2, and tapping it again posts 2 again.
                EventBus.getDefault().post(new NewDataActiveEvent(listView.getCheckedItemPosition()));
            }
        });
    }
}
