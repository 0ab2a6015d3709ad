/*
 * Wraps SharedPreferences in the library's fluent preferences base class and exposes one typed
 * string editor, bound to the last_login_email key, for the last login email.
 */
package com.zendevio.util;

import android.content.SharedPreferences;

import com.tale.prettysharedpreferences.PrettySharedPreferences;
import com.tale.prettysharedpreferences.StringEditor;

public class PrefManager extends PrettySharedPreferences<PrefManager> {

  private static final String EMAIL_KEY = "last_login_email";

  public PrefManager(SharedPreferences sharedPreferences) {
    super(sharedPreferences);
  }

  public StringEditor<PrefManager> email() {
    return getStringEditor(EMAIL_KEY);
  }
}
