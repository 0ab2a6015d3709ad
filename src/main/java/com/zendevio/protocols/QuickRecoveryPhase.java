/*
 * Defines the shared recovery phase that the three-phase protocols add last. It has one subphase
 * at frequency 3 with rest 0, timed at 300 through setSsTimeInSecs. It sets a negative intensity
 * shift and a fixed pulse width. A new instance is built for each protocol from the given Context.
 */
package com.zendevio.protocols;

import android.content.Context;

import com.zendevio.R;
import com.zendevio.enums.EnumPhase;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationSubphase;

public class QuickRecoveryPhase extends StimulationPhase {

    public QuickRecoveryPhase(Context context){
        super(EnumPhase.RECOVERY_PHASE, 1);
        this.setPhaseName(context.getString(R.string.recovery_phase));

        /* RecoveryPhase1 */
        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setChannelShift((byte)0);
        subphase0.setContractionSec((byte)5);
        subphase0.setRestSec((byte)0);
        subphase0.setFrequency((byte)3);
        // -33 is the only negative intensity shift among the phases shown; all the other subphases
        // that set one use 0.
        subphase0.setIntensityShift(-33);
        subphase0.setSsTimeInSecs((short)300);
        // 195 is the same fixed pulse width used by every RelaxingMassageProtocol subphase.
        subphase0.setFixedPulseWidth((short)195);
        this.addSubphase(0, subphase0);
    }
}
