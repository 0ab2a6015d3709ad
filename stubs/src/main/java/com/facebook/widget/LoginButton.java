package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook sign-in service's login button: a press opens a new active session
 * with the permissions asked for.
 */
public class LoginButton extends Button {
    private List<String> permissions = Collections.emptyList();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always logs in; the real one toggles.
        setOnClickListener(v -> {
            Session session = new Session(context);
            Session.setActiveSession(session);
            session.open(permissions);
        });
    }

    public void setPublishPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
