/*
 * Shows a question label next to a value text. The value can be built from indices into a
 * string-array resource, named by the array attribute. setTextByNumbers keeps the chosen indices
 * and the loaded array. getParseUserArray later turns those same indices back into strings, so its
 * result reflects the last call to setTextByNumbers.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevio.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionWithTransitionView extends LinearLayout {

    private TextView textView;
    private int array;
    private CharSequence[] strings;
    private List<Integer> numbers = new ArrayList<>();

    public QuestionWithTransitionView(Context context) {
        this(context, null);
    }

    public QuestionWithTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuestionWithTransitionView, 0, 0);
        String question = typedArray.getString(R.styleable.QuestionWithTransitionView_question);
        // Only the resource id is stored here; the array itself is loaded in setTextByNumbers.
        array = typedArray.getResourceId(R.styleable.QuestionWithTransitionView_array, 0);
        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_question_with_transition, this, true);

        // Views are found by position, not by id. Child 0 must be a RelativeLayout whose child 0
        // is the question TextView and whose child 1 is a group holding the value TextView first.
        // Reordering the layout breaks these casts.
        RelativeLayout layout = (RelativeLayout) getChildAt(0);

        TextView questionTextView = (TextView) layout.getChildAt(0);
        questionTextView.setText(question);

        ViewGroup spinnerWrapper = (ViewGroup) layout.getChildAt(1);
        textView = (TextView) spinnerWrapper.getChildAt(0);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextByNumbers(List<Integer> numbers) {
        // The caller's list is kept as it is, not copied, so later changes to it show up in
        // getParseUserArray.
        this.numbers = numbers;
        strings = getResources().getTextArray(array);
        String result = "";

        // Only one or two indices produce text. With the array {"A", "B", "C"} and numbers [2, 0],
        // the result is "C, A". Any other count leaves the text empty, although the indices are
        // still stored.
        switch (numbers.size()) {
            case 1:
                // An index outside the array throws ArrayIndexOutOfBoundsException.
                result = strings[numbers.get(0)].toString();
                break;
            case 2:
                String string1 = strings[numbers.get(0)].toString();
                String string2 = strings[numbers.get(1)].toString();
                result = string1 + ", " + string2;
                break;
        }
        setText(result);
    }

    public ArrayList<String> getParseUserArray() {
        // Before any call to setTextByNumbers, numbers is empty, so this returns an empty list
        // without touching strings, which is still null.
        ArrayList<String> temp = new ArrayList<>();
        for (int number : numbers)
            temp.add(strings[number].toString());
        return temp;
    }

    public TextView getTextView() {
        return textView;
    }
}
