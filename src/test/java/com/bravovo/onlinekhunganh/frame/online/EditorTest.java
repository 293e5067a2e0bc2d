/*
 * Robolectric tests that drive the gallery and the bundled editors as a user would: tap a frame,
 * start the editor from the recorded intent, then run editorJobs on it. Helpers build
 * multi-pointer MotionEvents, find pager fragments by their FragmentPagerAdapter tag, find views
 * by id name, and sample bitmap pixels. FakeMedia answers the media store calls, and
 * FakeMedia.waitFor lets background loads finish. OnlineTest reuses these helpers.
 */
package com.bravovo.onlinekhunganh.frame.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Colours of the picked photo and the captured photo, later checked at slot centres. GRAY
	 * makes FakeMedia.write produce a greyscale PNG.
	 */
	static final int PICKED = Color.GRAY, TAKEN = Color.GREEN;

	@Before
	public void setUp() {
		// Resets the media rows, so each test's row ids start again at 0.
		FakeMedia.register();
	}

	static File storage(String path) {
		// Appends the path with no separator, so it must begin with a slash, as
		// Spl.DefaultFolderName does.
		return new File(Environment.getExternalStorageDirectory() + path);
	}

	/** Starts the launcher with its tabs in place. */
	static MainOpenFrame gallery() {
		MainOpenFrame gallery = Robolectric.buildActivity(MainOpenFrame.class).setup().get();
		// Runs the tasks posted during setup, so the pager's fragments exist before grid() looks
		// them up.
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	/** Opens the gallery and taps the frame, as a user does; returns the gallery. */
	static MainOpenFrame tapFrame(int tab, int index) {
		MainOpenFrame gallery = gallery();
		GridView grid = grid(gallery, tab);
		// Goes through performItemClick, so the grid's OnItemClickListener receives both position
		// and id equal to index.
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
		return gallery;
	}

	static GridView grid(MainOpenFrame gallery, int tab) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". Every tab
		// can be found because the gallery keeps all pages alive.
		return (GridView) gallery.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listView1);
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		// Builds the activity class named in the intent, passing that intent, so its extras reach
		// onCreate.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static int center(View view) {
		// Returns 0 until a BitmapDrawable is set, so waitFor keeps polling instead of failing on
		// the cast.
		if (!(((ImageView) view).getDrawable() instanceof BitmapDrawable)) return 0;
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int edge(View view) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		// Samples the pixel two columns in from the left at half height, where the tests expect
		// the frame's own colour.
		return bitmap.getPixel(2, bitmap.getHeight() / 2);
	}

	static View find(Activity activity, String name) {
		// Resolves the id by name at run time, so callers can build names such as "contain_view" +
		// slots.
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	static void touch(View view, int action, float... xy) {
		// xy holds one x, y pair per pointer, and pointer i gets id i. For example, four numbers
		// make a two-pointer event.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Coordinates are in the view's own space. The zeros and ones fill meta state, button
		// state, x and y precision, device, edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Everything an editor with the frame and slots offers: pick (a black-and-white photo), camera,
	 * moving a photo, save, review and back.
	 */
	static void editorJobs(Activity editor, int slots, int frameColor) throws Exception {
		ShadowActivity shadow = shadowOf(editor);
		final View frame = editor.findViewById(R.id.view_frame);
		// The frame loads in the background, so the test waits for its colour before tapping
		// anything.
		FakeMedia.waitFor(() -> edge(frame) == frameColor);

		find(editor, "contain_view1_click").performClick();
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a FakeMedia row for a grey photo; the slot's click view must then
		// be hidden.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMedia.photo(PICKED)));
		assertFalse(find(editor, "contain_view1_click").isShown());
		final View photo = ((ViewGroup) find(editor, "contain_view1")).getChildAt(0);
		FakeMedia.waitFor(() -> center(photo) == PICKED);
		// One finger moving from (10, 10) to (30, 50) translates the photo by (20, 40).
		touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(photo, MotionEvent.ACTION_MOVE, 30, 50);
		assertEquals(20f, photo.getTranslationX(), 0.01f);
		assertEquals(40f, photo.getTranslationY(), 0.01f);
		// The second pointer goes down at index 1. Both points pass through the photo's matrix, so
		// the move above leaves their spacing at 130 - 30 = 100.
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 50, 130, 50);
		touch(photo, MotionEvent.ACTION_MOVE, 30, 50, 230, 50);
		// The second finger moves to x = 230, giving a spacing of 200, so the scale becomes 1 ×
		// 200 / 100 = 2.
		assertEquals(2f, photo.getScaleX(), 0.01f);

		// The camera fills the slot tapped last, though its pick was cancelled. A cancelled capture
		// leaves that slot as it was and drops its empty row.
		find(editor, "contain_view" + slots + "_click").performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		ViewGroup last = (ViewGroup) find(editor, "contain_view" + slots);
		View before = last.getChildAt(0);
		editor.findViewById(R.id.btn_select_camera).performClick();
		Intent cancelled = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertSame(before, last.getChildAt(0));
		// A null path means the row that FakeMedia.insert made for that capture's output was
		// deleted.
		assertNull(FakeMedia.path((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		editor.findViewById(R.id.btn_select_camera).performClick();
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Writes the green photo to the file the capture's output row points at, as a camera app
		// would.
		FakeMedia.write(new File(FakeMedia.path((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), TAKEN);
		// The editor is recreated while the camera is in front.
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(editor, state);
		// The result below reaches this new instance, so the target slot and the output row must
		// survive in the saved state.
		editor = Robolectric.buildActivity(editor.getClass(), editor.getIntent()).setup(state).get();
		shadow = shadowOf(editor);
		final View again = editor.findViewById(R.id.view_frame);
		FakeMedia.waitFor(() -> edge(again) == frameColor);
		// The capture result carries no data, so the editor can only use the output row it kept.
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		assertFalse(find(editor, "contain_view" + slots + "_click").isShown());
		final View taken = ((ViewGroup) find(editor, "contain_view" + slots)).getChildAt(0);
		FakeMedia.waitFor(() -> center(taken) == TAKEN);

		editor.findViewById(R.id.btn_save).performClick();
		// Saving goes ahead only after the dialog's neutral button. It ends with a media scanner
		// broadcast, which waitFor watches for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		FakeMedia.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > 0);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		File saved = new File(scan.getData().getPath());
		// Saved photos go straight into the /PhotoFrame folder, named Photo_ followed by digits.
		assertEquals(storage(Spl.DefaultFolderName), saved.getParentFile());
		assertTrue(saved.getName().matches("Photo_\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
		// Picks the middle row of the bottom band when the height is split into slots equal bands.
		// For example, 2 slots give height × 3 / 4 and 3 slots give height × 5 / 6.
		int lastSlot = png.getHeight() * (2 * slots - 1) / (2 * slots);
		// At x = 4 the pixel must be the frame colour, and at the centre it must be the captured
		// photo.
		assertEquals(frameColor, png.getPixel(4, lastSlot));
		assertEquals(TAKEN, png.getPixel(png.getWidth() / 2, lastSlot));

		editor.findViewById(R.id.btn_review).performClick();
		// The button starts sdActivity.
		assertEquals(sdActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.exitapp), shadowOf(exit).getMessage());
		// The back key only asks. The editor keeps running until the dialog's neutral button is
		// pressed and the looper runs.
		assertFalse(editor.isFinishing());
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void galleryOpensTheSecondFrameOfTheSecondTabInMainHomeOff2() throws Exception {
		// Puts one downloaded frame in each zone folder, so each of the first three tabs lists 2
		// bundled + 1 = 3 frames.
		for (int zone = 1; zone <= 3; zone++) {
			storage(Spl.DefaultFolderName + Spl.DefaultFolderName + zone).mkdirs();
			FakeMedia.write(storage(Spl.DefaultFolderName + Spl.DefaultFolderName + zone + "/0.png"), Color.BLACK);
		}
		// Tab 1, index 1 is the second bundled frame of the two-slot tab.
		MainOpenFrame gallery = tapFrame(1, 1);
		// The first tab's view is created again, as when the pager detaches and attaches it.
		FragmentManager manager = gallery.getSupportFragmentManager();
		Fragment first = manager.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// Detaching and attaching rebuilds the first tab's view; its count must still be 3, not 4.
		manager.beginTransaction().detach(first).attach(first).commit();
		manager.executePendingTransactions();
		for (int tab = 0; tab < 3; tab++) {
			assertEquals(3, grid(gallery, tab).getAdapter().getCount());
		}
		// Tapping a frame closes the gallery and starts the editor.
		assertTrue(gallery.isFinishing());
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(MainHomeOff2.class.getName(), intent.getComponent().getClassName());
		editorJobs(start(intent), 2, 0xFFFB8C00);
	}

	@Test
	public void mainHomeOff1ShowsADownloadedFrame() throws Exception {
		File frame = storage(Spl.DefaultFolderName + Spl.DefaultFolderName + 1 + "/0.png");
		frame.getParentFile().mkdirs();
		// Copies the served frame1.png into zone 1's folder, so tab 0 lists it third, after its
		// two bundled frames.
		Files.copy(Paths.get("stubs/frameserver/frame1.png"), frame.toPath());
		MainOpenFrame gallery = tapFrame(0, 2);
		// Yellow is frame1.png's edge colour, the same one OnlineTest expects.
		editorJobs(start(shadowOf(gallery).getNextStartedActivity()), 1, Color.YELLOW);
	}

	@Test
	public void mainHomeOff3() throws Exception {
		// The second bundled frame of the three-slot tab.
		MainOpenFrame gallery = tapFrame(2, 1);
		editorJobs(start(shadowOf(gallery).getNextStartedActivity()), 3, 0xFF00897B);
	}
}
