/*
 * Maps a small set of integer font codes to typeface files in the app's assets and loads them on
 * request. Callers pass one of the class's constant codes, and getTypeface picks the matching
 * asset path through an if/else chain. It builds a new Typeface from that asset on every call;
 * nothing is cached.
 */
package com.zendevio.util;

import android.content.Context;
import android.graphics.Typeface;

public class AppFont {
    public static int GOTHAM_MEDIUM = 0;
    public static int GOTHAM_BOOK = 1;
    public static int GOTHAM_LIGHT = 2;
    public static int DIN_BOLD = 3;
    public static int GOTHAM_BOLD_ITALIC = 4;
    public static int GOTHAM_BOLD = 5;
    public static int GOTHAM_THIN = 6;


    public static Typeface getTypeface(Context context, int type)
    {
        // Starts as null, and only the seven constant codes below assign a path to it.
        String fontName = null;
        if (type == GOTHAM_MEDIUM)
        {
            fontName = "fonts/GothamHTF-Medium.otf";
        }
        else if (type == GOTHAM_BOOK)
        {
            fontName = "fonts/GothamHTF-Book.otf";
        }
        else if (type == GOTHAM_LIGHT)
        {
            fontName = "fonts/GothamHTF-Light.otf";
        }
        else if (type == GOTHAM_BOLD_ITALIC)
        {
            fontName = "fonts/GothamHTF-BoldItalic.otf";
        } else if (type == DIN_BOLD)
        {
            fontName = "fonts/DIN Condensed Bold.ttf";
        } else if (type == GOTHAM_BOLD)
        {
            fontName = "fonts/GothamHTF-Bold.otf";
        } else if (type == GOTHAM_THIN)
        {
            fontName = "fonts/GothamHTF-Thin.ttf";
        }

        // Each call reads the asset again, so a caller that needs the same font many times pays
        // the load cost each time.
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }
}
