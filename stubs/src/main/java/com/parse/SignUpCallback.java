package com.parse;

/**
 * Stand-in for the Parse user service: the answer to a sign-up (null exception on success), on the main thread.
 */
public interface SignUpCallback {
    void done(ParseException e);
}
