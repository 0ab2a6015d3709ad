/*
 * Training programs, each with an English name and string resources for its label, description and
 * usage recommendation. getRecommendation turns the recommendation resource into text through a
 * Context, while the other getters return raw resource ids or the name.
 */
package com.zendevio.enums;

import android.content.Context;

import com.zendevio.R;

public enum EnumPrograms {
    /**
     * ENDURANCE and RESISTANCE share a recommendation; RESISTANCE2 has its own.
     */
    ENDURANCE("Endurance",
            R.string.endurance,
            R.string.endurance_desc,
            R.string.three_four_before_workouts
    ),
    RESISTANCE("Resistance I",
            R.string.resistance,
            R.string.resistance_desc,
            R.string.three_four_before_workouts
    ),
    RESISTANCE2("Resistance II",
            R.string.resistance2,
            R.string.resistance2_desc,
            R.string.three_four_before_between
    ),
    /**
     * STRENGTH, EXPLOSIVE_STRENGTH and MAX_STRENGTH share one recommendation resource.
     */
    STRENGTH("Strength",
            R.string.strength,
            R.string.strength_desc,
            R.string.two_three_four_between_workouts
    ),
    EXPLOSIVE_STRENGTH("Explosive Strength",
            R.string.explosive,
            R.string.explosive_desc,
            R.string.two_three_four_between_workouts
    ),
    MAX_STRENGTH("Maximum Speed",
            R.string.max_strength,
            R.string.max_strength_desc,
            R.string.two_three_four_between_workouts
    ),
    ACTIVE_RECOVERY("Active Recovery",
            R.string.active_recovery,
            R.string.active_recovery_desc,
            R.string.active_recovery_rec
    ),
    POTENTIATION("Potentiation",
            R.string.potentiation,
            R.string.potentiation_desc,
            R.string.potentiation_rec
    ),
    /**
     * The three massage programs and both EMC entries share one recommendation resource.
     */
    RELAXING_MASSAGE("Relaxing Massage",
            R.string.rel_massage,
            R.string.rel_massage_desc,
            R.string.use_at_your
    ),
    REVIVING_MASSAGE("Reviving Massage",
            R.string.rev_massage,
            R.string.rev_massage_desc,
            R.string.use_at_your
    ),
    ANTISTRESS_MASSAGE("Anti-stress Massage",
            R.string.as_massage,
            R.string.as_massage_desc,
            R.string.use_at_your
    ),
    EMC_TEST("EMC",
            R.string.emc_test,
            R.string.emc_test_desc,
            R.string.use_at_your
    ),
    EMC_TEST_C("EMC I",
            R.string.emc_test_c,
            R.string.emc_test_c_desc,
            R.string.use_at_your
    );

    /**
     * A fixed literal, unlike resId, whose text is resolved through resources.
     */
    private String englishName;
    private int resId;
    private int descResId;
    private int recommendationResId;


    /**
     * Leaves englishName null and recommendationResId at zero, so getRecommendation gives an empty
     * string for any constant built this way.
     */
    EnumPrograms(int resId, int descResId) {
        this.resId = resId;
        this.descResId = descResId;
    }

    EnumPrograms(String englishName, int resId, int descResId, int recommendationResId) {
        this.englishName = englishName;
        this.resId = resId;
        this.descResId = descResId;
        this.recommendationResId = recommendationResId;
    }

    public String getRecommendation(Context context) {
        // Zero stands for no recommendation and gives an empty string instead of a resource
        // lookup, which would fail for id 0.
        return recommendationResId != 0 ? context.getResources().getString(recommendationResId) : "";
    }

    public int getResId() {
        return resId;
    }

    public int getDescResId() {
        return descResId;
    }
    public String getEnglishName() {
        return englishName;
    }
}
