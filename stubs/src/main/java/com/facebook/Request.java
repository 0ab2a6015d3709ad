package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook sign-in service: the /me request, answered on the main thread from the
 * account behind an open session (its email only when the session was granted "email").
 */
public class Request {
    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * No network here: answered from the session on the main looper.
     */
    public void executeAsync() {
        Session.onMain(() -> {
            GraphUser user = session.isOpened() ? session.user : null;
            if (user == null) {
                callback.onCompleted(null, new Response(new Exception("the session is not open")));
                return;
            }
            String email = session.permissions.contains("email") ? (String) user.getProperty("email") : null;
            callback.onCompleted(new GraphUser(user.getId(), email, user.getFirstName(), user.getLastName(), (String) user.getProperty("gender")), new Response(null));
        });
    }
}
