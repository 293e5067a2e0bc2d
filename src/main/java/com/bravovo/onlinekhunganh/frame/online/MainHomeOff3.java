/*
 * Lets the user fill up to three photo slots over a frame picture and save the composed screen as
 * a PNG. Tapping a slot stores its number in NumberClick and opens the gallery picker. The photo
 * and camera buttons reuse whatever NumberClick already holds. onActivityResult resolves the
 * returned MediaStore row to a file path and puts one touch-enabled ImageView into that slot.
 * Saving runs a confirm dialog and then two chained AsyncTasks: the first draws view_root into
 * myBitmap, and the second writes myBitmap to external storage and asks the media scanner to index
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
import com.bravovo.onlinekhunganh.frame.online.customview.MultiTouchListener3;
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

public class MainHomeOff3 extends Activity implements View.OnClickListener {

	/**
	 * addImageViewBitmap appends one entry, tagged with its slot id, for every image it adds.
	 * Refilling a slot adds a new entry and leaves the earlier one in place. innit replaces the
	 * list on each onCreate.
	 */
	public static ArrayList<ObjectItemViewImage> listItem;

	/**
	 * Request code shared by the photo button and all three slot taps, so every gallery result is
	 * routed by NumberClick alone.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	public static  int TAKE_IMAGE = 111;
	Context context = this;

	public static RelativeLayout contain_view1;
	public static RelativeLayout contain_view2;
	public static RelativeLayout contain_view3;
	private RelativeLayout view_root;

	private ImageView view_Frame;

	private RelativeLayout contain_view1_click;
	private RelativeLayout contain_view2_click;
	private RelativeLayout contain_view3_click;

	DisplayImageOptions options;

	private Bitmap myBitmap;

	public static boolean KEY_DELETE = false; //KEY DELETE
	
	public static int COUNT = 0;

	/**
	 * The slot (1 to 3) that receives the next picked or captured image. It starts at 1 and only
	 * slot taps change it.
	 */
	public static int NumberClick = 1;

	/**
	 * Screen size in pixels, measured in innit. The width is the target width for frame pictures
	 * loaded from files.
	 */
	int CAMERA_WIDTH;
	int CAMERA_HEIGHT;

	/**
	 * Row created in MediaStore before a capture. The camera writes into it, and onActivityResult
	 * either reads its path or deletes it.
	 */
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home3);
		// innit must run first, because loadFrames needs view_Frame and CAMERA_WIDTH.
		innit();
		loadFrames(Spl.INDEX);
	}

	private void innit() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		CAMERA_WIDTH = display.widthPixels;
		CAMERA_HEIGHT =  display.heightPixels;

		listItem=new ArrayList<ObjectItemViewImage>();

		// Caches in memory and on disk, shows placeholders while loading and on an empty or failed
		// URI, and applies EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_load)
				.showImageForEmptyUri(R.drawable.icon_load_faild)
				.showImageOnFail(R.drawable.icon_load_faild)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// Configures the process-wide ImageLoader, which addImageViewBitmap needs before its first
		// displayImage call.
		initImageLoader(context);

		view_Frame = (ImageView) findViewById(R.id.view_frame);

		contain_view1 = (RelativeLayout) findViewById(R.id.contain_view1);
		contain_view2 = (RelativeLayout) findViewById(R.id.contain_view2);
		contain_view3 = (RelativeLayout) findViewById(R.id.contain_view3);

		view_root = (RelativeLayout) findViewById(R.id.view_root);
		// The first save task turns this cache off again after capturing the screen.
		view_root.setDrawingCacheEnabled(true);
		view_root.buildDrawingCache(true);

		contain_view1_click = (RelativeLayout) findViewById(R.id.contain_view1_click);
		contain_view2_click = (RelativeLayout) findViewById(R.id.contain_view2_click);
		contain_view3_click = (RelativeLayout) findViewById(R.id.contain_view3_click);

		findViewById(R.id.contain_view1_click).setOnClickListener(this);
		findViewById(R.id.contain_view2_click).setOnClickListener(this);
		findViewById(R.id.contain_view3_click).setOnClickListener(this);

		findViewById(R.id.btn_select_camera).setOnClickListener(this);
		findViewById(R.id.btn_select_photo).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_review).setOnClickListener(this);
	}
	
	/**
	 * Spl.POSTION selects one of three frame lists, and index selects the entry. An entry that
	 * parses as an int is used as a drawable resource id. Otherwise the entry is treated as a file
	 * path, decoded, and scaled to screen width. Any other POSTION, or any failure on the file
	 * path, leaves the frame image unchanged without notice.
	 */
	@SuppressWarnings("deprecation")
	private void loadFrames(int index) {
	
		switch (Spl.POSTION) {
		case 0:
			try {
				int value = Integer.parseInt(MainOpenFrame.frames_01.get(index));
        			view_Frame.setImageResource(value);
			} catch (Exception e) {
				try {
				InputStream stream = new FileInputStream(MainOpenFrame.frames_01.get(index));
				BitmapFactory.Options opt=new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel and has no alpha channel.
				opt.inPreferredConfig=Bitmap.Config.RGB_565;
				// BitmapFactory treats any sample size of 1 or less as 1, so the file decodes at
				// full resolution.
				opt.inSampleSize = 0;
				Bitmap bitmap_views = BitmapFactory.decodeStream(stream, null, opt);

				stream.close();
		        	// Keeps the aspect ratio. Multiplying before dividing avoids integer
		        	// truncation: a 720x960 image on a 1080-wide screen gives 960*1080/720 = 1440
		        	// rows.
		        	bitmap_views =Bitmap.createScaledBitmap(bitmap_views, CAMERA_WIDTH,bitmap_views.getHeight()*CAMERA_WIDTH/bitmap_views.getWidth(),true);
				view_Frame.setImageBitmap(bitmap_views);   	
				} catch (Exception ex) {
				}
			}
			break;
		case 1:
			try {
			    // Same resource-then-file lookup as case 0, against frames_02.
			    int value = Integer.parseInt(MainOpenFrame.frames_02.get(index));
	    			view_Frame.setImageResource(value);
			    } catch (Exception e) {
				try {
				InputStream stream = new FileInputStream(MainOpenFrame.frames_02.get(index));
				BitmapFactory.Options opt=new BitmapFactory.Options();
				opt.inPreferredConfig=Bitmap.Config.RGB_565;
				opt.inSampleSize = 0;
				Bitmap bitmap_views = BitmapFactory.decodeStream(stream, null, opt);
				stream.close();
			        bitmap_views =Bitmap.createScaledBitmap(bitmap_views, CAMERA_WIDTH,bitmap_views.getHeight()*CAMERA_WIDTH/bitmap_views.getWidth(),true);
                view_Frame.setImageBitmap(bitmap_views);   	
				} catch (Exception ex) {
				}
			}
			break;
		case 2:

			try {
			    // Same lookup again, against frames_03.
			    int value = Integer.parseInt(MainOpenFrame.frames_03.get(index));
	    			view_Frame.setImageResource(value);
			    } catch (Exception e) {
				try {
				InputStream stream = new FileInputStream(MainOpenFrame.frames_03.get(index));
				BitmapFactory.Options opt=new BitmapFactory.Options();
				opt.inPreferredConfig=Bitmap.Config.RGB_565;
				opt.inSampleSize = 0;
				Bitmap bitmap_views = BitmapFactory.decodeStream(stream, null, opt);
				stream.close();
				bitmap_views =Bitmap.createScaledBitmap(bitmap_views, CAMERA_WIDTH,bitmap_views.getHeight()*CAMERA_WIDTH/bitmap_views.getWidth(),true);
				view_Frame.setImageBitmap(bitmap_views);   	
				} catch (Exception ex) {
				}
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * ImageLoader loads the image asynchronously, so the view is added at once and shows the
	 * placeholder until decoding ends. The view fills the slot, centered and scaled down to fit.
	 * MultiTouchListener3 gets the slot id. Callers clear the container first, so a slot holds one
	 * image.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void addImageViewBitmap(RelativeLayout containView,final String url, final int id){

		ImageView img_view = new ImageView(this);
		// Turns the filesystem path read from the MediaStore DATA column into a file URI string
		// for ImageLoader.
		String urlImg="file:///"+url;
		ImageLoader.getInstance().displayImage(urlImg, img_view, options, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img_view.setLayoutParams(lp);
		
		img_view.setOnTouchListener(new MultiTouchListener3(id));

		ObjectItemViewImage objectItemViewImage = new ObjectItemViewImage();
		objectItemViewImage.setID(id);
		objectItemViewImage.setImageView(img_view);
		
		listItem.add(objectItemViewImage);
		containView.addView(img_view);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_select_photo:

			// The result arrives with RESULT_LOAD_IMAGE and fills the slot NumberClick currently
			// names.
			Intent irLoadPhoto = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(irLoadPhoto , RESULT_LOAD_IMAGE);
			break;

		case R.id.btn_select_camera:
		      try {
		          String fileName = "temp.jpg";
		          ContentValues values = new ContentValues();
		          values.put(MediaStore.Images.Media.TITLE, fileName);
		          // The row is inserted first so the camera has a content URI to write the
		          // full-size picture into. The row's title is temp.jpg.
		          mCapturedImageURI = getContentResolver().insert(
		                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		          Intent irTakeImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		          irTakeImage.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
		          startActivityForResult(irTakeImage, TAKE_IMAGE);
		      } catch (Exception exTakeImage) {
		          // If the insert or launch throws, the error is logged and no camera starts.
		          Log.e("", "", exTakeImage);
		      }
			break;
		case R.id.btn_save:
			methodSave();
			break;

		case R.id.btn_review:

			Intent intentShowImages = new Intent(getApplication(),sdActivity.class);
			startActivity(intentShowImages);

			break;
		case R.id.contain_view1_click:

			// The slot number must be set before the picker opens, because onActivityResult reads
			// it only when the result returns.
			NumberClick = 1;

			Intent irLoadPhoto1 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(irLoadPhoto1 , RESULT_LOAD_IMAGE);

			break;

		case R.id.contain_view2_click:

			NumberClick = 2;

			Intent irLoadPhoto2 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(irLoadPhoto2 , RESULT_LOAD_IMAGE);

			break;

		case R.id.contain_view3_click:

			NumberClick = 3;

			Intent irLoadPhoto3 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(irLoadPhoto3 , RESULT_LOAD_IMAGE);

			break;

		default:
			break;
		}
	}

	/**
	 * Both branches query the DATA column of a content URI to get a file path, then replace the
	 * chosen slot's image. The gallery branch needs RESULT_OK and a non-null intent. The camera
	 * branch ignores the intent and uses the stored mCapturedImageURI. Any exception, such as a
	 * null cursor or a missing column, leaves the slot unchanged without notice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			try {
				Log.e("onActivityResult for Load image", " ok");

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Only the first row is read; a single image URI yields one row.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			// Hides the slot's tap area and clears its old image before adding the new one. A
			// NumberClick outside 1 to 3 changes nothing.
			if (NumberClick == 1) {
				contain_view1_click.setVisibility(View.INVISIBLE);
				contain_view1.removeAllViews();
				addImageViewBitmap(contain_view1, picturePath, NumberClick);
			} else if (NumberClick == 2) {
				contain_view2_click.setVisibility(View.INVISIBLE);
				contain_view2.removeAllViews();
				addImageViewBitmap(contain_view2, picturePath, NumberClick);
			} else if (NumberClick == 3) {
				contain_view3_click.setVisibility(View.INVISIBLE);
				contain_view3.removeAllViews();
				addImageViewBitmap(contain_view3, picturePath, NumberClick);
			}
			} catch (Exception e) {
			}
		}

	    // A cancelled capture leaves the slot as it was and removes the empty row made for it.
	    if (requestCode == TAKE_IMAGE) {
	    	// Without the stored URI there is no row to read, even if the camera reported success.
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
	    				contain_view1_click.setVisibility(View.INVISIBLE);
	    				contain_view1.removeAllViews();
	    				addImageViewBitmap(contain_view1, picturePath, NumberClick);
	    			} else if (NumberClick == 2) {
	    				contain_view2_click.setVisibility(View.INVISIBLE);
	    				contain_view2.removeAllViews();
	    				addImageViewBitmap(contain_view2, picturePath, NumberClick);
	    			} else if (NumberClick == 3) {
	    				contain_view3_click.setVisibility(View.INVISIBLE);
	    				contain_view3.removeAllViews();
	    				addImageViewBitmap(contain_view3, picturePath, NumberClick);
	    			}
	    			} catch (Exception e) {
	    			}
	        } else {
	            // Removes the empty row inserted before the capture so it does not stay in the
	            // gallery.
	            if (mCapturedImageURI != null)
	                getContentResolver().delete(mCapturedImageURI, null, null);
	            Toast.makeText(getApplication(), "You do not tack piture", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
	/**
	 * Only Yes starts saving. No just closes the dialog.
	 */
	private void methodSave() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do You Want To Save Picture ?");

		builder.setNegativeButton("No", null);

		builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
						new saveImageToSdcard().execute();

			}
		});
		builder.show();

	}
	
	/**
	 * The bitmap is always sized from view_root, whatever v is. Here v is always view_root. At
	 * four bytes per pixel, a 1080x1920 root takes about 8.3 MB.
	 */
	public Bitmap loadBitmapFromView(View v) {
		   Bitmap b = Bitmap.createBitmap(view_root.getWidth(), view_root.getHeight(),Bitmap.Config.ARGB_8888);
		   Canvas c = new Canvas(b);
		   v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		   v.draw(c);
		   return b;
		}

	/**
	 * The folder name is appended directly to the storage-root string. The file name uses the
	 * current time in milliseconds, and a same-named file is deleted first. PNG is lossless, so
	 * the quality value 100 has no effect. A write error is only printed, and the gallery scan is
	 * still requested.
	 */
	@SuppressWarnings("resource")
	private void SaveImage(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + Spl.DefaultFolderName);
		myDir.mkdirs();
		String fname = "Photo_"+ Calendar.getInstance().getTime().getTime()+".png";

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
	 * Asks the media scanner to index the new file so it appears in gallery apps.
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Back is always consumed and shows the exit dialog instead of closing. Other keys keep their
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// CHECK KEY EVENT
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
		} else {result = super.onKeyDown(keyCode, event);}
		return result;
	}

	/**
	 * The activity closes only on Yes.
	 */
	protected void exitByBackKey() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.exitapp));
		builder.setTitle(this.getTitle().toString());

		// When pressing No button, do nothing
		builder.setNegativeButton(getString(R.string.strno), null);
		// When pressing Yes button, quit show activity
		builder.setNeutralButton(getString(R.string.stryes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.setIcon(R.drawable.icon_144);
		builder.show();
	}
	
	/**
	 * Newest requests are processed first (LIFO). Only one decoded size per URI is kept in memory.
	 * The disk cache holds up to 100 * 1024 * 1024 = 104,857,600 bytes.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	// ASYNTASK
	private class saveImageToSdcard extends AsyncTask<String, Void, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog ringProgressDialog;

		@Override
		protected String doInBackground(String... params) {
			
			// Does no work. The returned string is not read by onPostExecute.
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String result) {
			
			ringProgressDialog.dismiss();
			view_root.setDrawingCacheEnabled(false);
			
			// onPostExecute runs on the UI thread, where AsyncTask.execute must be called. The
			// file write then runs on a background thread.
			new saveImageToSdcard2().execute();
			
		}

		@Override
		protected void onPreExecute() {
			// Views are only laid out and drawn on the UI thread.
			try {
				
				// If drawing throws, myBitmap keeps its previous value, which is null before the
				// first save.
				myBitmap = loadBitmapFromView(view_root);

				
			} catch (Exception e) {
			}
			ringProgressDialog = ProgressDialog.show(MainHomeOff3.this, null,
					"Saving...", true);
			// Cancelling only dismisses the dialog; the task keeps running.
			ringProgressDialog.setCancelable(true);
		}
	}

	
	private class saveImageToSdcard2 extends AsyncTask<String, Void, String> {
		ProgressDialog ringProgressDialog;

		@Override
		protected String doInBackground(String... params) {
			
			try {
				
				// Runs off the UI thread and uses the bitmap captured by the first task.
				// Exceptions are swallowed, and the dialog closes either way.
				SaveImage(myBitmap);
				
			} catch (Exception e) {
			}
			
			return "Saving...";
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed after the write finishes or fails.
			ringProgressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			ringProgressDialog = ProgressDialog.show(MainHomeOff3.this, null,"Saving...", true);
			ringProgressDialog.setCancelable(true);
		}
	}
}
