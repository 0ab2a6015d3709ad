/*
 * Shows one card: an image above a text in which the characters from colorFrom to colorTo are
 * tinted with a colour resource. newInstance packs the resource ids and the range into arguments,
 * onCreate unpacks them into fields, and onCreateView applies them to the bound views. The
 * fragment therefore has to be built through newInstance, or every field stays 0.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zendevio.R;

public class DosFragment extends Fragment {
    private static final String ARG_COLOR_ID = "color";
    private static final String ARG_IMAGE_ID = "image";
    private static final String ARG_TEXT_ID = "text";
    private static final String ARG_COLOR_FROM = "colorFrom";
    private static final String ARG_COLOR_TO = "colorTo";

    @InjectView(R.id.do_text)
    TextView textView;
    @InjectView(R.id.do_image)
    ImageView imageView;

    private int colorId;
    private int imageId;
    private int colorFrom;
    private int colorTo;
    private int textId;

    /**
     * Takes resource ids for the image, text and colour, plus character offsets into the resolved
     * text that mark where the tint starts and ends.
     */
    public static DosFragment newInstance(int imageId, int textId, int colorId, int colorFrom, int colorTo) {
        DosFragment fragment = new DosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR_ID, colorId);
        args.putInt(ARG_IMAGE_ID, imageId);
        args.putInt(ARG_TEXT_ID, textId);
        args.putInt(ARG_COLOR_FROM, colorFrom);
        args.putInt(ARG_COLOR_TO, colorTo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments survive re-creation of the fragment, so the fields are restored from them
        // on every onCreate.
        if (getArguments() != null) {
            colorId = getArguments().getInt(ARG_COLOR_ID);
            imageId = getArguments().getInt(ARG_IMAGE_ID);
            textId = getArguments().getInt(ARG_TEXT_ID);
            colorFrom = getArguments().getInt(ARG_COLOR_FROM);
            colorTo = getArguments().getInt(ARG_COLOR_TO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dos_fragment, container, false);
        ButterKnife.inject(this, view);

        imageView.setImageResource(imageId);
        // getString resolves textId in the current locale, so colorFrom and colorTo count
        // characters of that translated string.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(textId));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(colorId));
        // setSpan requires 0 ≤ colorFrom ≤ colorTo ≤ text length and throws otherwise. A range of
        // 0 to 0 tints nothing, and a range of 0 to 3 tints the first three characters.
        builder.setSpan(colorSpan, colorFrom, colorTo, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);

        return view;
    }
}
