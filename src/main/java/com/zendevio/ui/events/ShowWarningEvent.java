/*
 * Ordered event with no fields of its own beyond the inherited order.
 */
package com.zendevio.ui.events;

public class ShowWarningEvent extends OrderedEvent {

    public ShowWarningEvent(int order) {
        super(order);
    }
}
