/*
 * Builds a one-phase program under EnumPrograms.EMC_TEST_C. It holds a single main phase with one
 * subphase, added at phase index 0. Unlike the other protocols here, it adds no warm-up or
 * recovery phase. Its subphase length is set through setSsTimeInSecs rather than a contraction
 * count.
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

/**
 * EMC Test-Protocol
 */
public class EMCTestProtocol2 extends StimulationProtocol {

    public EMCTestProtocol2(EnumMuscleGroups muscleGroup, Context context) {
        super(3, muscleGroup, EnumPrograms.EMC_TEST_C);
        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));
        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setContractionSec((byte) 5);
        // Rest is 0 and only a ramp-up of 2 is set here, with no setRampDown call, unlike the
        // three-phase protocols.
        subphase0.setRestSec((byte) 0);
        subphase0.setFrequency((byte) 120);
        subphase0.setIntensityShift(0);
        subphase0.setRestFreq((byte) 0);
        subphase0.setRampUp(2);
        // 7200 fits in a short, whose maximum is 32767, so the cast keeps the value unchanged.
        subphase0.setSsTimeInSecs((short) 7200);
        mainPhase.addSubphase(0, subphase0);
        this.addPhase(0, mainPhase);
    }
}
