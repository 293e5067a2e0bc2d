/*
 * Feeds a list of downloadable frame images into an Android list or grid view. Each row shows one
 * image loaded asynchronously through Universal Image Loader. A tap on the image opens one of
 * three editor activities chosen by the item's zone, and a tap on the download icon asks for
 * confirmation before starting an ImageDownload for that zone. The constructor sets up the display
 * options and configures the shared ImageLoader singleton, which must be initialized before
 * getView calls displayImage.
 */
package com.bravovo.onlinekhunganh.frame.online.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovo.onlinekhunganh.frame.online.MainHomeOnline1;
import com.bravovo.onlinekhunganh.frame.online.MainHomeOnline2;
import com.bravovo.onlinekhunganh.frame.online.MainHomeOnline3;
import com.bravovo.onlinekhunganh.frame.online.R;
import com.bravovo.onlinekhunganh.frame.online.customview.ImageDownload;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

/**
 * Lint's ViewHolder warning is silenced because getView ignores convertView and inflates a new row
 * on every call.
 */
@SuppressLint("ViewHolder")
public class AdapterFrameOnline extends BaseAdapter {
	Activity context = null;
	/**
	 * Held by reference, not copied, so getCount and the click handlers read whatever the caller's
	 * list holds at that moment.
	 */
	ArrayList<ObjectImameDownload> imageUrls = null;
	DisplayImageOptions options;
	int layoutId;

	public AdapterFrameOnline(Activity context, int idLayout,
			ArrayList<ObjectImameDownload> lstUrl) {

		this.imageUrls = lstUrl;
		layoutId = idLayout;
		// Caches each image in memory and on disk, applies the EXIF orientation, and decodes at 32
		// bits per pixel.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		// Uses the constructor argument, because the context field is only assigned on the next
		// line.
		initImageLoader(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// Inflated with no parent, so the layout params declared on the row's root in the XML are
		// not applied.
		final View itemView = inflater.inflate(layoutId, null);

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.imagevieww);
		final ImageView imageViewDownload = (ImageView) itemView
				.findViewById(R.id.img_dowload);
		final TextView tv_download = (TextView) itemView
				.findViewById(R.id.tv_dowload);
		final String urlImg = imageUrls.get(position).getLink();
		// The zone must be a decimal integer string, or parseInt throws NumberFormatException
		// while the row is being built.
		final int index_press = Integer.parseInt(imageUrls.get(position).getZone());
		Log.e("ádsa", index_press + "sdfsdfsd");
		ImageLoader.getInstance().displayImage(urlImg, imageView,
				options);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zones 1, 2 and 3 open their matching editor with the image URL under the "Url"
				// extra, and any other zone makes the tap do nothing.
				switch (index_press) {
				case 1:
					Intent intent = new Intent(context, MainHomeOnline1.class);

					Bundle mybunBundle = new Bundle();
					mybunBundle.putString("Url", urlImg);
					intent.putExtras(mybunBundle);
					context.startActivity(intent);
					break;
				case 2:
					Intent intent2 = new Intent(context, MainHomeOnline2.class);

					Bundle mybunBundle2 = new Bundle();
					mybunBundle2.putString("Url", urlImg);
					intent2.putExtras(mybunBundle2);
					context.startActivity(intent2);
					break;

				case 3:
					Intent intent3 = new Intent(context, MainHomeOnline3.class);

					Bundle mybunBundle3 = new Bundle();
					mybunBundle3.putString("Url", urlImg);
					intent3.putExtras(mybunBundle3);
					context.startActivity(intent3);
					break;
				}

			}
		});
		imageViewDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.strload));
				builder.setNegativeButton(context.getString(R.string.strno),
						null);
				// Yes sits on the neutral button and No on the negative one, which only closes the
				// dialog.
				builder.setNeutralButton(context.getString(R.string.stryes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The zone is read again when the dialog is confirmed and compared
								// as text. The matching string is passed on with the row position
								// and the row's download label, and any other zone starts no
								// download.
								if (imageUrls.get(position).getZone()
										.equalsIgnoreCase("1")) {

									ImageDownload download = new ImageDownload(
											urlImg, tv_download, context, "1",
											position);
									download.execute();

								} else if (imageUrls.get(position).getZone()
										.equalsIgnoreCase("2")) {

									ImageDownload download = new ImageDownload(
											urlImg, tv_download, context, "2",
											position);
									download.execute();
								} else if (imageUrls.get(position).getZone()
										.equalsIgnoreCase("3")) {
									ImageDownload download = new ImageDownload(
											urlImg, tv_download, context, "3",
											position);
									download.execute();
								}
							}
						});
				builder.show();

			}
		});

		return itemView;
	}

	public static void initImageLoader(Context context) {
		// Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2). The disk cache is capped at
		// 50 × 1024 × 1024 = 52,428,800 bytes under MD5-hashed file names, and only one decoded
		// size per image is kept in memory. LIFO order loads the most recently requested images
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}

}
