/*
 * Sign-up checks only that the username is free and accepts a missing username or password, which
 * Parse rejects; log-in answers with a new copy of the stored user.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Parse user service: a process-wide in-memory store of signed-up users, keyed by
 * username. The current user is a fresh unsaved one until a log-in or sign-up, and again after
 * logOut(). Answers come on the main thread. Passwords are kept apart: a user object holds one only
 * between setPassword() and its sign-up or save, which stores it (a save without one keeps it).
 */
public class ParseUser {
    private static final Map<String, ParseUser> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static ParseUser current = new ParseUser();
    private final Map<String, Object> data = new HashMap<>();
    private String password;
    private boolean signedUp;

    static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private ParseUser copy() {
        ParseUser user = new ParseUser();
        user.data.putAll(data);
        user.signedUp = true;
        return user;
    }

    /**
     * Never null here: before any log-in or sign-up, and after logOut(), this is a new unsaved
     * user, where Parse gives null.
     */
    public static ParseUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = new ParseUser();
    }

    public static void logInInBackground(String username, String password, LogInCallback callback) {
        onMain(() -> {
            ParseUser stored = users.get(username);
            if (stored == null || !password.equals(passwords.get(username)))
                callback.done(null, new ParseException("invalid login parameters"));
            else
                callback.done(current = stored.copy(), null);
        });
    }

    /**
     * Sends no email.
     */
    public static void requestPasswordResetInBackground(String email, RequestPasswordResetCallback callback) {
        onMain(() -> {
            for (ParseUser stored : users.values())
                if (email.equals(stored.getEmail())) {
                    callback.done(null);
                    return;
                }
            callback.done(new ParseException("no user found with email " + email));
        });
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        return typed(key, String.class);
    }

    public Date getDate(String key) {
        return typed(key, Date.class);
    }

    public ParseFile getParseFile(String key) {
        return typed(key, ParseFile.class);
    }

    private <V> V typed(String key, Class<V> type) {
        Object value = data.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public void signUpInBackground(SignUpCallback callback) {
        onMain(() -> {
            String username = getString("username");
            if (users.containsKey(username)) {
                callback.done(new ParseException("username " + username + " already taken"));
                return;
            }
            signedUp = true;
            users.put(username, copy());
            passwords.put(username, password);
            password = null;
            current = this;
            callback.done(null);
        });
    }

    public void saveInBackground(SaveCallback callback) {
        onMain(() -> {
            if (!signedUp) {
                callback.done(new ParseException("a user must sign up before it is saved"));
                return;
            }
            users.put(getString("username"), copy());
            if (password != null)
                passwords.put(getString("username"), password);
            password = null;
            callback.done(null);
        });
    }
}
