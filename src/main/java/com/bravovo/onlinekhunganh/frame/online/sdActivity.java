package com.bravovo.onlinekhunganh.frame.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class sdActivity extends Activity {
	File[] allFiles;
	String SCAN_PATH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No separator is inserted between the storage path and Spl.DefaultFolderName, so that
		// name has to begin with one.
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ Spl.DefaultFolderName);
		// listFiles returns null when the folder is missing or is not a directory. Only the saved
		// photos are listed, not the folders of downloaded frames beside them.
		allFiles = dir.listFiles(new FilenameFilter() {
			public boolean accept(File folder, String name) {
				return name.startsWith("Photo_");
			}
		});
		Log.d("sdsdsdsd", "" + dir.getPath());
		if (allFiles == null || allFiles.length == 0) {
			Toast.makeText(getApplicationContext(),
					"chưa có ảnh nào!",Toast.LENGTH_SHORT)
					.show();
		} else {

			// Photo_<millis>.png names sort by time, so the last one is the newest. Scan it and
			// open it once scanned
			Arrays.sort(allFiles);
			new SingleMediaScanner(this, allFiles[allFiles.length - 1]);
			// The scan finishes asynchronously; this activity finishes once it has, so the
			// scanner's connection stays alive until then.
		}
	}

	/**
	 * Inner class, so startActivity in onScanCompleted goes through the enclosing activity. Each
	 * instance scans a single file and then disconnects.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner work out the type from the file extension.
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			// A failed scan gives no uri, and a view intent without one matches no activity.
			if (uri != null)
				startActivity(intent);
			mMs.disconnect();
			finish();
		}

	}
}
