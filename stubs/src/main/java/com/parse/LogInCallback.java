package com.parse;

/**
 * Stand-in for the Parse user service: the answer to a log-in (null exception on success), on the main thread.
 */
public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
