/*
 * Three phases with no data: warm-up, main and recovery.
 */
package com.zendevio.enums;

public enum EnumPhase {
	WARM_UP_PHASE,
	MAIN_PHASE,
	RECOVERY_PHASE;
}
