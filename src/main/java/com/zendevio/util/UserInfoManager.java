/*
 * Reads and writes a few boolean and integer settings in one private SharedPreferences file
 * through a lazily created singleton. setupContext must be called with a Context before any getter
 * or setter, because every accessor opens the preferences file through that stored context. Public
 * accessors lock on the instance and hand off to private helpers that fetch the file anew on each
 * call. Writes use apply.
 */
package com.zendevio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide holder for notification and device flags, stored in the "com.zendevio" private
 * preferences file.
 */
public class UserInfoManager {
  private static UserInfoManager instance = null;
  private String preferenceFileKey = "com.zendevio";
  /**
   * Null until setupContext runs; each later call to setupContext replaces it.
   */
  private Context context;
  /**
   * Keys under which each setting is stored. Renaming one leaves values already saved under the
   * old key unread.
   */
  private String audioNotificationsKey = "audio_notifications_key";
  private String vibrateNotificationsKey = "vibrate_notifications_key";
  private String timeBeforeAlertKey = "time_before_alert_key";
  private String removeBondingKey = "remove_bonding_key";
  private String asynchContractionsKey = "asynch_contractions_key";

  private UserInfoManager() {

  }

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized UserInfoManager getInstance() {
    if (instance == null) {
      instance = new UserInfoManager();
    }
    return instance;
  }

  public void setupContext(Context context) {
    this.context = context;
  }

  public void setAudioInNotifications(boolean audio) {
    synchronized (this) {
      setBoolForKey(audioNotificationsKey, audio);
    }
  }

  /**
   * Reads false when the flag has never been set.
   */
  public boolean asynchContractions() {
    synchronized (this) {
      return boolForKey(asynchContractionsKey);
    }
  }

  /**
   * Unlike the other flags, this one reads true until it is explicitly set to false.
   */
  public boolean removeBonding() {
    synchronized (this) {
      return boolForKeyTrue(removeBondingKey);
    }
  }

  /**
   * Reads false when the flag has never been set.
   */
  public boolean audioInNotifications() {
    synchronized (this) {
      return boolForKey(audioNotificationsKey);
    }
  }

  public void setVibrationInNotifications(boolean vibration) {
    synchronized (this) {
      setBoolForKey(vibrateNotificationsKey, vibration);
    }
  }

  public void setRemoveBondingFlag(boolean removeBonding) {
    synchronized (this) {
      setBoolForKey(removeBondingKey, removeBonding);
    }
  }

  public void setAsynchContractionsFlag(boolean asynchContractions) {
    synchronized (this) {
      setBoolForKey(asynchContractionsKey, asynchContractions);
    }
  }

  /**
   * Reads false when the flag has never been set.
   */
  public boolean vibrationInNotifications() {
    synchronized (this) {
      return boolForKey(vibrateNotificationsKey);
    }
  }

  public void setTimeBeforeAlert(int timeInSecs) {
    synchronized (this) {
      setIntForKey(timeBeforeAlertKey, timeInSecs);
    }
  }

  public int getTimeBeforeAlert() {
    synchronized (this) {
      // Returns 3 when no value has been stored yet.
      return intForKey(timeBeforeAlertKey, 3);
    }
  }

  private void setBoolForKey(String key, boolean value) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(key, value);
    // apply updates the in-memory copy at once and writes to disk in the background, so a read
    // right after this sees the new value.
    editor.apply();
  }

  private boolean boolForKey(String key) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    return sp.getBoolean(key, false);
  }

  private boolean boolForKeyTrue(String key) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    return sp.getBoolean(key, true);
  }

  private void setStringForKey(String key, String value) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(key, value);
    editor.apply();
  }

  private String stringForKey(String key) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    return sp.getString(key, "");
  }

  private void setIntForKey(String key, int value) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  private int intForKey(String key, int defaultValue) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    return sp.getInt(key, defaultValue);
  }

  private int intForKey(String key) {
    SharedPreferences sp = this.context.getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    return sp.getInt(key, 0); // 0 is the default value
  }
}
