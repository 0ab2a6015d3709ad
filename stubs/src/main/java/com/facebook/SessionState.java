package com.facebook;

/**
 * Stand-in for the Facebook sign-in service: the states of a session.
 */
public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

    /**
     * Fewer states than the real enum; only OPENED is open here.
     */
    public boolean isOpened() {
        return this == OPENED;
    }
}
