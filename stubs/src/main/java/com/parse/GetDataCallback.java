package com.parse;

/**
 * Stand-in for the Parse user service: the answer to a file read (null exception on success), on the main thread.
 */
public interface GetDataCallback {
    void done(byte[] data, ParseException e);
}
