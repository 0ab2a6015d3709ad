/*
 * Builds an EMC_TEST program for the selected muscle group with one main phase, named from the
 * main_phase string resource, holding a single subphase. That subphase uses 12-second contractions
 * at frequency 120, 20-second rests at rest frequency 3, a ramp-up of 2 and a duration of 10800
 * seconds (3 × 3600).
 */
package com.zendevio.protocols;

import android.content.Context;

import com.zendevio.R;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

public class EMCTestProtocol extends StimulationProtocol {

    public EMCTestProtocol(EnumMuscleGroups selgroup, Context context) {
        super(3, selgroup, EnumPrograms.EMC_TEST);
        StimulationPhase phase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        phase.setOnlyStoppable(false);
        // The context is used to look up the phase name, so a null context throws
        // NullPointerException here.
        phase.setPhaseName(context.getString(R.string.main_phase));
        StimulationSubphase subphase = new StimulationSubphase();
        subphase.setContractionSec((byte) 12);
        subphase.setRestSec((byte) 20);
        // At 120, the frequency is close to the byte limit of 127; anything higher would wrap
        // negative after the cast.
        subphase.setFrequency((byte) 120);
        subphase.setIntensityShift(0);
        subphase.setRestFreq((byte) 3);
        subphase.setRampUp(2);
        subphase.setSsTimeInSecs((short) 10800);
        phase.addSubphase(0, subphase);
        addPhase(0, phase);
    }
}
