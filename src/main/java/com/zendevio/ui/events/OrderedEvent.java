/*
 * Base for events that carry one int order, readable through getOrder.
 */
package com.zendevio.ui.events;

public abstract class OrderedEvent {

    private int order;

    public OrderedEvent(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

}
