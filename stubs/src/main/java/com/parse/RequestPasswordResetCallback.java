package com.parse;

/**
 * Stand-in for the Parse user service: the answer to a password reset request (null exception on success), on the main thread.
 */
public interface RequestPasswordResetCallback {
    void done(ParseException e);
}
