package com.parse;

/**
 * Stand-in for the Parse user service: the error an answer carries.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
