/*
 * Lets the user place a photo behind a chosen frame and save the result. onCreate takes
 * Spl.POSTION and Spl.INDEX from the picker and shows that entry of a MainOpenFrame list in
 * view_Frame. The single photo slot is filled by tapping it or by the gallery or camera buttons.
 * onActivityResult turns the chosen or captured image into a file path, and addImageViewBitmap
 * places it, with a touch listener, in contain_view1. Saving asks for confirmation, then two
 * chained AsyncTasks draw view_root into a bitmap, write it as PNG to external storage and request
 * a media scan.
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
import com.bravovo.onlinekhunganh.frame.online.customview.MultiTouchListener1;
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

public class MainHomeOff1 extends Activity implements View.OnClickListener {

	Context context = this;
	/**
	 * Screen size in pixels, read in innit. CAMERA_WIDTH is the width that file-based frames are
	 * scaled to.
	 */
	int CAMERA_WIDTH, CAMERA_HEIGHT;
	public static RelativeLayout contain_view1;

	private RelativeLayout view_root;

	private ImageView view_Frame;
	private RelativeLayout contain_view1_click;

	/**
	 * Holds one entry per photo view made by addImageViewBitmap, pairing the slot id with the
	 * view. innit replaces it with an empty list each time the activity is created.
	 */
	public static ArrayList<ObjectItemViewImage> listItem;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	public static int TAKE_IMAGE = 111;

	public static boolean KEY_DELETE = false;

	public static int COUNT = 0;

	/**
	 * Slot the next picked image goes to. Only slot 1 is handled in this class.
	 */
	public static int NumberClick = 1;
	/**
	 * Content URI of the MediaStore row made just before the camera is launched. The camera writes
	 * the photo there, and onActivityResult reads the file path back from it.
	 */
	Uri mCapturedImageURI;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera's row survives the activity being recreated while the camera is in front.
		if (savedInstanceState != null)
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home1);
		// innit must run first, because loadFrames uses view_Frame and CAMERA_WIDTH, which innit
		// sets.
		innit();
		loadFrames(Spl.INDEX);
	}

	private void innit() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		CAMERA_WIDTH = dm.widthPixels;
		CAMERA_HEIGHT = dm.heightPixels;

		listItem = new ArrayList<ObjectItemViewImage>();

		// These options are used by addImageViewBitmap. They cache images in memory and on disk,
		// show placeholder icons while loading and on failure, and apply EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.icon_load)
				.showImageForEmptyUri(R.drawable.icon_load_faild)
				.showImageOnFail(R.drawable.icon_load_faild)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		initImageLoader(context);

		view_Frame = (ImageView) findViewById(R.id.view_frame);

		contain_view1 = (RelativeLayout) findViewById(R.id.contain_view1);

		view_root = (RelativeLayout) findViewById(R.id.view_root);
		view_root.setDrawingCacheEnabled(true);
		view_root.buildDrawingCache(true);

		contain_view1_click = (RelativeLayout) findViewById(R.id.contain_view1_click);

		findViewById(R.id.contain_view1_click).setOnClickListener(this);

		findViewById(R.id.btn_select_camera).setOnClickListener(this);
		findViewById(R.id.btn_select_photo).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_review).setOnClickListener(this);
	}

	/**
	 * A list entry is either a drawable resource id written as decimal text or a file path.
	 * parseInt succeeds for an id and the resource is shown. For a path it throws, and the catch
	 * decodes the file instead. Any failure in that branch is swallowed, and the frame view keeps
	 * what it had.
	 */
	private void loadFrames(int index) {
		switch (Spl.POSTION) {
		case 0:
			try {
				int value = Integer.parseInt(MainOpenFrame.frames_01.get(index));
				view_Frame.setImageResource(value);
			} catch (Exception ex) {
				InputStream stream;
				try {
					stream = new FileInputStream(MainOpenFrame.frames_01.get(index));

					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 stores 2 bytes per pixel and has no alpha channel.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 0;

					Bitmap bitmapOriginal = BitmapFactory.decodeStream(stream,
							null, options);
					stream.close();
					// The image is scaled to screen width and keeps its aspect ratio. A 1000×1500
					// image on a 720-pixel-wide screen becomes 720 × (720*1500/1000) = 720×1080.
					// The int division truncates any remainder.
					bitmapOriginal = Bitmap
							.createScaledBitmap(
									bitmapOriginal,
									CAMERA_WIDTH,
									CAMERA_WIDTH * bitmapOriginal.getHeight()
											/ bitmapOriginal.getWidth(), true);
					view_Frame.setImageBitmap(bitmapOriginal);

				} catch (Exception ex1) {
				}
			}
			break;
		case 1:
			try {
				int value = Integer.parseInt(MainOpenFrame.frames_02.get(index));
				view_Frame.setImageResource(value);
			} catch (Exception ex) {

				InputStream stream;
				try {
					stream = new FileInputStream(MainOpenFrame.frames_02.get(index));

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 0;

					Bitmap bitmapOriginal = BitmapFactory.decodeStream(stream,
							null, options);
					stream.close();
					bitmapOriginal = Bitmap
							.createScaledBitmap(
									bitmapOriginal,
									CAMERA_WIDTH,
									CAMERA_WIDTH * bitmapOriginal.getHeight()
											/ bitmapOriginal.getWidth(), true);
					view_Frame.setImageBitmap(bitmapOriginal);

				} catch (Exception ex1) {
				}
			}
			break;
		case 2:
			try {
				int value = Integer.parseInt(MainOpenFrame.frames_03.get(index));
				view_Frame.setImageResource(value);
			} catch (Exception ex) {
				InputStream stream;
				try {
					stream = new FileInputStream(MainOpenFrame.frames_03.get(index));

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 0;

					Bitmap bitmapOriginal = BitmapFactory.decodeStream(stream,
							null, options);
					stream.close();
					bitmapOriginal = Bitmap
							.createScaledBitmap(
									bitmapOriginal,
									CAMERA_WIDTH,
									CAMERA_WIDTH * bitmapOriginal.getHeight()
											/ bitmapOriginal.getWidth(), true);
					view_Frame.setImageBitmap(bitmapOriginal);

				} catch (Exception ex1) {
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The image loads asynchronously through ImageLoader from a file URI built from the path. The
	 * view fills the container, and CENTER_INSIDE shrinks the image to fit without cropping. The
	 * slot id goes to both MultiTouchListener1 and the listItem entry. The entry is recorded
	 * before the view is added to containView.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void addImageViewBitmap(RelativeLayout containView,
			String bitmapPath, int id) {
		ImageView imageView = new ImageView(this);

		String urlImg = "file:///" + bitmapPath;
		ImageLoader.getInstance().displayImage(urlImg, imageView, options, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setLayoutParams(params);
		imageView.setOnTouchListener(new MultiTouchListener1(id));
		ObjectItemViewImage itemViewImage = new ObjectItemViewImage();
		itemViewImage.setID(id);
		itemViewImage.setImageView(imageView);
		listItem.add(itemViewImage);
		containView.addView(imageView);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_photo:
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			break;
		case R.id.btn_select_camera:
			try {
				String fileName = "temp.jpg";
				// Inserting a MediaStore row gives a content URI for EXTRA_OUTPUT, so the camera
				// saves the full-size photo there instead of returning only a small thumbnail in
				// the result Intent.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, TAKE_IMAGE);
			} catch (Exception e) {
				Log.e("", "",e);
			}
			break;
		case R.id.btn_save:
			methodSave();
			break;
		case R.id.btn_review:
			Intent intent = new Intent(getApplication(), sdActivity.class);
			startActivity(intent);
			break;
		case R.id.contain_view1_click:
			// Tapping the empty slot targets slot 1 and opens the same gallery picker as the photo
			// button.
			NumberClick = 1;
			Intent i1 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i1, RESULT_LOAD_IMAGE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen image's URI arrives in data, so a null Intent is skipped.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			try {

				Log.e("onActivityResult for Load image", " ok");
				Uri selectedImage = data.getData();
				// The DATA column maps the content URI to a file path, which addImageViewBitmap
				// needs. Any failure, such as a null cursor or a missing column, is caught, and
				// the slot stays as it was.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				if (NumberClick == 1) {
					// The tap target is hidden and the slot cleared, so a new image replaces the
					// old one instead of stacking on top of it.
					contain_view1_click.setVisibility(View.GONE);
					contain_view1.removeAllViews();
					addImageViewBitmap(contain_view1, picturePath, NumberClick);
				} 

			} catch (Exception e) {

			}
		} 

		// The path is read from the row inserted before the capture. A cancelled capture leaves the
		// slot as it was and removes that empty row.
		if (requestCode == TAKE_IMAGE) {
			if (mCapturedImageURI != null && resultCode == RESULT_OK) {
				Uri selectedImage = mCapturedImageURI;
				try {

					Log.e("onActivityResult for Load image", " ok");
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					if (NumberClick == 1) {
						contain_view1_click.setVisibility(View.GONE);
						contain_view1.removeAllViews();
						addImageViewBitmap(contain_view1, picturePath,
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

	/**
	 * Saving runs in two steps: this task captures view_root into myBitmap on the UI thread, and its
	 * onPostExecute starts saveImageToSdcard2. The file write therefore begins only after the
	 * capture step has finished.
	 */
	private class saveImageToSdcard extends AsyncTask<String, Void, String> {
		ProgressDialog ringProgressDialog;

		@Override
		protected String doInBackground(String... params) {
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String msg) {
			ringProgressDialog.dismiss();
			view_root.setDrawingCacheEnabled(false);
			new saveImageToSdcard2().execute();
		}

		@Override
		protected void onPreExecute() {
			// Views are only laid out and drawn on the UI thread.
			try {
				// If drawing throws, myBitmap keeps its earlier value, which is null before the
				// first save.
				myBitmap = loadBitmapFromView(view_root);
			} catch (Exception ex) {
			}
			ringProgressDialog = ProgressDialog.show(MainHomeOff1.this, null,
					"Saving...", true);
			// Being cancelable lets the back key close the dialog, but the task still runs to the
			// end.
			ringProgressDialog.setCancelable(true);
		}
	}

	/**
	 * Writes myBitmap to storage on a background thread. A progress dialog is shown from
	 * onPreExecute until onPostExecute.
	 */
	private class saveImageToSdcard2 extends AsyncTask<String, Void, String> {
		ProgressDialog ringProgressDialog;

		@Override
		protected String doInBackground(String... params) {
			try {
				SaveImage(myBitmap);
			} catch (Exception ex) {
			}
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String msg) {
			ringProgressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			ringProgressDialog = ProgressDialog.show(MainHomeOff1.this, null,
					"Saving...", true);
			ringProgressDialog.setCancelable(true);
		}
	}

	/**
	 * myBitmap is written by saveImageToSdcard on the UI thread and read by saveImageToSdcard2 on
	 * a background thread. The second task is started only from the first one's onPostExecute, so
	 * the write always happens before the read.
	 */
	private Bitmap myBitmap;

	private void methodSave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do You Want To Save Picture ?");
		builder.setNegativeButton("No", null);
		builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new saveImageToSdcard().execute();
			}
		});
		builder.show();
	}

	/**
	 * The bitmap is sized from view_root, not from v. The only caller passes view_root. v is laid
	 * out at its current bounds and then drawn onto the canvas. ARGB_8888 uses 4 bytes per pixel,
	 * so 1080×1920 takes about 8.3 MB.
	 */
	public Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(view_root.getWidth(),
				view_root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}

	private void SaveImage(Bitmap finalBitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + Spl.DefaultFolderName);
		myDir.mkdirs();

		// The name is Photo_ followed by the current time in milliseconds since the epoch. Two
		// saves in the same millisecond get the same name, and the delete below removes the
		// earlier file.
		String PIC_NAME = "Photo_"
				+ Calendar.getInstance().getTime().getTime() + ".png";
		File file = new File(myDir, PIC_NAME);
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
		// This runs after the try, whether or not the write succeeded.
		refreshGallery(file);
	}

	// Auto refresh Gallery
	private void refreshGallery(File file) {
		// ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file so gallery apps
		// list it.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		this.sendBroadcast(mediaScanIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirmation dialog. Only Yes finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void exitByBackKey() {
		AlertDialog alertbox = new AlertDialog.Builder(context)
				.setMessage(getString(R.string.exitapp))
				.setTitle(getTitle().toString())
				.setNegativeButton(getString(R.string.strno),
						null)
				.setNeutralButton(getString(R.string.stryes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MainHomeOff1.this.finish();

							}
						}).setIcon(R.drawable.icon_144).show();
	}

	DisplayImageOptions options;

	/**
	 * Sets up the process-wide ImageLoader. Load threads run two steps below normal priority, and
	 * the memory cache keeps one size per image. Disk cache files are named by the MD5 of the URI,
	 * and the disk cache is capped at 100*1024*1024 = 104,857,600 bytes. Tasks run LIFO so the
	 * newest request loads first, and debug logging is on.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
