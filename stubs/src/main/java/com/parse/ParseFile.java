package com.parse;

/**
 * Stand-in for a file of the Parse user service: keeps its bytes in memory, and the user record
 * that points to it keeps it for later reads.
 */
public class ParseFile {
    private final byte[] data;

    public ParseFile(String name, byte[] data) {
        this.data = data;
    }

    /**
     * Nothing is uploaded, unlike Parse.
     */
    public void saveInBackground(SaveCallback callback) {
        ParseUser.onMain(() -> callback.done(null));
    }

    public void getDataInBackground(GetDataCallback callback) {
        ParseUser.onMain(() -> callback.done(data, data == null ? new ParseException("file has no data") : null));
    }
}
