package com.parse;

/**
 * Stand-in for the Parse user service: the answer to a save (null exception on success), on the main thread.
 */
public interface SaveCallback {
    void done(ParseException e);
}
