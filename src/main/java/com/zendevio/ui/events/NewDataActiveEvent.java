/*
 * Event that carries only an int order, set once at construction.
 */
package com.zendevio.ui.events;

public class NewDataActiveEvent {

    private final int order;
    public NewDataActiveEvent(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
