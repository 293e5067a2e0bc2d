/*
 * Grid adapter over a list of frame strings. Each view is freshly inflated, and getView tries its
 * string as a drawable id; when the string does not parse as an integer, it is loaded with
 * ImageLoader as a file path instead.
 */
package com.bravovo.onlinekhunganh.frame.online.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravovo.onlinekhunganh.frame.online.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The frames of one gallery tab: drawable ids written as decimal strings, or downloaded files.
 * Its views take no clicks, so the grid's OnItemClickListener gets them.
 */
@SuppressLint("ViewHolder")
public class AdapterFrameOff extends BaseAdapter {
	Activity context = null;
	/**
	 * Holds the caller's list itself rather than a copy, so items appended to it are counted by
	 * getCount.
	 */
	ArrayList<String> items = null;
	int layoutId;

	public AdapterFrameOff(Activity context, int idLayout, ArrayList<String> items) {
		this.items = items;
		layoutId = idLayout;
		// Called before any view is built, because getView may hand paths to ImageLoader.
		AdapterFrameOnline.initImageLoader(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = context.getLayoutInflater().inflate(layoutId, null);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imagevieww);
		try {
			// Bundled entries parse as ints and are drawn directly. A path such as
			// .../PhotoFrame1/0.png throws NumberFormatException and goes to the catch.
			imageView.setImageResource(Integer.parseInt(items.get(position)));
		} catch (NumberFormatException e) {
			ImageLoader.getInstance().displayImage("file:///" + items.get(position), imageView);
		}
		return itemView;
	}
}
