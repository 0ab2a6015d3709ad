/*
 * Keeps id, email, names and gender in a map; getProperty gives null for any other key.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook sign-in service: a user as the graph describes it.
 */
public class GraphUser {
    private final Map<String, Object> properties = new HashMap<>();

    public GraphUser(String id, String email, String firstName, String lastName, String gender) {
        properties.put("id", id);
        properties.put("email", email);
        properties.put("first_name", firstName);
        properties.put("last_name", lastName);
        properties.put("gender", gender);
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public String getFirstName() {
        return (String) properties.get("first_name");
    }

    public String getLastName() {
        return (String) properties.get("last_name");
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
