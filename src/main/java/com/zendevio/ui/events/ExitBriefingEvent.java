/*
 * Event holding only an order number, which OrderedEvent stores.
 */
package com.zendevio.ui.events;

public class ExitBriefingEvent extends OrderedEvent {
    public ExitBriefingEvent(int order) {
        super(order);
    }
}
