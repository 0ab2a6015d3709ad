package com.tale.prettysharedpreferences;

/**
 * Stand-in for the typed SharedPreferences wrapper library: the editor of one string key.
 */
public class StringEditor<T extends PrettySharedPreferences<T>> {
    private final T owner;
    private final String key;

    StringEditor(T owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public T put(String value) {
        owner.editor().putString(key, value);
        return owner;
    }

    public String getOr(String defaultValue) {
        return owner.sharedPreferences.getString(key, defaultValue);
    }
}
