package com.zendevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendevio.R;
import com.zendevio.ui.events.NewDataGoalsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for check-box rows; at most two rows can be checked at once, and each change
 * posts a NewDataGoalsEvent carrying isGoals.
 */
public class DoubleCheckAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    boolean isGoals;
    /**
     * Whether the row at each position is checked; a row view shows the state of the position it
     * is bound to, so a recycled view carries no other row's state.
     */
    boolean[] checked;
    CharSequence[] objects;
    private int howManyChecked;

    public DoubleCheckAdapter(Context context, CharSequence[] items, boolean showedGoals) {
        this.isGoals = showedGoals;
        ctx = context;
        objects = items;
        checked = new boolean[items.length];
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.length;
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects[position];
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.list_item_with_checker, parent, false);
        }

        final TextView item = (TextView) view.findViewById(R.id.text);
        // The cast to String fails if items holds any other CharSequence type.
        item.setText((String) getItem(position));

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Tapping anywhere on the row toggles its check box, which fires the shared listener
        // below.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                checkBox.toggle();
            }
        });
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked[position]);
        checkBox.setTag(position);
        checkBox.setOnCheckedChangeListener(myCheckChangList);

        return view;
    }

    CompoundButton.OnCheckedChangeListener myCheckChangList = new compundButtonCheckedListener();

    private class compundButtonCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            // Refuses a third check: with two or more already counted, the new check is undone
            // straight away.
            if (isChecked && howManyChecked > 1) {
                buttonView.toggle();
            } else if (isChecked) {
                howManyChecked++;
                checked[position] = true;
                EventBus bus = EventBus.getDefault();
                bus.post(new NewDataGoalsEvent(getCheckedPositions(), isGoals));
            } else {
                howManyChecked--;
                checked[position] = false;
                EventBus bus = EventBus.getDefault();
                bus.post(new NewDataGoalsEvent(getCheckedPositions(), isGoals));
            }
        }
    }

    /**
     * Returns the positions of the checked rows in list order; an empty list when none are.
     */
    private List<Integer> getCheckedPositions() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                items.add(i);
            }
        }
        return items;
    }
}
