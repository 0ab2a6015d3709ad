/*
 * Builds a fixed massage-style program with one main phase of fourteen subphases, each created,
 * filled through its setters and stored under a zero-based index before the phase is registered
 * with the base protocol at index 0. Every subphase shares the same channel shift, 5-second
 * contraction, zero rest, zero intensity shift and 195 pulse width; only the frequency and the
 * ssTime value vary. Frequency climbs and falls 2→4→6→8→6→4→2, then climbs 4→6→8, and the last
 * four subphases restart 2→4→6→8 with a shorter ssTime. No range setters are called here, unlike
 * StrengthProtocol's main subphase.
 */
package com.zendevio.protocols;

import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

/**
 * Only the muscle groups vary between instances; every timing and frequency value is hard-coded in
 * the constructor.
 */
public class RevivingMassageProtocol extends StimulationProtocol {
    public RevivingMassageProtocol(EnumMuscleGroups muscleGroups) {
        // The leading 1 goes straight to the base class, and the program identity is fixed to
        // REVIVING_MASSAGE whatever muscle groups are passed.
        super(1, muscleGroups, EnumPrograms.REVIVING_MASSAGE);

        // The 14 equals the number of addSubphase calls below, which use indices 0 to 13.
        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 14);
        // Given an empty name, unlike StrengthProtocol, which loads its main phase name from a
        // string resource.
        mainPhase.setPhaseName("");
        {   //Phase 0 : subphase 1 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            // Rest is zero here and in every other subphase, and no rest frequency is set, unlike
            // StrengthProtocol's main subphase.
            subphase.setRestSec((byte) 0);
            // Starts the first rise of the frequency sequence at 2; the following blocks step it
            // by 2 up to 8 and back down.
            subphase.setFrequency((byte) 2);
            subphase.setIntensityShift(0);
            // The first ten subphases each use 120 and the last four use 30, so the ssTime values
            // sum to 10 × 120 + 4 × 30 = 1320.
            subphase.setSsTimeInSecs((short) 120);
            // Pulse width is the same fixed 195 in all fourteen subphases.
            subphase.setFixedPulseWidth((short) 195);
            // addSubphase takes zero-based indices while the block labels count from 1, so
            // subphase 1 is stored at index 0.
            mainPhase.addSubphase(0, subphase);
        }
        {   //Phase 0 : subphase 2 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 4);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(1, subphase);
        }
        {  //Phase 0 : subphase 3 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 6);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(2, subphase);
        }
        {  //Phase 0 : subphase 4 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            // Peak of the first rise; the next three blocks step the frequency back down through 6
            // and 4 to 2.
            subphase.setFrequency((byte) 8);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(3, subphase);
        }
        {  //Phase 0 : subphase 5 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 6);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(4, subphase);
        }
        {   //Phase 0 : subphase 6 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 4);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(5, subphase);
        }
        {  //Phase 0 : subphase 7 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            // Bottom of the first cycle; the sequence then climbs again to 8 over the next three
            // blocks with no second descent.
            subphase.setFrequency((byte) 2);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(6, subphase);
        }
        {  //Phase 0 : subphase 8 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 4);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(7, subphase);
        }
        {   //Phase 0 : subphase 9 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 6);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(8, subphase);
        }
        {   //Phase 0 : subphase 10 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 8);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 120);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(9, subphase);
        }
        {   //Phase 0 : subphase 11 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            // From here ssTime drops to 30 and the frequency restarts at 2, repeating a short
            // 2→4→6→8 climb that ends the phase at its highest frequency.
            subphase.setFrequency((byte) 2);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 30);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(10, subphase);
        }
        {   //Phase 0 : subphase 12 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 4);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 30);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(11, subphase);
        }
        {   //Phase 0 : subphase 13 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 6);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 30);
            subphase.setFixedPulseWidth((short) 195);
            mainPhase.addSubphase(12, subphase);
        }
        {   //Phase 0 : subphase 14 : (====================================================
            StimulationSubphase subphase = new StimulationSubphase();
            subphase.setChannelShift((byte) 0);
            subphase.setContractionSec((byte) 5);
            subphase.setRestSec((byte) 0);
            subphase.setFrequency((byte) 8);
            subphase.setIntensityShift(0);
            subphase.setSsTimeInSecs((short) 30);
            subphase.setFixedPulseWidth((short) 195);
            // Index 13 is the last one, matching the 14 given to the phase constructor.
            mainPhase.addSubphase(13, subphase);
        }


        // The phase is registered only after all its subphases are added, and it is the sole phase
        // of this protocol, at index 0.
        addPhase(0, mainPhase);
    }
}
