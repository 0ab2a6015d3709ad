/*
 * Fills muscle group list rows from the enum values with name, description and picture, reusing
 * recycled rows.
 */
package com.zendevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendevio.R;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.util.AppResource;

import java.util.List;

/**
 * List rows of muscle groups: name, description and picture.
 */
public class MuscleGroupAdapter extends ArrayAdapter<EnumMuscleGroups> {

    public MuscleGroupAdapter(Context context, List<EnumMuscleGroups> muscleGroups) {
        super(context, R.layout.list_item_muscle_group, muscleGroups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all three fields are set on every call, so nothing of the
        // previous item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item_muscle_group, parent, false);
        EnumMuscleGroups group = getItem(position);
        ((TextView) ButterKnife.findById(view, R.id.muscle_name)).setText(group.getName());
        ((TextView) ButterKnife.findById(view, R.id.muscle_description)).setText(group.getDesc());
        ((ImageView) ButterKnife.findById(view, R.id.muscle_image))
                .setImageDrawable(AppResource.getMuscleGroupDrawable(group.getEnglishName(), getContext()));
        return view;
    }
}
