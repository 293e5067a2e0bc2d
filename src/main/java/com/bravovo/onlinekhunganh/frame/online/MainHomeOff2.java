/*
 * Builds a photo-frame screen: a frame image drawn over two photo slots, each filled from the
 * gallery or the camera, then saved as one PNG. Each pick arrives in onActivityResult, which turns
 * the returned content URI into a file path and hands it to addImageViewBitmap. That method puts a
 * touch-enabled ImageView in the slot and records it in listItem. Across these calls, NumberClick
 * carries the target slot, mCapturedImageURI carries the camera's MediaStore row, and myBitmap
 * carries the rendered screen from the first save task to the second. Saving renders view_root on
 * the UI thread, then writes the file on a background thread and asks the media scanner to index
 * it.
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
import android.graphics.BitmapFactory;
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
import com.bravovo.onlinekhunganh.frame.online.customview.MultiTouchListener2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class MainHomeOff2 extends Activity implements View.OnClickListener {
	Context context = this;

	/**
	 * Public static slot containers; each new pick clears the slot with removeAllViews before its
	 * ImageView is added.
	 */
	public static RelativeLayout contain_view1, contain_view2;
	/**
	 * Tap targets laid over the empty slots; a slot's target turns invisible once a photo lands in
	 * it.
	 */
	private RelativeLayout contain_view1_click, contain_view2_click;

	private RelativeLayout view_root;
	private ImageView view_Frame;

	/**
	 * Static list, replaced in innit on every onCreate; each pick appends one entry tagged with
	 * its slot ID, and clearing a slot's views does not remove earlier entries.
	 */
	public static ArrayList<ObjectItemViewImage> listItem;

	/**
	 * Written by saveImageToSdcard.onPreExecute and read by saveImageToSdcard2.doInBackground, so
	 * the two tasks must run in that order.
	 */
	private Bitmap myBitmap;

	/**
	 * Request codes that let onActivityResult tell a gallery result (1) from a camera result
	 * (111).
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	public static int TAKE_IMAGE = 111;

	public static boolean KEY_DELETE = false;
	public static int COUNT = 0;

	/**
	 * Screen size in pixels, set in innit; CAMERA_WIDTH is the width every file-based frame is
	 * scaled to.
	 */
	int CAMERA_WIDTH, CAMERA_HEIGHT;

	/**
	 * Slot (1 or 2) that the next gallery or camera result fills. Only the slot taps change it, so
	 * the photo and camera buttons reuse the last value, starting at 1.
	 */
	public static int NumberClick = 1;

	Uri mCapturedImageURI;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera's row survives the activity being recreated while the camera is in front.
		if (savedInstanceState != null)
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home2);

		// innit has to run first, since loadFrames needs view_Frame and CAMERA_WIDTH.
		innit();
		loadFrames(Spl.INDEX);
	}

	private void innit() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		CAMERA_WIDTH = dm.widthPixels;
		CAMERA_HEIGHT = dm.heightPixels;

		listItem = new ArrayList<ObjectItemViewImage>();

		// Shared by every addImageViewBitmap call: cached in memory and on disk, with a loading
		// placeholder and a failure image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.icon_load)
				.showImageForEmptyUri(R.drawable.icon_load_faild)
				.showImageOnFail(R.drawable.icon_load_faild)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		// The global ImageLoader must be configured before any displayImage call.
		initImageLoader(context);

		view_Frame = (ImageView) findViewById(R.id.view_frame);

		contain_view1 = (RelativeLayout) findViewById(R.id.contain_view1);
		contain_view2 = (RelativeLayout) findViewById(R.id.contain_view2);

		view_root = (RelativeLayout) findViewById(R.id.view_root);
		// The drawing cache stays on until the first save stage turns it off.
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

	// Frame entries are either a resource id or a file path.
	private void loadFrames(int index) {
		// Spl.POSTION chooses one of three frame lists, and Spl.INDEX (passed as index) picks the
		// entry; any other position leaves the frame view as laid out.
		switch (Spl.POSTION) {
		case 0:
			try {

				// A numeric entry parses to a resource id; a path string throws
				// NumberFormatException and falls through to decoding the file.
				int id = Integer.parseInt(MainOpenFrame.frames_01.get(index));
				view_Frame.setImageResource(id);

			} catch (Exception e) {
				try {
					InputStream in = new FileInputStream(
							MainOpenFrame.frames_01.get(index));

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// BitmapFactory treats a sample size of 1 or less as full size, so the file is
					// decoded unscaled.
					options.inSampleSize = 0;
					Bitmap bitmapOriginal = BitmapFactory.decodeStream(in,
							null, options);
					in.close();

					// Scales to screen width and keeps the aspect ratio in integer math; for
					// example, a 720×960 frame on a 1080-wide screen gives 1080*960/720 = 1440 px
					// height.
					bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal,
							CAMERA_WIDTH, (CAMERA_WIDTH
									* bitmapOriginal.getHeight() / bitmapOriginal
									.getWidth()), true);

					view_Frame.setImageBitmap(bitmapOriginal);
				} catch (Exception ex) {
				}
			}
			break;
		// Same resource-or-file logic as case 0, reading frames_02.
		case 1:

			try {
				int id = Integer.parseInt(MainOpenFrame.frames_02.get(index));
				view_Frame.setImageResource(id);
			} catch (Exception e) {
				try {
					InputStream in = new FileInputStream(
							MainOpenFrame.frames_02.get(index));

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 0;
					Bitmap bitmapOriginal = BitmapFactory.decodeStream(in,
							null, options);
					in.close();

					bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal,
							CAMERA_WIDTH, (CAMERA_WIDTH
									* bitmapOriginal.getHeight() / bitmapOriginal
									.getWidth()), true);

					view_Frame.setImageBitmap(bitmapOriginal);
				} catch (Exception ex) {
				}
			}

			break;
		// Same again for frames_03.
		case 2:

			try {
				int id = Integer.parseInt(MainOpenFrame.frames_03.get(index));
				view_Frame.setImageResource(id);
			} catch (Exception e) {
				try {
					InputStream in = new FileInputStream(
							MainOpenFrame.frames_03.get(index));

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 0;
					Bitmap bitmapOriginal = BitmapFactory.decodeStream(in,
							null, options);
					in.close();

					bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal,
							CAMERA_WIDTH, (CAMERA_WIDTH
									* bitmapOriginal.getHeight() / bitmapOriginal
									.getWidth()), true);

					view_Frame.setImageBitmap(bitmapOriginal);
				} catch (Exception ex) {
				}
			}

			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void addImageViewBitmap(RelativeLayout layout, String bitmapPath, int ID) {
		ImageView img = new ImageView(this);
		String url = "file:///" + bitmapPath;
		// Loading is asynchronous; the view shows the placeholder until the decoded bitmap
		// arrives.
		ImageLoader.getInstance().displayImage(url, img, options, null);

		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		parms.addRule(RelativeLayout.CENTER_IN_PARENT);

		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img.setLayoutParams(parms);

		// Each photo gets its own touch listener built with the slot ID.
		img.setOnTouchListener(new MultiTouchListener2(ID));

		ObjectItemViewImage it = new ObjectItemViewImage();
		it.setID(ID);
		it.setImageView(img);

		listItem.add(it);

		layout.addView(img);
	}

	// ---------------------Camera/Photo
	// -------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_photo:
			// Gallery pick without changing NumberClick, so the result goes to the last tapped
			// slot.
			Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			break;

		case R.id.btn_select_camera:
			try {
				String fileName = "temp.jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				// Inserting an empty MediaStore row gives the camera a content URI to write the
				// full-size picture into; if this or the launch throws, the error is logged and no
				// camera starts.
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				in.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(in, TAKE_IMAGE);

			} catch (Exception e) {
				Log.e("", "", e);
			}
			break;
		case R.id.btn_save:
			methodSave();
			break;

		case R.id.btn_review:
			// Opens the sdActivity screen; nothing is passed to it.
			Intent i2 = new Intent(getApplication(), sdActivity.class);
			startActivity(i2);
			break;

		case R.id.contain_view1_click:

			// The slot tap records its slot before opening the gallery, so the result is routed
			// back here.
			NumberClick = 1;
			Intent i3 = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i3, RESULT_LOAD_IMAGE);

			break;

		case R.id.contain_view2_click:
			NumberClick = 2;
			Intent i4 = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i4, RESULT_LOAD_IMAGE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result; a cancelled pick or null data is ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			try {
				Log.e("onActivityResult for Load image", " ok");
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Looks up the DATA column to get a file path. A null cursor, empty result or
				// missing column throws into the catch below, leaving both slots unchanged.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				// Hides the slot's tap target, clears the old photo, then adds the new one;
				// NumberClick values other than 1 or 2 place nothing.
				if (NumberClick == 1) {
					contain_view1_click.setVisibility(View.INVISIBLE);
					contain_view1.removeAllViews();

					addImageViewBitmap(contain_view1, picturePath, NumberClick);

				} else if (NumberClick == 2) {
					contain_view2_click.setVisibility(View.INVISIBLE);
					contain_view2.removeAllViews();

					addImageViewBitmap(contain_view2, picturePath, NumberClick);
				}

			} catch (Exception e) {
			}
		}
		// This branch depends on the row created before the camera was launched. A cancelled
		// capture leaves the slot as it was and removes that empty row.
		if (requestCode == TAKE_IMAGE) {

			// Needs both a successful capture and the row URI the camera wrote into.
			if (mCapturedImageURI != null && resultCode == RESULT_OK) {

				Uri selectedImage = mCapturedImageURI;

				try {
					Log.e("onActivityResult for Load image", " ok");

					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Same path lookup as the gallery branch, but on the row created before
					// launch.
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();

					if (NumberClick == 1) {
						contain_view1_click.setVisibility(View.INVISIBLE);
						contain_view1.removeAllViews();

						addImageViewBitmap(contain_view1, picturePath,
								NumberClick);

					} else if (NumberClick == 2) {
						contain_view2_click.setVisibility(View.INVISIBLE);
						contain_view2.removeAllViews();

						addImageViewBitmap(contain_view2, picturePath,
								NumberClick);
					}

				} catch (Exception e) {
				}
			} else {
				if (mCapturedImageURI != null)
					getContentResolver().delete(mCapturedImageURI, null, null);
				Toast.makeText(getApplication(), "You do not tack piture",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ------------------------Save Image
	// ----------------------------------------------------

	private void methodSave() {
		// Yes starts the two-stage save; No just closes the dialog.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage("Do You Want To Save Picture ?");
		builder1.setNegativeButton("No", null);
		builder1.setNeutralButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new saveImageToSdcard().execute();
					}
				});
		builder1.show();
	}

	/**
	 * The bitmap is sized from view_root, not v, so passing any other view draws into view_root's
	 * dimensions. Re-laying v at its current bounds before drawing keeps its position unchanged.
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
	 * Writes Photo_<current epoch millis>.png under external storage plus Spl.DefaultFolderName,
	 * creating the folder if needed. A write error is printed, and the scan request is still sent.
	 */
	private void SaveImage(Bitmap finalBitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + Spl.DefaultFolderName);
		myDir.mkdirs();
		String fname = "Photo_" + Calendar.getInstance().getTime().getTime()
				+ ".png";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshGallery(file);
	}

	/**
	 * The media scanner broadcast makes the new file visible in gallery apps.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	// ---------------------------AsyncTask ---------------------
	private class saveImageToSdcard extends
			AsyncTask<String, Void, String> {

		/**
		 * Non-modal spinner shown while this stage runs; the user can cancel it.
		 */
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			// Stage one of the save: it only renders view_root into myBitmap, on the UI thread that
			// views need, and hands the image to stage two. If rendering throws, myBitmap keeps
			// whatever it held before.
			try {
				myBitmap = loadBitmapFromView(view_root);
			} catch (Exception e) {
			}
			ringProgressDialog = ProgressDialog.show(MainHomeOff2.this, null,
					"Saving...", true);
			ringProgressDialog.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... params) {
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String result) {
			// Drawing cache is turned off only after rendering, then stage two starts from the UI
			// thread.
			ringProgressDialog.dismiss();

			view_root.setDrawingCacheEnabled(false);

			new saveImageToSdcard2().execute();
		}
	}

	private class saveImageToSdcard2 extends
			AsyncTask<String, Void, String> {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			ringProgressDialog = ProgressDialog.show(MainHomeOff2.this, null,
					"Saving...", true);
			ringProgressDialog.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the UI thread, so the PNG compression does not block the screen; any
				// exception is swallowed and the dialog still closes.
				SaveImage(myBitmap);
			} catch (Exception e) {
			}
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String result) {
			ringProgressDialog.dismiss();
		}
	}

	// ---------------------------EXIT
	// --------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is consumed to ask for confirmation; every other key keeps default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
			ret = true;
		} else {
			ret = (super.onKeyDown(keyCode, event));
		}
		return ret;
	}

	protected void exitByBackKey() {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

		alertbox.setMessage(getString(R.string.exitapp));
		alertbox.setTitle(getTitle().toString());

		alertbox.setNegativeButton(getString(R.string.strno), null);

		alertbox.setNeutralButton(getString(R.string.stryes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the Yes button closes the activity; No leaves it open.
						finish();
					}
				});
		alertbox.setIcon(R.drawable.icon_144);
		alertbox.show();
	}

	// ----------------------Initimageloader ---------------------

	public static void initImageLoader(Context context) {
		// Global image loader settings: below-normal thread priority, one cached size per image in
		// memory, MD5 disk file names, a 100 MB disk cache, and LIFO order so the newest request
		// loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Display options built in innit and used by addImageViewBitmap.
	 */
	DisplayImageOptions options;
}
