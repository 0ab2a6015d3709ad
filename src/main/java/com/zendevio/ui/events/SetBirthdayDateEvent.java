/*
 * Event that carries a Date; the reference is kept as given.
 */
package com.zendevio.ui.events;

import java.util.Date;

public class SetBirthdayDateEvent {

    private Date date;

    public SetBirthdayDateEvent(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
