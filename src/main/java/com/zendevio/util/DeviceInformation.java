package com.zendevio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendevio.PowerDotApplication;

/**
 * Reads the connection state through the application singleton, so no Context needs to be passed
 * in.
 */
public class DeviceInformation {

  public static boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) PowerDotApplication.getInstance()
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	  // Only an active network that is connected counts, not one still connecting.
	  return activeNetwork != null && activeNetwork.isConnected();
  }
}
