/*
 * Ordered event with no data beyond the order held in OrderedEvent.
 */
package com.zendevio.ui.events;

public class NextBriefingItemEvent extends OrderedEvent {
    public NextBriefingItemEvent(int order) {
        super(order);
    }
}
