/*
 * Checks plan-screen rules, using helpers statically imported from PlanTest. The rules cover the
 * change-password form, the pan and zoom bounds of TouchImageView, and EditPictureFragment's
 * cutout check. They also cover ImageUtils orientation reading, decoding and circle cropping, and
 * pods read from the database when the stimulation service is created. Further checks cover the
 * avatar and its fallback, the muscle lists of two programs, and the do-list strings. Tests that
 * decode real pixels use native graphics mode. Host.Running resets shared state before each test.
 */
package com.zendevio;

import static com.zendevio.PlanTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.zendevio.db.ZendeVioDbHelper;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.activities.RestorePasswordActivity;
import com.zendevio.ui.fragments.EditPictureFragment;
import com.zendevio.ui.fragments.SelectMuscleFragment;
import com.zendevio.ui.views.ShowHidePasswordView;
import com.zendevio.ui.views.TouchImageView;
import com.zendevio.util.ImageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

	Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final Host.Running host = new Host.Running();

	@Test
	public void passwordRules_forgotShowHideAndEightCharactersByKeyboardAction() {
		String email = signUp("male", null);
		PlanActivity a = plan();
		// The avatar opens the profile, and the password shell opens the change-password form.
		click(a.findViewById(android.R.id.content), R.id.avatar_parent);
		click(top(a).getView(), R.id.error_shell_password);
		View v = top(a).getView();
		EditText current = v.findViewById(R.id.current_password);
		TextView toggle = v.findViewById(R.id.show_hide_forgot_button);
		TextView fresh = ((ShowHidePasswordView) v.findViewById(R.id.new_password)).getPasswordView();
		// With the current password empty, the toggle acts as "forgot" and starts the restore
		// screen.
		click(v, R.id.show_hide_forgot_button);
		assertEquals(RestorePasswordActivity.class.getName(), next(a));

		// With text present the toggle reads "show"; a tap switches it to "hide" and unmasks the
		// field, and clearing the text brings back "forgot".
		current.setText("password1");
		assertEquals(a.getString(R.string.show), toggle.getText().toString());
		toggle.performClick();
		assertEquals(a.getString(R.string.hide), toggle.getText().toString());
		assertTrue(current.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		current.setText("");
		assertEquals(a.getString(R.string.forgot), toggle.getText().toString());

		current.setText("password1");
		fresh.setText("1234567");
		// The editor action saves. Seven characters keep the error shown, eight clear it, and the
		// new password then signs in, so eight is the minimum.
		current.onEditorAction(R.id.save_new_password);
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.error_shell_password).findViewById(R.id.errorText).getVisibility());
		fresh.setText("12345678");
		current.onEditorAction(R.id.save_new_password);
		idle();
		assertEquals(View.GONE, v.findViewById(R.id.error_shell_password).findViewById(R.id.errorText).getVisibility());
		assertNotNull(logIn(email, "12345678"));
	}

	@Test
	public void cutoutBounds_panAndZoomStayOnTheImage() {
		// The view is 300x300, and the bitmap 400x200 is wider than tall.
		TouchImageView image = new TouchImageView(app, null);
		image.layout(0, 0, 300, 300);
		image.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		// The zoomed rect is in fractions of the image. Fully fitted it spans 0..1, and a drag at
		// that zoom moves nothing.
		assertEquals(new RectF(0, 0, 1, 1), image.getZoomedRect());
		drag(image, 100, 100);
		assertEquals(new RectF(0, 0, 1, 1), image.getZoomedRect());
		pinch(image, 50, 1000);
		pinch(image, 50, 1000);
		RectF max = image.getZoomedRect();
		// At full zoom the view shows 0.2 of 400 px by 0.4 of 200 px, an 80x80 square matching the
		// square view.
		assertEquals(0.2f, max.width(), 0.001f);
		assertEquals(0.4f, max.height(), 0.001f);
		// Drags far past either edge clamp the rect to the image bounds.
		drag(image, 2000, 2000);
		assertEquals(0f, image.getZoomedRect().left, 0f);
		assertEquals(0f, image.getZoomedRect().top, 0f);
		drag(image, -3000, -3000);
		assertEquals(1f, image.getZoomedRect().right, 0f);
		assertEquals(1f, image.getZoomedRect().bottom, 0f);

		EditPictureFragment edit = new EditPictureFragment();
		// A cutout with a negative left or top is rejected.
		assertTrue(edit.checkCutoutRect(new Rect(0, 0, 10, 10)));
		assertFalse(edit.checkCutoutRect(new Rect(-1, 0, 10, 10)));
		assertFalse(edit.checkCutoutRect(new Rect(0, -1, 10, 10)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageUtils_orientationsDecodingAndCircles() throws Exception {
		Uri wide = png(400, 200, Color.BLUE), media = Uri.parse("content://gallery/images/7");
		// The content URI gets a stream of the wide PNG and a cursor whose ORIENTATION column
		// holds 90.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(media, () -> {
			try {
				return new FileInputStream(wide.getPath());
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		});
		shadowOf(app.getContentResolver()).setCursor(media, new BaseCursor() {
			public int getColumnIndex(String column) {
				return MediaStore.Images.ImageColumns.ORIENTATION.equals(column) ? 0 : -1;
			}

			public boolean moveToFirst() {
				return true;
			}

			public int getInt(int column) {
				return 90;
			}

			public void close() {
			}
		});
		assertEquals(90, ImageUtils.getOrientation(app, media));
		PlanActivity a = plan();
		a.getFragmentManager().beginTransaction().add(R.id.fragment_holder, EditPictureFragment.newInstance(media)).commit();
		idle();
		ImageView shown = top(a).getView().findViewById(R.id.editing_picture);
		// A 90-degree turn shows the 400x200 image as 200 wide and 400 high.
		assertEquals(200, shown.getDrawable().getIntrinsicWidth());
		assertEquals(400, shown.getDrawable().getIntrinsicHeight());

		File jpeg = new File(app.getCacheDir(), "turned.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Each row is an EXIF tag and the degrees expected from it, written in turn into the same
		// JPEG.
		for (int[] tag : new int[][]{{ExifInterface.ORIENTATION_ROTATE_180, 180}, {ExifInterface.ORIENTATION_ROTATE_270, 270}, {ExifInterface.ORIENTATION_NORMAL, 0}}) {
			ExifInterface exif = new ExifInterface(jpeg.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(tag[0]));
			exif.saveAttributes();
			assertEquals(tag[1], ImageUtils.getOrientation(app, Uri.fromFile(jpeg)));
		}
		// A missing file gives orientation 0.
		assertEquals(0, ImageUtils.getOrientation(app, Uri.fromFile(new File(app.getCacheDir(), "none.jpg"))));
		a.getFragmentManager().beginTransaction().add(R.id.fragment_holder, EditPictureFragment.newInstance(Uri.fromFile(new File(app.getCacheDir(), "none.jpg")))).commit();
		idle();
		// For a missing file, tapping choose leaves an EditPictureFragment on top.
		click(top(a).getView(), R.id.choose_button);
		assertTrue(top(a) instanceof EditPictureFragment);

		a.getFragmentManager().beginTransaction().add(R.id.fragment_holder, EditPictureFragment.newInstance(png(4096, 8, Color.BLUE))).commit();
		idle();
		shown = top(a).getView().findViewById(R.id.editing_picture);
		// A 4096-pixel-wide image is shown at 2048 pixels wide.
		assertEquals(2048, shown.getDrawable().getIntrinsicWidth());

		byte[] junk = {1, 2, 3};
		// Three bytes that are no image decode to null, and a null bitmap encodes to null.
		assertNull(ImageUtils.bitmapFromBytes(junk));
		assertNull(ImageUtils.circleCroppedBitmapBytesFromBytes(junk));
		assertNull(ImageUtils.bytesFromBitmap(null));
		Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		Bitmap circle = ImageUtils.bitmapFromBytes(ImageUtils.circleCroppedBitmapBytesFromBytes(ImageUtils.bytesFromBitmap(source)));
		// A 60x40 source crops to a 40x40 circle, the shorter side. Its corner is transparent and
		// its centre keeps the source colour.
		assertEquals(40, circle.getWidth());
		assertEquals(40, circle.getHeight());
		assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
		assertEquals(Color.BLUE, circle.getPixel(20, 20));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void planRules_storedPodsAvatarFileAndGroups() throws Exception {
		ContentValues pod = new ContentValues();
		pod.put("deviceAddress", "00:DE:00:00:00:09");
		pod.put("devicePin", "1234");
		pod.put("deviceName", "device-R");
		SQLiteDatabase db = new ZendeVioDbHelper(app).getWritableDatabase();
		// A pod row is written straight to the devices table; creating the service on rebind reads
		// it, giving one device.
		db.insert("devices", null, pod);
		db.close();
		Host.bindStimulationService();
		assertEquals(1, GlobalStaticData.numDevices);

		signUp("female", null);
		Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ParseUser.getCurrentUser().put("avatar", new ParseFile("avatar.png", ImageUtils.bytesFromBitmap(picture)));
		PlanActivity a = plan();
		// The avatar file is decoded onto the screen, and the same bitmap is cached in the
		// application.
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.avatar)).getDrawable()).getBitmap();
		assertEquals(Color.GREEN, shown.getPixel(15, 15));
		assertSame(shown, PowerDotApplication.getInstance().getUserAvatar());
		((LinearLayout) a.findViewById(R.id.program_list)).getChildAt(0).performClick();
		// The first program entry opens muscle selection.
		idle();
		assertTrue(top(a) instanceof SelectMuscleFragment);

		// The cache is cleared, so the undecodable file falls back to the female default avatar.
		PowerDotApplication.getInstance().setUserAvatar(null);
		ParseUser.getCurrentUser().put("avatar", new ParseFile("avatar.png", new byte[]{1, 2, 3}));
		a = plan();
		assertEquals(R.drawable.woman_avatar, res(a.findViewById(R.id.avatar)));

		// Both programs list two muscle groups, the second being QUADS.
		for (EnumPrograms emc : new EnumPrograms[]{EnumPrograms.EMC_TEST, EnumPrograms.EMC_TEST_C}) {
			a.getFragmentManager().beginTransaction().add(R.id.fragment_holder, SelectMuscleFragment.newInstance(emc)).commit();
			idle();
			ListView list = top(a).getView().findViewById(R.id.listView);
			assertEquals(2, list.getCount());
			assertEquals(EnumMuscleGroups.QUADS, list.getItemAtPosition(1));
		}

		// Host.start does not reset this flag, so the test sets it back to false after use.
		GlobalStaticData.asynchModeEnabled = true;
		assertEquals(strings(R.string.dos6, R.string.dos10), dos(EnumPrograms.STRENGTH, EnumMuscleGroups.BICEPS, 2));
		GlobalStaticData.asynchModeEnabled = false;
		assertEquals(strings(R.string.dos6), dos(EnumPrograms.STRENGTH, EnumMuscleGroups.BICEPS, 0));
	}
}
