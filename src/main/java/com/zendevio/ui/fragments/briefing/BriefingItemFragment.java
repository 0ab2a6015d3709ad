/*
 * Base for a briefing page. It inflates the shared page layout, lets a subclass add its content
 * into the dialog container, binds views, and starts the whole page disabled until the container
 * enables it. Advancing and exiting are reported through the event bus, carrying the page's order.
 */
package com.zendevio.ui.fragments.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.zendevio.R;
import com.zendevio.ui.events.ExitBriefingEvent;
import com.zendevio.ui.events.NextBriefingItemEvent;
import com.zendevio.ui.events.StartSignUpEvent;

import de.greenrobot.event.EventBus;

public abstract class BriefingItemFragment extends StateFragment {

    int order;

    ViewSwitcher safetyDialogContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.briefing_item_fragment, container, false);
        safetyDialogContainer = ButterKnife.findById(rootView, R.id.safety_dialog_container);
        addViews();
        // Injection follows addViews so that the views the subclass added are present when they
        // are bound.
        ButterKnife.inject(this, rootView);

        enableDisableView(rootView, false);

        return rootView;
    }


    public void nextFragment() {
        // At order 22 the page posts a sign-up request instead of a next-page event, and does not
        // disable itself.
        if (order == 22) {
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(new StartSignUpEvent());
        } else {
            enableDisableView(rootView, false);
            EventBus eventBus = EventBus.getDefault();
            eventBus.post(new NextBriefingItemEvent(order));
        }
    }

    void exitBriefing() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new ExitBriefingEvent(order));
    }

    abstract void addViews();
}
