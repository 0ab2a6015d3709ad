/*
 * Muscle groups, each with an English name, string resources for its label and description, an
 * instruction position and two int arrays. getDos picks between the arrays by
 * GlobalStaticData.asynchModeEnabled, so its result can change while the app runs. The setters
 * change a constant for every user of it, since each enum constant exists once.
 */
package com.zendevio.enums;

import com.zendevio.R;
import com.zendevio.objects.GlobalStaticData;

public enum EnumMuscleGroups {


    /**
     * Where the two arrays differ, the second adds 10, as for BICEPS, TRICEPS and FOREARMS.
     */
    ABS("Abs", R.string.abs, R.string.abs_desc, EnumInstructionIcons.SIT_HANDS_FREE_OTHER, new int[]{11}, new int[]{11}),

    TRAPS("Traps", R.string.traps, R.string.traps_desc, EnumInstructionIcons.SIT_HANDS_FREE_OTHER, new int[]{11, 9}, new int[]{11, 9}),

    PECS("Pecs", R.string.pecs, R.string.pecs_desc, EnumInstructionIcons.SIT_HANDS_FREE_OTHER, new int[]{11, 8, 9}, new int[]{11, 8, 9}),

    LATS("Lats", R.string.lats, R.string.lats_desc, EnumInstructionIcons.SIT_HANDS_FREE_OTHER, new int[]{11, 9}, new int[]{11, 9}),

    BICEPS("Biceps", R.string.biceps, R.string.biceps_desc, EnumInstructionIcons.SIT_HANDS_LOCKED, new int[]{6}, new int[]{6, 10}),

    TRICEPS("Triceps", R.string.triceps, R.string.triceps_desc, EnumInstructionIcons.SIT_HANDS_ARMREST, new int[]{1}, new int[]{1, 10}),

    DELTS("Deltoids", R.string.deltoids, R.string.deltoids_desc, EnumInstructionIcons.SIT_HANDS_FREE_OTHER, new int[]{11}, new int[]{11}),

    FOREARMS("Forearms", R.string.forearms, R.string.forearms_desc, EnumInstructionIcons.HAND_IN_FIST, new int[]{5}, new int[]{5, 10}),

    LOWER_BACK("Lower Back", R.string.lowerback, R.string.lowerback_desc, EnumInstructionIcons.SIT_HANDS_FREE_OTHER, new int[]{11}, new int[]{11}),

    QUADS("Quads", R.string.quads, R.string.quads_desc, EnumInstructionIcons.SIT_HANDS_FREE_LEGS, new int[]{2}, new int[]{2}),

    ADDUCTORS("Adductors", R.string.adductors, R.string.adductors_desc, EnumInstructionIcons.SIT_HANDS_FREE_LEGS, new int[]{2}, new int[]{2}),

    CALF("Calves", R.string.calves, R.string.calves_desc, EnumInstructionIcons.STANDING, new int[]{3}, new int[]{3}),

    GLUTS("Glutes", R.string.glutes, R.string.glutes_desc, EnumInstructionIcons.LYING_ON_STOMACH, new int[]{7}, new int[]{7}),

    HAMSTRINGS("Hamstrings", R.string.hamstrings, R.string.hamstrings_desc, EnumInstructionIcons.LYING_ON_STOMACH_HAMS, new int[]{7}, new int[]{7});

    private int name;
    private int desc;
    private String englishName;
    private final int[] dos;
    private final int[] asynchdos;
    /**
     * Can be changed through setPosition, unlike the two array fields, which are final.
     */
    private EnumInstructionIcons position;

    /**
     * The English name comes first, then the label and description string resources; the first
     * array is used outside asynch mode, the second inside it.
     */
    EnumMuscleGroups(String eName, int name, int desc, EnumInstructionIcons position, int[] dos, int[] asynchdos) {
        setName(name);
        setDesc(desc);
        setEnglishName(eName);
        this.position = position;
        this.dos = dos;
        this.asynchdos = asynchdos;
    }

    public EnumInstructionIcons getPosition() {
        return position;
    }

    public void setPosition(EnumInstructionIcons position) {
        this.position = position;
    }

    /**
     * Example: BICEPS gives {6} normally and {6, 10} when asynchModeEnabled is true. The stored
     * array itself is returned, so callers must not modify it.
     */
    public int[] getDos() {
        return GlobalStaticData.asynchModeEnabled ? asynchdos : dos;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
