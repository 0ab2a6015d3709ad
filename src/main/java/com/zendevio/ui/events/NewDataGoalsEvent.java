/*
 * Event carrying a list of integers plus a flag saying whether they are goals; the list reference
 * is kept as passed.
 */
package com.zendevio.ui.events;

import java.util.List;

public class NewDataGoalsEvent {

    private final List<Integer> numbers;
    private final boolean isGoals;

    public NewDataGoalsEvent(List<Integer> numbers, boolean isGoals) {
        this.numbers = numbers;
        this.isGoals = isGoals;
    }

    public boolean isGoals() {
        return isGoals;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }
}
