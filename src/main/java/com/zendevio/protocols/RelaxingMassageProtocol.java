/*
 * Builds a single-phase program under EnumPrograms.RELAXING_MASSAGE. Its main phase holds four
 * subphases that differ only in frequency, falling 7, 5, 3, 1. Each subphase has rest 0, a length
 * of 300 through setSsTimeInSecs, and the fixed pulse width of 195 also used by
 * QuickRecoveryPhase. It takes no Context and names its phase with an empty string.
 */
package com.zendevio.protocols;

import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

public class RelaxingMassageProtocol extends StimulationProtocol {

    public RelaxingMassageProtocol(EnumMuscleGroups muscleGroup){
        super(1, muscleGroup, EnumPrograms.RELAXING_MASSAGE);
        // The 4 here equals the number of subphases added below, at indices 0 to 3.
        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 4);
        mainPhase.setPhaseName("");

        // Frequencies run downward across the subphases: 7 here, then 5, 3 and 1, which is the
        // reverse direction of QuickWarmUpPhase.
        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setChannelShift((byte)0);
        subphase0.setContractionSec((byte)5);
        subphase0.setRestSec((byte)0);
        subphase0.setFrequency((byte)7);
        subphase0.setIntensityShift(0);
        // Every subphase passes 300, so the four together pass 1200 to setSsTimeInSecs.
        subphase0.setSsTimeInSecs((short) 300);
        // Each subphase sets the same fixed pulse width, so changing it means editing all four.
        subphase0.setFixedPulseWidth((short)195);
        mainPhase.addSubphase(0, subphase0);

        StimulationSubphase subphase1 = new StimulationSubphase();
        subphase1.setChannelShift((byte)0);
        subphase1.setContractionSec((byte)5);
        subphase1.setRestSec((byte)0);
        subphase1.setFrequency((byte)5);
        subphase1.setIntensityShift(0);
        subphase1.setSsTimeInSecs((short) 300);
        subphase1.setFixedPulseWidth((short)195);
        mainPhase.addSubphase(1, subphase1);

        StimulationSubphase subphase2 = new StimulationSubphase();
        subphase2.setChannelShift((byte)0);
        subphase2.setContractionSec((byte)5);
        subphase2.setRestSec((byte)0);
        subphase2.setFrequency((byte)3);
        subphase2.setIntensityShift(0);
        subphase2.setSsTimeInSecs((short) 300);
        subphase2.setFixedPulseWidth((short)195);
        mainPhase.addSubphase(2, subphase2);

        StimulationSubphase subphase3 = new StimulationSubphase();
        subphase3.setChannelShift((byte)0);
        subphase3.setContractionSec((byte)5);
        subphase3.setRestSec((byte)0);
        subphase3.setFrequency((byte)1);
        subphase3.setIntensityShift(0);
        subphase3.setSsTimeInSecs((short) 300);
        subphase3.setFixedPulseWidth((short)195);
        mainPhase.addSubphase(3, subphase3);

        // The main phase is the only one added, at index 0, with no warm-up or recovery around it.
        this.addPhase(0, mainPhase);
    }
}
