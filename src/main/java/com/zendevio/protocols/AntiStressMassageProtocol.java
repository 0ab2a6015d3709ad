/*
 * Builds a one-phase stimulation program for the selected muscle group under
 * EnumPrograms.ANTISTRESS_MASSAGE. The constructor creates a main phase, fills it with 39
 * subphases at indices 0 to 38, and only then adds it at phase index 0. Every subphase shares a
 * 5-second contraction, 0 rest, zero channel and intensity shift and a pulse width of 195, so only
 * frequency and duration vary. Three opening steps (frequency 3, 2, 1 for 120, 45 and 30 seconds)
 * are followed by four identical nine-step cycles. Each cycle runs frequencies 2, 3, 4, 5, 6, 1,
 * 2, 3 for 10 seconds each and ends on frequency 1 for 30 seconds.
 */
package com.zendevio.protocols;

import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

public class AntiStressMassageProtocol extends StimulationProtocol {
	public AntiStressMassageProtocol(EnumMuscleGroups selgroup) {
			super(1,selgroup, EnumPrograms.ANTISTRESS_MASSAGE);
			// The 39 given to the phase matches the count of subphases added below, indices 0
			// through 38.
			StimulationPhase phase = new StimulationPhase(EnumPhase.MAIN_PHASE, 39);

			// The phase name is left empty here, whereas EMCTestProtocol fills it from a string
			// resource.
			phase.setPhaseName("");
			StimulationSubphase subphase;

			// The first opening step uses frequency 3 for 120 seconds, the longest single duration
			// in the program.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			// Frequency is cast to byte, so a value above 127 would wrap to a negative number;
			// every frequency in this program is between 1 and 6.
			subphase.setFrequency((byte) 3);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 120);
			subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(0, subphase);

			// The second opening step lowers frequency to 2 and duration to 45.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			subphase.setFrequency((byte) 2);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 45);
			subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(1, subphase);

			// The third opening step falls to frequency 1 for 30 seconds, so the three openers
			// total 120 + 45 + 30 = 195 seconds.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			subphase.setFrequency((byte) 1);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 30);
			subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(2, subphase);

			// The first repeating cycle starts at index 3, with frequency climbing 2, 3, 4, 5, 6
			// in 10-second steps.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			subphase.setFrequency((byte) 2);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 10);
			subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(3, subphase);

			// Index 4 runs frequency 3 for 10 seconds, the second step of cycle one's rise.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			subphase.setFrequency((byte) 3);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(4, subphase);

			// Index 5 runs frequency 4 for 10 seconds.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			subphase.setFrequency((byte) 4);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(5, subphase);

			// Index 6 runs frequency 5 for 10 seconds.
			subphase = new StimulationSubphase();
			subphase.setChannelShift((byte) 0);
			subphase.setContractionSec((byte) 5);
			subphase.setRestSec((byte) 0);
			subphase.setFrequency((byte) 5);
			subphase.setIntensityShift(0);
			subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
			phase.addSubphase(6, subphase);

					// Index 7 is the peak of the first rise, frequency 6 for 10 seconds.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 6);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(7, subphase);

					// After the peak, frequency drops straight to 1 for only 10 seconds before
					// climbing again.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(8, subphase);

					// Indices 9 and 10 (frequency 2, then 3) begin a short second rise inside the
					// same cycle.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(9, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(10, subphase);

					// Cycle one ends at index 11 with frequency 1 held for 30 seconds, so its nine
					// steps total 8 × 10 + 30 = 110 seconds.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 30);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(11, subphase);

					// The second cycle, indices 12 to 20, repeats the first cycle's frequencies
					// and durations exactly.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(12, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(13, subphase);

					// Index 14 runs frequency 4, mirroring index 5 in cycle one.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 4);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(14, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 5);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(15, subphase);

					// Index 16 is cycle two's peak at frequency 6.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 6);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(16, subphase);

					// Index 17 drops to frequency 1 for 10 seconds, mirroring index 8.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(17, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(18, subphase);

					// Index 19 runs frequency 3 and is the last short step of cycle two.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(19, subphase);

					// Cycle two closes at index 20 with the 30-second frequency-1 step.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 30);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(20, subphase);

					// The third cycle covers indices 21 to 29 with the same nine-step pattern.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(21, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(22, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 4);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(23, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 5);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(24, subphase);

					// Index 25 is cycle three's peak at frequency 6.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 6);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(25, subphase);

					// Index 26 falls back to frequency 1 for 10 seconds, matching indices 8 and
					// 17.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(26, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(27, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(28, subphase);

					// Index 29 closes cycle three with frequency 1 for 30 seconds.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 30);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(29, subphase);

					// The fourth and last cycle covers indices 30 to 38.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(30, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(31, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 4);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(32, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 5);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(33, subphase);

					// Index 34 is the last frequency-6 step in the program.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 6);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(34, subphase);

					// Index 35 drops to frequency 1 for 10 seconds, matching indices 8, 17 and 26.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(35, subphase);

					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 2);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(36, subphase);

					// Index 37 runs frequency 3 for 10 seconds and is the last short step of the
					// program.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 3);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 10);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(37, subphase);

					// The final step at index 38 runs frequency 1 for 30 seconds and ends the last
					// cycle.
					subphase = new StimulationSubphase();
					subphase.setChannelShift((byte) 0);
					subphase.setContractionSec((byte) 5);
					subphase.setRestSec((byte) 0);
					subphase.setFrequency((byte) 1);
					subphase.setIntensityShift(0);
					subphase.setSsTimeInSecs((short) 30);
					subphase.setFixedPulseWidth((short)195);
					phase.addSubphase(38, subphase);

					// The phase is added only after all 39 subphases are attached, and their
					// durations sum to 195 + 4 × 110 = 635 seconds.
					addPhase(0, phase);


	}
}
