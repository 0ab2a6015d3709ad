package com.zendevio.enums;

import com.zendevio.R;

/**
 * Body positions and warnings shown before a session, each with a large image, a small image and a
 * description string.
 */
public enum EnumInstructionIcons {
    /**
     * All entries currently use the same drawable for both image sizes, so only descId tells them
     * apart on screen.
     */
    SIT_HANDS_FREE_LEGS(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_sit_hands_free_legs
    ),
    SIT_HANDS_FREE_OTHER(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_sit_hands_free_other
    ),
    SIT_HANDS_LOCKED(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_sit_hands_locked
    ),
    SIT_HANDS_ARMREST(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_sit_hands_armrest
    ),
    STANDING(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_standing
    ),
    HAND_IN_FIST(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_hand_in_fist
    ),
    LYING_ON_STOMACH(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_lying_on_stomach
    ),
    LYING_ON_STOMACH_HAMS(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_lying_on_stomach_hams
    ),
    MOVE_FREELY(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.pos_move_freely
    ),
    /**
     * The last three entries are warnings rather than positions; they use the same fields.
     */
    ASYNCH_STIMULATION(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.warn_asynch_stimulation
    ),
    NO_CROSS_CHEST(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.warn_no_cross_chest
    ),
    NO_CROSS_TRUNK(R.drawable.muscle_group_abs, //TODO: create full size
            R.drawable.muscle_group_abs, //TODO: create small size
            R.string.warn_no_cross_trunk
    );


    /**
     * The setters change the shared enum constant, so a change is seen everywhere in the process.
     */
    private int imageResId;
    private int descId;
    private int smallImageResId;

    EnumInstructionIcons(int imageResId, int smallImageResId, int descId) {
        this.imageResId = imageResId;
        this.smallImageResId = smallImageResId;
        this.descId = descId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getSmallImageResId() {
        return smallImageResId;
    }

    public void setSmallImageResId(int smallImageResId) {
        this.smallImageResId = smallImageResId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }
}
