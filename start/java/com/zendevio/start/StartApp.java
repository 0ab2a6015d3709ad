/*
 * Starts Host, finds the app's launcher activity through the package manager's launch intent and
 * brings it up, then prints what is running. It then draws the window's decor view into a bitmap,
 * saves it as a PNG and stops Host.
 */
package com.zendevio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zendevio.Host;
import com.zendevio.stubs.StandInPod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app as its host would, under Robolectric, and writes target/start.png.
 * Not part of the test run (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.start();
		// Built before the launcher starts; here only its name and address are printed.
		StandInPod pod = new StandInPod("00:11:22:33:44:55", "-R");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// visible() attaches the window, which lays out the decor view and gives it the size the
		// bitmap takes.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Runs every task posted to the main looper, so the screen is settled before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("started application " + app.getClass().getName());
		System.out.println("started launcher activity " + launcher.getName());
		System.out.println("stimulation service bound on request: " + Host.service.get().getClass().getName());
		System.out.println("stand-in pod in range: " + pod.name + " " + pod.address);
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Under the native graphics mode, drawing onto this canvas puts real pixels into the
		// bitmap.
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder is missing.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
		Host.stop();
	}
}
