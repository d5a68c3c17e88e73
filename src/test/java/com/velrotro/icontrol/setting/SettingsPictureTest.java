/*
 * Plays the other app's part for the picture popups of the device editor and the settings screen.
 * camera() checks the capture intent and writes a JPEG at its output path; gallery() writes a JPEG
 * and sets the provider's static path to it; answer() delivers the result around a pause and a
 * resume. The provider is registered under the media authority before each test, so a picked URI
 * under that authority resolves to the written file. The checks look at whether the image views
 * hold a bitmap and at the paths stored with the device after done.
 */
package com.velrotro.icontrol.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.velrotro.icontrol.activity.setting.EditDeviceActivity;
import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 3: the device picture and the home background, from the camera or the gallery. Both are
 * other apps: the test answers their intents, writing the photo where the app asked, and serving
 * the picked image's row from a media-store provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPictureTest extends SettingsScreens {

	/** The gallery's media store: every picked row points at {@link #path}. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so gallery() can set it and the instance Robolectric builds reads it on the next
		 * query.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection and selection are ignored: every query gets one row with a
			// single DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Under the media authority registered below, so a query on it reaches MediaStoreProvider.
	 */
	private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	@Before
	public void hosts() {
		// Reports external storage as mounted before any screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered again before each test, under the authority "media".
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
	}

	private static void photo(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 600 by 400 bitmap compressed to JPEG at quality 90, enough for the app to decode
			// an image.
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps a button of the picture popup and returns what it started. */
	private IntentForResult choose(Activity activity, int button) {
		// The popup is the latest one the app showed; its button starts the other app for a
		// result.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The camera: writes the photo where it was asked to, or is cancelled. */
	private static File camera(IntentForResult shot, boolean taken) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera uses request code 1, the gallery 0.
		assertEquals(1, shot.requestCode);
		// The photo goes to the path of the URI the app passed as EXTRA_OUTPUT.
		File file = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		if (taken) {
			photo(file);
		}
		return file;
	}

	/** The gallery: picks a stored image, or is cancelled. */
	private File gallery(IntentForResult pick) throws Exception {
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals(0, pick.requestCode);
		// The picked file is written in the app's external files dir, and the provider's DATA
		// column will point at it.
		File file = new File(app.getExternalFilesDir(null), "beach.jpg");
		photo(file);
		MediaStoreProvider.path = file.getPath();
		return file;
	}

	/** The other app runs while the screen is paused, then answers. */
	private static void answer(ActivityController<?> screen, IntentForResult request, int result, Intent data) {
		// The screen is paused while the other app runs, and the result arrives before resume, as
		// on a device.
		screen.pause();
		shadowOf(screen.get()).receiveResult(request.intent, result, data);
		screen.resume();
		// Runs work the result handler posted.
		idle();
	}

	private static boolean shows(Activity activity, int id) {
		Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
		// Only a BitmapDrawable holding a bitmap counts as a shown picture; any other drawable, or
		// none, does not.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
	}

	@Test
	public void cameraAndGalleryPicturesShowAndDoneStoresThem() throws Exception {
		ActivityController<EditDeviceActivity> screen = editDevice();
		EditDeviceActivity edit = screen.get();
		tap(edit, R.id.picture_layout);
		IntentForResult shot = choose(edit, R.id.btn_takePhoto);
		File icon = camera(shot, true);
		// No data intent: the camera's answer is the file it wrote.
		answer(screen, shot, Activity.RESULT_OK, null);
		assertTrue(shows(edit, R.id.showImageView));

		tap(edit, R.id.layout_home_bg);
		IntentForResult pick = choose(edit, R.id.btn_photoLibrary);
		File background = gallery(pick);
		// The pick answer carries only the content URI; the file path comes from the provider.
		answer(screen, pick, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertTrue(shows(edit, R.id.showImageView4Home2));

		tap(edit, R.id.base_righttopbtn);
		assertStarted(edit, SettingActivity.class);
		// Done stores the camera file's path as the icon and the gallery file's path as the
		// background.
		assertEquals(icon.getPath(), stored().getIconPath());
		assertEquals(background.getPath(), stored().getBgPath());
	}

	@Test
	public void cancellingTheCameraOrTheGalleryKeepsTheStoredPictures() throws Exception {
		// An icon stored before the screen opens must show, and must survive both cancels.
		File icon = new File(app.getExternalFilesDir(null), "icon.jpg");
		photo(icon);
		DeviceInfo device = MyApplication.activeDevice;
		device.saveIconPath(icon.getPath());
		DeviceDatabase.getInstance().updateDevice(device);

		ActivityController<EditDeviceActivity> screen = editDevice();
		EditDeviceActivity edit = screen.get();
		assertTrue(shows(edit, R.id.showImageView));
		tap(edit, R.id.picture_layout);
		IntentForResult shot = choose(edit, R.id.btn_takePhoto);
		File prepared = camera(shot, false);
		answer(screen, shot, Activity.RESULT_CANCELED, null);
		// A cancelled shot leaves no file at the prepared path.
		assertFalse(prepared.exists());
		assertTrue(shows(edit, R.id.showImageView));

		tap(edit, R.id.layout_home_bg);
		IntentForResult pick = choose(edit, R.id.btn_photoLibrary);
		answer(screen, pick, Activity.RESULT_CANCELED, null);
		assertFalse(shows(edit, R.id.showImageView4Home2));

		tap(edit, R.id.base_righttopbtn);
		assertEquals(icon.getPath(), stored().getIconPath());
		assertEquals("", stored().getBgPath());
	}

	@Test
	public void aPickThatNoProviderAnswersChangesNoPicture() throws Exception {
		ActivityController<EditDeviceActivity> screen = editDevice();
		EditDeviceActivity edit = screen.get();
		tap(edit, R.id.layout_home_bg);
		IntentForResult pick = choose(edit, R.id.btn_photoLibrary);
		// No provider serves the gone authority, so even a successful result with this URI changes
		// no picture.
		answer(screen, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/images/7")));
		assertFalse(shows(edit, R.id.showImageView4Home2));
		tap(edit, R.id.base_righttopbtn);
		assertEquals("", stored().getBgPath());
	}

	@Test
	public void cancellingTheGalleryAfterACameraShotKeepsTheShot() throws Exception {
		ActivityController<EditDeviceActivity> screen = editDevice();
		EditDeviceActivity edit = screen.get();
		tap(edit, R.id.picture_layout);
		IntentForResult shot = choose(edit, R.id.btn_takePhoto);
		File icon = camera(shot, true);
		answer(screen, shot, Activity.RESULT_OK, null);
		tap(edit, R.id.layout_home_bg);
		answer(screen, choose(edit, R.id.btn_photoLibrary), Activity.RESULT_CANCELED, null);
		// The gallery's cancel must not remove the earlier shot.
		assertTrue(icon.exists());
		tap(edit, R.id.base_righttopbtn);
		assertEquals(icon.getPath(), stored().getIconPath());

		// The same check on the settings screen's home background, which also takes camera shots.
		ActivityController<SettingActivity> settings = open(edit, SettingActivity.class);
		tap(settings.get(), R.id.layout_home_bg);
		shot = choose(settings.get(), R.id.btn_takePhoto);
		File background = camera(shot, true);
		answer(settings, shot, Activity.RESULT_OK, null);
		tap(settings.get(), R.id.layout_home_bg);
		answer(settings, choose(settings.get(), R.id.btn_photoLibrary), Activity.RESULT_CANCELED, null);
		assertTrue(background.exists());
	}

	@Test
	public void theSettingsHomeBackgroundShowsAPickAndSurvivesACancel() throws Exception {
		// The home screen's top-right button opens the settings.
		main.findViewById(R.id.base_righttopbtn).performClick();
		ActivityController<SettingActivity> screen = open(main, SettingActivity.class);
		SettingActivity settings = screen.get();
		tap(settings, R.id.layout_home_bg);
		// The cancel leaves no bitmap, and the later pick still shows.
		answer(screen, choose(settings, R.id.btn_photoLibrary), Activity.RESULT_CANCELED, null);
		assertFalse(shows(settings, R.id.showImageView4Home));

		tap(settings, R.id.layout_home_bg);
		IntentForResult pick = choose(settings, R.id.btn_photoLibrary);
		gallery(pick);
		answer(screen, pick, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertTrue(shows(settings, R.id.showImageView4Home));
	}
}
