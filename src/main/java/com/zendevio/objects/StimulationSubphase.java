/*
 * Serializable settings for one stimulation subphase. It holds frequency, rest frequency,
 * contraction and rest seconds, ramp lengths, channel and intensity shifts, an optional fixed
 * pulse width, and min/max bounds for several of these. Most values are signed bytes, so anything
 * above 127 wraps negative. The range setters only store bounds; no setter here checks a value
 * against them. The duration is either set directly or derived from a contraction count by
 * setSsTimeInContractions.
 */
package com.zendevio.objects;

import java.io.Serializable;

public class StimulationSubphase implements Serializable {

	private byte channelShift;
	private byte frequency;
	private byte restFreq = 0x01; //minimum value if not set (1Hz)
	private byte restSec;
	private byte contractionSec;
	private int intensityShift;

	private short ssTimeInSecs;
    /**
     * The duration formula treats ramp values as quarter seconds, so the default 6 counts as 1.5
     * s.
     */
    private int rampUp = 0x06;
    /**
     * The default 2 counts as 0.5 s.
     */
    private int rampDown = 0x02;
    /**
     * Stays 0 unless setFixedPulseWidth is called.
     */
    private short fixedPulseWidth;
    
    private byte frequencyMin;
    private byte frequencyMax;
    private byte restFreqMin;
    private byte restFreqMax;
    private byte restSecMin;
    private byte restSecMax;
    private byte contractionSecMin;
    private byte contractionSecMax;
    private short numContractionsMin;
    private short numContractionsMax;

    //asynchronic specific
    private int numContractions;
    
    public byte getChannelShift() {
		return channelShift;
	}

	public void setChannelShift(byte channelShift) {
		this.channelShift = channelShift;
	}

	public byte getFrequency() {
		return frequency;
	}

	public void setFrequency(byte frequency) {
		this.frequency = frequency;
	}

	public byte getRestSec() {
		return restSec;
	}

	public void setRestSec(byte restSec) {
		this.restSec = restSec;
	}

	public byte getContractionSec() {
		return contractionSec;
	}

	public void setContractionSec(byte contractionSec) {
		this.contractionSec = contractionSec;
	}

	public int getIntensityShift() {
		return intensityShift;
	}

	public void setIntensityShift(int intensityShift) {
		this.intensityShift = intensityShift;
	}
	
    public short getSsTimeInSecs() {
		return ssTimeInSecs;
	}

	public void setSsTimeInSecs(short time) {
		this.ssTimeInSecs = time;
	}
	/**
	 * Each contraction adds its contraction and rest seconds plus a quarter of each ramp, and the
	 * rest after the last contraction is subtracted. Example with contraction 5, rest 10, 4
	 * contractions and ramps 6 and 2: 15*4=60, int(4*2.0)=8, so the time is 60+8-10=58. The result
	 * is cast to short.
	 */
	public void setSsTimeInContractions(int ssContractions, boolean isAsynch) {
		
		// for synchronous stimulation add the ramp up and ramp down to each contraction length
		// for asynchronous add the period of contraction of first channel
		this.ssTimeInSecs = (short) ((this.getContractionSec() + this.getRestSec())
				* ssContractions +
				((int)(ssContractions * (this.getRampDown()*0.25 + this.getRampUp()*0.25)))
				- this.getRestSec());
		
		// Asynchronous mode adds one more contraction with its ramps, truncated: 5+1.5+0.5=7, so
		// the example becomes 65.
		if (isAsynch) //special addition for asynchronous
			this.ssTimeInSecs += (short)(this.getContractionSec() + this.getRampUp()*0.25 + this.getRampDown()*0.25); 
			
		// The contraction count is stored next to the derived time.
		this.numContractions = ssContractions;
	}

	public byte getRestFreq() {
		return restFreq;
	}

	public void setRestFreq(byte restFreq) {
		this.restFreq = restFreq;
	}

	public int getRampUp() {
		return rampUp;
	}

	public void setRampUp(int rampUp) {
		this.rampUp = rampUp;
	}

	public int getRampDown() {
		return rampDown;
	}

	public void setRampDown(int rampDown) {
		this.rampDown = rampDown;
	}

    //for subphases with a fixed pulse width
	public void setFixedPulseWidth(short fixedPulseWidth) {
		this.fixedPulseWidth = fixedPulseWidth;
	}

	public int getFixedPulseWidth() {
		return this.fixedPulseWidth;
	}
	/**
	 * inicalization safe frequency range
	 */
	public void setFrequencyRange(byte min, byte max){
		this.frequencyMin = min;
		this.frequencyMax = max;
	}
	
	/**
	 * inicalization safe rest frequency range
	 */
	public void setRestFreqRange(byte min, byte max){
		this.restFreqMin = min;
		this.restFreqMax = max;
	}
	
	/**
	 * inicalization safe rest seconds range
	 */
	public void setRestSecRange(byte min, byte max){
		this.restSecMin = min;
		this.restSecMax = max;
	}
	
	/**
	 * inicalization safe contraction seconds range
	 */
	public void setContractionSecRange(byte min, byte max){
		this.contractionSecMin = min;
		this.contractionSecMax = max;		
	}
	
	/**
	 * inicalization safe number of contractions range
	 */
	public void setNumContractionsRange(byte min, byte max){
		// The arguments are bytes, so the stored bounds lie in -128..127 even though the fields
		// are short.
		this.numContractionsMin = (short)min;
		this.numContractionsMax = (short)max;
	}

	public byte getFrequencyMin() {
		return frequencyMin;
	}

	public byte getFrequencyMax() {
		return frequencyMax;
	}

	public byte getRestSecMin() {
		return restSecMin;
	}

	public byte getRestSecMax() {
		return restSecMax;
	}

	public byte getContractionSecMin() {
		return contractionSecMin;
	}

	public byte getContractionSecMax() {
		return contractionSecMax;
	}

	public short getNumContractionsMin() {
		return numContractionsMin;
	}

	public short getNumContractionsMax() {
		return numContractionsMax;
	}

	public byte getRestFreqMin() {
		return restFreqMin;
	}

	public byte getRestFreqMax() {
		return restFreqMax;
	}
}
