/*
 * Does the download and the file write in doInBackground, off the UI thread, and reports back in
 * onPostExecute on the UI thread. The URL, zone and index all come from the constructor. Any
 * failure along the way, from the network to the file write, returns false.
 */
package com.bravovo.onlinekhunganh.frame.online.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import com.bravovo.onlinekhunganh.frame.online.R;
import com.bravovo.onlinekhunganh.frame.online.Spl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an online frame as a PNG into the folder that the gallery lists for its zone, and
 * tells the outcome in tv.
 */
public class ImageDownload extends AsyncTask<String, Void, Boolean> {
	String url;
	TextView tv;
	Activity context;
	String zone;
	int index;

	public ImageDownload(String url, TextView tv, Activity context, String zone, int index) {
		this.url = url;
		this.tv = tv;
		this.context = context;
		this.zone = zone;
		this.index = index;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream returns null for a body that is not an image, and the compress call
			// below then throws into the catch.
			Bitmap frame = BitmapFactory.decodeStream(in);
			in.close();
			// For example, zone "2" and index 1 give <storage>/PhotoFrame/PhotoFrame2/1.png.
			// mkdirs leaves an existing folder alone, and a download with the same index
			// overwrites its file.
			File dir = new File(Environment.getExternalStorageDirectory().toString()
					+ Spl.DefaultFolderName + Spl.DefaultFolderName + zone);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, index + ".png"));
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		tv.setText(context.getString(done ? R.string.strdone : R.string.strfailed));
	}
}
