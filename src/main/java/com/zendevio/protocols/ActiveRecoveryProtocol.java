/*
 * Builds a one-phase stimulation program for the selected muscle group under
 * EnumPrograms.ACTIVE_RECOVERY. The constructor hands the group to StimulationProtocol, fills one
 * main phase with six subphases at indices 0 to 5, and then adds that phase at phase index 0. All
 * six steps share a 5-second contraction, 0 rest, zero channel and intensity shift, a duration of
 * 200 and a fixed pulse width of 195. Only the frequency differs, stepping down 10, 8, 6, 4, 2, 1.
 */
package com.zendevio.protocols;

import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

public class ActiveRecoveryProtocol extends StimulationProtocol {
    public ActiveRecoveryProtocol(EnumMuscleGroups selgroup) {
        super(1, selgroup, EnumPrograms.ACTIVE_RECOVERY);
        // The 6 given to the phase matches the number of subphases added below, indices 0 through
        // 5.
        StimulationPhase phase = new StimulationPhase(EnumPhase.MAIN_PHASE, 6);

        phase.setPhaseName("");
        StimulationSubphase subphase;

        // Each step gets its own new StimulationSubphase, so editing this block's settings cannot
        // change a step already passed to addSubphase.
        subphase = new StimulationSubphase();
        subphase.setChannelShift((byte) 0);
        subphase.setContractionSec((byte) 5);
        // A rest of 0 with a 5-second contraction is kept in every step, so frequency is the only
        // setting that changes between them.
        subphase.setRestSec((byte) 0);
        subphase.setFrequency((byte) 10);
        subphase.setIntensityShift(0);
        subphase.setSsTimeInSecs((short) 200);           //		200
        subphase.setFixedPulseWidth((short)195);
        phase.addSubphase(0, subphase);

        subphase = new StimulationSubphase();
        subphase.setChannelShift((byte) 0);
                subphase.setContractionSec((byte) 5);
                subphase.setRestSec((byte) 0);
                // The second step drops frequency from 10 to 8, and each later step lowers it by 2
                // until the last one.
                subphase.setFrequency((byte) 8);
                subphase.setIntensityShift(0);
                subphase.setSsTimeInSecs((short) 200);           //		200
        subphase.setFixedPulseWidth((short)195);
        phase.addSubphase(1, subphase);

        subphase = new StimulationSubphase();
        subphase.setChannelShift((byte) 0);
        subphase.setContractionSec((byte) 5);
        subphase.setRestSec((byte) 0);
        subphase.setFrequency((byte) 6);
        subphase.setIntensityShift(0);
        subphase.setSsTimeInSecs((short) 200);           //		200
        subphase.setFixedPulseWidth((short)195);
        phase.addSubphase(2, subphase);

        subphase = new StimulationSubphase();
        subphase.setChannelShift((byte) 0);
        subphase.setContractionSec((byte) 5);
        subphase.setRestSec((byte) 0);
        subphase.setFrequency((byte) 4);
        subphase.setIntensityShift(0);
        subphase.setSsTimeInSecs((short) 200);           //		200
        subphase.setFixedPulseWidth((short)195);
        phase.addSubphase(3, subphase);

        subphase = new StimulationSubphase();
        subphase.setChannelShift((byte) 0);
        subphase.setContractionSec((byte) 5);
        subphase.setRestSec((byte) 0);
        subphase.setFrequency((byte) 2);
        subphase.setIntensityShift(0);
        subphase.setSsTimeInSecs((short) 200);           //		200
        subphase.setFixedPulseWidth((short)195);
        phase.addSubphase(4, subphase);

        subphase = new StimulationSubphase();
        subphase.setChannelShift((byte) 0);
        subphase.setContractionSec((byte) 5);
        subphase.setRestSec((byte) 0);
        // The last step uses frequency 1, which breaks the steps of 2 (2 to 1 rather than 2 to 0).
        subphase.setFrequency((byte) 1);
        subphase.setIntensityShift(0);
        subphase.setSsTimeInSecs((short) 200);           //		200
        subphase.setFixedPulseWidth((short)195);
        phase.addSubphase(5, subphase);

        // The phase is added only after all six subphases are attached, and their durations sum to
        // 6 × 200 = 1200 seconds.
        addPhase(0, phase);
    }
}
