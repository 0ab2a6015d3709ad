/*
 * Manual commands with no data: two stimulation switches, AMPL_UP and AMPL_DOWN.
 */
package com.zendevio.enums;

public enum EnumManualTrackCommands {
    STIMULATION_ON(),
    STIMULATION_OFF(),
    AMPL_UP,
    AMPL_DOWN
}
