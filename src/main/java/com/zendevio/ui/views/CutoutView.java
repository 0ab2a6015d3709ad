/*
 * Draws a dark overlay with a transparent circular hole in its centre. The overlay is painted into
 * an offscreen bitmap each time the size changes. onDraw only copies that bitmap onto the screen,
 * so nothing is recomputed per frame.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.zendevio.R;

public class CutoutView extends View {

    private Canvas temp;
    private Bitmap bgBitmap;
    private Paint p = new Paint();
    private float circleRelativeWidth = 0.9f; // cutout width(relative to view width)
    private Paint transparentPaint;
    private Paint paint;
    private Context context;

    public CutoutView(Context context) {
        super(context);
        this.context = context;
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int pw, int ph) {
        // A new bitmap of the new size is built on every size change, because the hole depends on
        // both w and h.
        bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        temp = new Canvas(bgBitmap);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.black_80_percents_opacity));
        transparentPaint = new Paint();
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode erases pixels instead of painting them, so the circle punches a fully
        // transparent hole through the dark rectangle.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        transparentPaint.setAntiAlias(true);
        // This value is the hole's diameter. For w = 1000 it is 900, so the circle drawn below has
        // radius 450, centred at (500, h / 2).
        int radius = (int) (w * circleRelativeWidth);
        temp.drawRect(0, 0, temp.getWidth(), temp.getHeight(),
                paint);
        temp.drawCircle(w / 2, h / 2, radius / 2, transparentPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //mimic drawing foreground to background
        canvas.drawBitmap(bgBitmap, 0, 0, p);
    }
}
