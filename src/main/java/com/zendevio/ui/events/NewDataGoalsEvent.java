package com.zendevio.ui.events;

import java.util.List;

/**
 * Carries a list of integers plus a flag telling goals data apart from other data.
 */
public class NewDataGoalsEvent {

    private final List<Integer> strings;
    private final boolean isGoals;

    /**
     * The list is stored as given, so later changes by the caller show through.
     */
    public NewDataGoalsEvent(List<Integer> strings, boolean isGoals) {
        this.strings = strings;
        this.isGoals = isGoals;
    }

    public boolean isGoals() {
        return isGoals;
    }

    public List<Integer> getStrings() {
        return strings;
    }
}
