/*
 * Three channel states with no data attached.
 */
package com.zendevio.enums;

public enum  EnumChannelState {
    CONTRACTION,
    REST,
    SHIFT
}
