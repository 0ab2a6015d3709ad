package com.tale.prettysharedpreferences;

import android.content.SharedPreferences;

/**
 * Stand-in for the typed SharedPreferences wrapper library: per-key editors over the given
 * SharedPreferences; their puts are gathered in one edit that apply() writes.
 */
public class PrettySharedPreferences<T extends PrettySharedPreferences<T>> {
    final SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public PrettySharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @SuppressWarnings("unchecked")
    protected StringEditor<T> getStringEditor(String key) {
        return new StringEditor<>((T) this, key);
    }

    SharedPreferences.Editor editor() {
        if (editor == null) editor = sharedPreferences.edit();
        return editor;
    }

    public void apply() {
        editor().apply();
        editor = null;
    }
}
