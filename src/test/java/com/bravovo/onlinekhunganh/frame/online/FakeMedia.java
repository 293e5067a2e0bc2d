/*
 * A ContentProvider registered under MediaStore.AUTHORITY, whose row ids are indexes into the
 * static paths list. photo writes a solid image and adds its row; query returns a row's path in
 * the DATA column; insert reserves a camera file path. call records a path and returns its row
 * under EXTRA_STREAM, and delete blanks a row. waitFor advances the main looper and real time
 * until a condition holds.
 */
package com.bravovo.onlinekhunganh.frame.online;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media store for the tests: rows whose DATA column is a file's path, inserts for
 * the camera, and the scanner's scan_file call.
 */
public class FakeMedia extends ContentProvider {

	/**
	 * The row id is the index. delete sets an entry to null instead of removing it, so later ids
	 * keep pointing at their own paths.
	 */
	static final ArrayList<String> paths = new ArrayList<String>();

	static void register() {
		// The list is static and outlives a single test, so it is cleared to make ids restart at
		// 0.
		paths.clear();
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
	}

	/** A solid photo of the colour, written as a file and added as a media row. */
	static Uri photo(int color) throws Exception {
		// Named after the next row id; for example, the first photo is DCIM/0.png.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + paths.size() + ".png");
		write(file, color);
		return row(file.getPath());
	}

	/** A grey colour is written as a greyscale PNG, as a black-and-white photo is. */
	static void write(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		if (color == Color.GRAY) {
			// A single-channel image with every sample at the colour's red level. Decoding it
			// gives equal channels, which is GRAY again.
			BufferedImage grey = new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_GRAY);
			int[] level = new int[100 * 100];
			Arrays.fill(level, Color.red(color));
			grey.getRaster().setSamples(0, 0, 100, 100, 0, level);
			ImageIO.write(grey, "png", file);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static Uri row(String path) {
		paths.add(path);
		// For example, with two rows already present, the new row's uri ends in /2.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (paths.size() - 1));
	}

	static String path(Uri uri) {
		return paths.get(Integer.parseInt(uri.getLastPathSegment()));
	}

	/** Runs the main looper until the condition holds, as background work finishes. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 20 ms looper time plus a 10 ms real sleep, so that threads outside
		// the looper can finish.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		if (!condition.call()) throw new AssertionError("timed out");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Ignores projection and selection: any query returns one DATA row holding the uri's path.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path(uri) });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only reserves DCIM/camera<n>.png; the file appears only when a test writes it.
		return row(new File(Environment.getExternalStorageDirectory(), "DCIM/camera" + paths.size() + ".png").getPath());
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// arg is taken as a file path and gets its own row.
		out.putParcelable(Intent.EXTRA_STREAM, row(arg));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		paths.set(Integer.parseInt(uri.getLastPathSegment()), null);
		return 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
