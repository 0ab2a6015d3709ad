package com.facebook;

/**
 * Stand-in for the Facebook sign-in service: the answer to a graph request.
 */
public class Response {
    private final Exception error;

    Response(Exception error) {
        this.error = error;
    }

    /**
     * The real Response returns a FacebookRequestError here.
     */
    public Exception getError() {
        return error;
    }
}
