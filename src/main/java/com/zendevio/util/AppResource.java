/*
 * Resolves drawables for channel counts, skill levels and muscle groups, falling back to a default
 * image when the key is unknown. Two lookup tables are built once in the static initializer and
 * are only read afterwards. The muscle-group lookup instead builds a resource name at run time and
 * asks Resources for its identifier.
 */
package com.zendevio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zendevio.R;

import java.util.HashMap;
import java.util.Map;

public class AppResource {

    private static Map<Integer,Integer> noChannelIconDrawableMap = null;
    private static Map<String,Integer> levelIconDrawableMap = null;


    static {
        noChannelIconDrawableMap = new HashMap<>();
        noChannelIconDrawableMap.put(1, R.drawable.icn_one_channel);
        noChannelIconDrawableMap.put(2, R.drawable.icn_two_channels);

        levelIconDrawableMap = new HashMap<>();
        levelIconDrawableMap.put("Beginner", R.drawable.icn_level_beginner);
        levelIconDrawableMap.put("Novice", R.drawable.icn_level_novice);
        levelIconDrawableMap.put("Intermediate", R.drawable.icn_level_intermediate);
        levelIconDrawableMap.put("Advanced", R.drawable.icn_level_advanced);
        levelIconDrawableMap.put("Pro", R.drawable.icn_level_pro);
    }

    public static Drawable getNoChannelIconDrawable(int noOfChannel, Context context)
    {
        // Any count other than 1 or 2, such as 0 or 3, is shown with the one-channel icon.
        if (!noChannelIconDrawableMap.containsKey(noOfChannel))
        {
            noOfChannel = 1;
        }

        return context.getResources().getDrawable(noChannelIconDrawableMap.get(noOfChannel));
    }

    public static Drawable getLevelIconDrawable(String levelName, Context context)
    {
        // Matching is exact and case-sensitive, so "beginner" or an unknown name such as "Expert"
        // falls back to the Beginner icon; a null name also misses, since no null key is stored.
        if (!levelIconDrawableMap.containsKey(levelName))
        {
            levelName = "Beginner";
        }

        return context.getResources().getDrawable(levelIconDrawableMap.get(levelName));
    }

    // Falls back to the empty muscle group drawable when no matching resource exists
    public static Drawable getMuscleGroupDrawable(String muscleGroupShortName, Context context)
    {

        // Lower-cases the name and turns each space into an underscore, e.g. "Upper Back" becomes
        // "muscle_group_upper_back". A null short name throws here.
        String groupDrawableName = "muscle_group_" + muscleGroupShortName.toLowerCase().replaceAll(" ", "_");

        String packageName = context.getPackageName();
        Resources res = context.getResources();
        int resIdentifier = res.getIdentifier(groupDrawableName, "drawable", packageName);
        // getIdentifier returns 0 when no drawable has that name, which selects the fallback
        // image.
        if (resIdentifier <= 0) {
            resIdentifier = res.getIdentifier("muscle_group_empty", "drawable", packageName);
        }

        return res.getDrawable(resIdentifier);
    }
}
