/*
 * The Application subclass that runs first in the process. onCreate records the singleton and the
 * screen width, then copies two user settings from UserInfoManager into GlobalStaticData flags. It
 * builds the Dagger graph that inject() uses, stores the Bluetooth adapter in GlobalStaticData and
 * starts Amplitude. Other code reads these statics, so they hold their values only after onCreate
 * has run. The object also keeps the user's avatar bitmap in memory and can close a Facebook
 * session on logout.
 */
package com.zendevio;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.amplitude.api.Amplitude;
import com.facebook.Session;
import com.zendevio.modules.TestModule;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.util.UserInfoManager;

import dagger.ObjectGraph;

/**
 * Sets up the process-wide state at start and keeps the user's avatar.
 */
public class PowerDotApplication extends Application {

    /**
     * Screen width in pixels.
     */
    public static int width;
    /**
     * Null until onCreate runs, so getInstance() returns null before the application is created.
     */
    private static PowerDotApplication instance;
    private ObjectGraph objectGraph;
    private Bitmap userAvatar;

    public static PowerDotApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        width = getResources().getDisplayMetrics().widthPixels;
        // The context is handed to the manager before its settings are read on the next two lines.
        UserInfoManager.getInstance().setupContext(this);
        GlobalStaticData.asynchModeEnabled = UserInfoManager.getInstance().asynchContractions();
        GlobalStaticData.removeBondBeforeConnect = UserInfoManager.getInstance().removeBonding();
        // inject() below uses this graph; before this line runs the field is null and inject
        // throws a NullPointerException.
        objectGraph = ObjectGraph.create(new TestModule(this));
        GlobalStaticData.bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key));
    }

    public void inject(Object target) {
        objectGraph.inject(target);
    }

    public Bitmap getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(Bitmap userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Closes the Facebook session and clears its token.
     */
    public static void callFacebookLogout(Context context) {
        // When no session is active, a new one is made and set active, so the close-and-clear call
        // below always has a session to act on.
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(context);
            Session.setActiveSession(session);
        }
        session.closeAndClearTokenInformation();
    }
}
