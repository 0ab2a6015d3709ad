/*
 * Carries a bitmap picture to event handlers; the reference is stored unchanged.
 */
package com.zendevio.ui.events;

import android.graphics.Bitmap;

public class EditPictureEvent {
    private Bitmap picture;

    public EditPictureEvent(Bitmap picture) {
        this.picture = picture;
    }

    public Bitmap getPicture() {
        return picture;
    }
}
