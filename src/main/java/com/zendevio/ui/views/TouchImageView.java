package com.zendevio.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image the user pans with one finger and pinch-zooms between fitting the view and five times
 * that; the image never leaves a gap at an edge it could cover.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom stays in 1..5, and the matrix gets only the ratio to the old zoom. Example:
                // zoom 4 with scale factor 1.5 gives newZoom 5 and factor 1.25.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole image, centred, at zoom 1.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0; onSizeChanged calls this again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        // Example: view 1000x500 and image 2000x2000 give min(0.5, 0.25) = 0.25, a 500x500 image
        // that applyMatrix then centres.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        zoom = 1f;
        matrix.setScale(scale, scale);
        applyMatrix();
    }

    /**
     * Centres the image along a side where it is smaller than the view, else keeps the view
     * covered along that side, then shows the matrix.
     */
    private void applyMatrix() {
        // A drawable must be set. fitImage checks for one, and scaling and panning only run from
        // onTouchEvent, which also checks.
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(image);
        matrix.postTranslate(correction(image.left, image.right, getWidth()),
                correction(image.top, image.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float correction(float start, float end, int viewSize) {
        // Example, view 1000: image 0..500 moves by 250 to be centred. Image 50..1550 moves by -50
        // and image -700..800 by 200, so no gap shows. Image -100..1200 stays put.
        if (end - start <= viewSize) return (viewSize - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < viewSize) return viewSize - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return false;
        // The detector sees every event, including those of a pan.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            // A second finger starts a pinch; panning waits for the next gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The part of the drawable inside the view, as fractions (0..1) of its width and height.
     */
    public RectF getZoomedRect() {
        float width = getDrawable().getIntrinsicWidth();
        float height = getDrawable().getIntrinsicHeight();
        Matrix inverse = new Matrix();
        // The inverse maps the view back to drawable pixels, and the intersect trims the area
        // where the image is smaller than the view. Example: a 2000x1000 drawable showing
        // 500..1500 by 250..750 gives (0.25, 0.25, 0.75, 0.75).
        matrix.invert(inverse);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(rect);
        rect.intersect(0, 0, width, height);
        return new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
    }
}
