/*
 * Shows a downloaded frame image over two photo slots, lets the user fill each slot from the
 * gallery or the camera, and saves the composed screen as a PNG. onCreate runs innit to bind views
 * and set up the shared ImageLoader, then loadFrames to show the frame. A slot tap stores the slot
 * number in the static NumberClick and opens the picker. onActivityResult turns the returned row
 * into a file path through the MediaStore DATA column and hands it to addImageViewBitmap for that
 * slot. Saving chains two AsyncTasks: the first captures the layout into myBitmap on the UI
 * thread, then starts the second, which writes the file and asks the media scanner to index it.
 */
package com.bravovo.onlinekhunganh.frame.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravovo.onlinekhunganh.frame.online.adapter.ObjectItemViewImage;
import com.bravovo.onlinekhunganh.frame.online.customview.MultiTouchListenerOnline2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class MainHomeOnline2 extends Activity implements View.OnClickListener {
	private RelativeLayout view_root;
	DisplayImageOptions options;
	/**
	 * Recreated empty on each onCreate. Each image placed in a slot is appended with its slot id,
	 * and this class never removes entries, even when a slot's views are cleared.
	 */
	public static ArrayList<ObjectItemViewImage> listItem;

	/**
	 * Screen size in pixels, filled from the display metrics in innit.
	 */
	int CAMERA_WIDTH;
	int CAMERA_HEIGHT;

	private ImageView view_Frame;

	public static RelativeLayout contain_view1;
	private RelativeLayout contain_view1_click;

	public static RelativeLayout contain_view2;
	private RelativeLayout contain_view2_click;
	Context context = MainHomeOnline2.this;

	/**
	 * Request codes for the gallery picker and the camera. Their values differ so onActivityResult
	 * can tell the two results apart.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	public static int TAKE_IMAGE = 111;
	public static boolean KEY_DELETE = false;
	public static int COUNT = 0;
	/**
	 * Slot (1 or 2) that the next picked or captured image fills. Only the slot taps set it, so
	 * the photo and camera buttons reuse the last value, which starts at 1.
	 */
	public static int NumberClick = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera's row survives the activity being recreated while the camera is in front.
		if (savedInstanceState != null)
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home2);

		// innit must run first: loadFrames needs options, view_Frame and the initialised
		// ImageLoader.
		innit();
		loadFrames();
	}

	private void innit() {

		// get width, height screen

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CAMERA_WIDTH = dm.widthPixels;
		CAMERA_HEIGHT = dm.heightPixels;

		listItem = new ArrayList<ObjectItemViewImage>();

		// Images are cached in memory and on disk. A loading icon shows until they arrive, a
		// failure icon shows for an empty URI or a failed load, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_load)
				.showImageForEmptyUri(R.drawable.icon_load_faild)
				.showImageOnFail(R.drawable.icon_load_faild)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		// Khoi tao ImageLoader
		initImageLoader(context);

		view_Frame = (ImageView) findViewById(R.id.view_frame);

		contain_view1 = (RelativeLayout) findViewById(R.id.contain_view1);
		contain_view2 = (RelativeLayout) findViewById(R.id.contain_view2);

		view_root = (RelativeLayout) findViewById(R.id.view_root);

		// The drawing cache stays on until the first save task has captured the layout, which then
		// turns it off.
		view_root.setDrawingCacheEnabled(true);
		view_root.buildDrawingCache(true);

		contain_view1_click = (RelativeLayout) findViewById(R.id.contain_view1_click);
		contain_view2_click = (RelativeLayout) findViewById(R.id.contain_view2_click);

		findViewById(R.id.contain_view1_click).setOnClickListener(this);
		findViewById(R.id.contain_view2_click).setOnClickListener(this);

		findViewById(R.id.btn_select_camera).setOnClickListener(this);
		findViewById(R.id.btn_select_photo).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_review).setOnClickListener(this);

	}

	private void loadFrames() {
		// Get the message from the intent
		// khung download
		String url = getIntent().getExtras().getString("Url");
		// The frame URL comes from the launching intent's "Url" extra. ImageLoader fetches it
		// asynchronously, so the loading icon shows first.
		ImageLoader.getInstance().displayImage(url, view_Frame, options, null);
	}

	@SuppressLint("ClickableViewAccessibility")
	public void addImageViewBitmap(RelativeLayout layout, String url, int id) {
		ImageView view = new ImageView(this);
		String urlImg = "file:///" + url;
		ImageLoader.getInstance().displayImage(urlImg, view, options, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// CENTER_INSIDE scales the photo down to fit the slot without cropping and never enlarges
		// it.
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		view.setLayoutParams(params);

		view.setOnTouchListener(new MultiTouchListenerOnline2(id));

		ObjectItemViewImage itemViewImage = new ObjectItemViewImage();
		itemViewImage.setID(id);
		itemViewImage.setImageView(view);

		listItem.add(itemViewImage);

		layout.addView(view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The photo button does not change NumberClick, so the picked image goes to whichever slot
		// was tapped last.
		case R.id.btn_select_photo:

			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
			break;

		case R.id.btn_select_camera:
			try {

				// Open Camera
				String fileName = "temp.jpg";
				// An empty MediaStore row is created first. EXTRA_OUTPUT makes the camera write
				// into it, and its DATA column later yields the file path.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						mCapturedImageURI);
				startActivityForResult(intent, TAKE_IMAGE);

			} catch (Exception e) {
				Log.e("", "", e);
			}

			break;
		case R.id.btn_save:

			methodSave();
			break;
		case R.id.btn_review:

			Intent reviewIntent = new Intent(getApplication(),sdActivity.class);
			startActivity(reviewIntent);
			break;
		case R.id.contain_view1_click:
			// Tapping a slot's target records that slot, then opens the same gallery picker.
			NumberClick = 1;

			Intent pickIntent1 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent1, RESULT_LOAD_IMAGE);
			break;
		case R.id.contain_view2_click:
			NumberClick = 2;
			Intent pickIntent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent2, RESULT_LOAD_IMAGE);
			break;
		default:
			break;
		}

	}

	/**
	 * Set just before the camera is launched and read back when the capture returns, also after the
	 * activity is recreated. It stays null only if inserting the MediaStore row failed.
	 */
	Uri mCapturedImageURI;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so the restore step in onCreate can get the camera row back.
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result is used only when it succeeded and carries an intent whose data is the
		// chosen image's URI.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			try {
				Log.e("onActivityResult for Load image", " ok");
				Uri selectedImage = data.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Asks for the DATA column, which holds the image's path on disk. That path is
				// what addImageViewBitmap loads.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndex(filePathColumn[0]);
				String url = cursor.getString(columnIndex);
				cursor.close();

				// Only slots 1 and 2 are handled. Clearing the container first keeps one photo per
				// slot, and hiding the tap target stops it from opening the picker again.
				if (NumberClick == 1) {
					contain_view1_click.setVisibility(View.INVISIBLE);
					contain_view1.removeAllViews();
					addImageViewBitmap(contain_view1, url, NumberClick);
				} else if (NumberClick == 2) {
					contain_view2_click.setVisibility(View.INVISIBLE);
					contain_view2.removeAllViews();
					addImageViewBitmap(contain_view2, url, NumberClick);
				}

			} catch (Exception e) {
			}
		}

		// A cancelled capture leaves the container as it was and removes the empty row made for it.
		if (requestCode == TAKE_IMAGE) {
			if (null == mCapturedImageURI || resultCode != RESULT_OK) {
				if (mCapturedImageURI != null)
					getContentResolver().delete(mCapturedImageURI, null, null);
				Toast.makeText(getApplication(), "You do not tack piture",
						Toast.LENGTH_SHORT).show();
			} else {
				// With EXTRA_OUTPUT set, the image is read from the row created before launch
				// rather than from the returned intent.
				Uri selectedImage = mCapturedImageURI;
				try {
					Log.e("onActivityResult for Load image", " ok");
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					String url = cursor.getString(columnIndex);
					cursor.close();

					if (NumberClick == 1) {
						contain_view1_click.setVisibility(View.INVISIBLE);
						contain_view1.removeAllViews();
						addImageViewBitmap(contain_view1, url, NumberClick);
					} else if (NumberClick == 2) {
						contain_view2_click.setVisibility(View.INVISIBLE);
						contain_view2.removeAllViews();
						addImageViewBitmap(contain_view2, url, NumberClick);
					}

				} catch (Exception e) {
				}
			}
		}
	}

	private void methodSave() {
		// Only "Yes" starts saving. "No" just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do You Want To Save Picture ?");

		builder.setNegativeButton("No", null);
		builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new saveImageToSdcard().execute();
			}

		});
		builder.show();
	}

	/**
	 * Handed from the first save task, which fills it, to the second, which writes it.
	 */
	private Bitmap myBitmap;

	/**
	 * The bitmap is always sized from view_root, whatever view is passed. At ARGB_8888, four bytes
	 * per pixel, a 1080×1920 root needs about 8.3 MB. The view is laid out at its current bounds
	 * and drawn onto the canvas.
	 */
	public Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(view_root.getWidth(),
				view_root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}

	/**
	 * Its background step does no work. The task exists to capture the layout in onPreExecute and
	 * then start the writing task from onPostExecute.
	 */
	private class saveImageToSdcard extends AsyncTask<String, Void, String> {
		ProgressDialog ringProgressDialog;

		@Override
		protected String doInBackground(String... params) {
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String result) {

			ringProgressDialog.dismiss();
			// Turning the cache off here comes after the capture in onPreExecute.
			view_root.setDrawingCacheEnabled(false);

			new saveImageToSdcard2().execute();

		}

		@Override
		protected void onPreExecute() {

			try {
				// Captured here on the UI thread, which views need, so myBitmap already holds the
				// layout when the second task writes it. The drawing cache stays enabled until then.
				myBitmap = loadBitmapFromView(view_root);
			} catch (Exception e) {
			}
			ringProgressDialog = ProgressDialog.show(MainHomeOnline2.this,
					null, "Saving...", true);
			ringProgressDialog.setCancelable(true);

		}
	}

	/**
	 * Writes myBitmap off the UI thread, with a progress dialog shown for the duration.
	 */
	private class saveImageToSdcard2 extends AsyncTask<String, Void, String> {
		ProgressDialog ringProgressDialog;

		@Override
		protected String doInBackground(String... params) {
			try {
				// If the capture failed, myBitmap may be null or stale. Any exception here is
				// swallowed, and the dialog is still dismissed.
				SaveImage(myBitmap);
			} catch (Exception e) {
			}
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String result) {

			ringProgressDialog.dismiss();

		}

		@Override
		protected void onPreExecute() {

			ringProgressDialog = ProgressDialog.show(MainHomeOnline2.this,
					null, "Saving...", true);
			ringProgressDialog.setCancelable(true);

		}
	}

	private void SaveImage(Bitmap finalBitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		// The folder sits under the external storage root and is created with any missing parents.
		// The file name uses the current millisecond time, so separate saves get different names.
		File myDir = new File(root + Spl.DefaultFolderName);
		myDir.mkdirs();
		String fname = "Photo_" + Calendar.getInstance().getTime().getTime()
				+ ".png";

		File file = new File(myDir, fname);
		// If a file with the same name exists, it is replaced.
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The scan is requested even if writing threw, because the exception is caught above.
		refreshGallery(file);
	}

	// Scan file to update gallery
	private void refreshGallery(File file) {
		// Asks the media scanner to index the new file so it shows up in the gallery.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and replaced by a confirmation dialog. Every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the "Yes" button finishes the activity. "No" leaves it open.
	 */
	protected void exitByBackKey() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.exitapp));
		builder.setTitle(getTitle().toString());

		builder.setNegativeButton(getString(R.string.strno), null);

		builder.setNeutralButton(getString(R.string.stryes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}

				});
		builder.setIcon(R.drawable.icon_144);
		builder.show();

	}

	/**
	 * Configures the process-wide ImageLoader singleton. Loads run at reduced thread priority and
	 * newest-first (LIFO). Memory keeps a single size per image, and the disk cache is capped at
	 * 100 MB with MD5-based file names.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				// 100 Mo
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}

}
