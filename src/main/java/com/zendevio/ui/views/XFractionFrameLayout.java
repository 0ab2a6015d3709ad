package com.zendevio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XFractionFrameLayout extends RelativeLayout {

  public XFractionFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Methods for modifying x position as a fraction of this view's width for easier animations
  public float getXFraction() {
    // Zero width (before layout) yields 0 rather than dividing by zero.
    return this.getWidth() > 0 ? this.getX() / this.getWidth() : 0;
  }

  public void setXFraction(float xFraction) {
    final int width = this.getWidth();
    // Before layout the width is 0, so the call is ignored rather than placing the view at x = 0;
    // a fraction of 1.0 on a 400 px view sets x = 400.
    if (width > 0) {
      this.setX(width * xFraction);
    }
  }
}
