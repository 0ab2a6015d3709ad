/*
 * Reasons a program stops, each with a lowercase text returned by getName.
 */
package com.zendevio.enums;

public enum EnumStopReason {
    StoppedPrematurely("stopped prematurely"),
    AppClosed("app closed"),
    ProgramCompleted("program completed");

    private String name;
    EnumStopReason(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
