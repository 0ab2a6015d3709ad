package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook sign-in service: a session opens only when a Facebook account is
 * signed in on the device, which none is until setTestAccount puts one there. State changes reach
 * the status callbacks of the live UiLifecycleHelpers on the main thread.
 */
public class Session {
    private static Session active;
    private static GraphUser account;
    static final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    List<String> permissions;
    GraphUser user;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * The context is ignored here; the real Session loads cached token data with it.
     */
    public Session(Context context) {
    }

    /** The Facebook account signed in on the device; null for none. */
    public static void setTestAccount(GraphUser signedIn) {
        account = signedIn;
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public void open(List<String> permissions) {
        this.permissions = permissions;
        user = account;
        change(user == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED,
                user == null ? new Exception("no Facebook account signed in") : null);
    }

    public void closeAndClearTokenInformation() {
        user = null;
        change(SessionState.CLOSED, null);
    }

    private void change(SessionState newState, Exception exception) {
        state = newState;
        onMain(() -> {
            for (StatusCallback callback : new ArrayList<>(callbacks)) callback.call(this, newState, exception);
        });
    }
}
