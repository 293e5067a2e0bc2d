/*
 * A plain holder that ties an integer ID to a bitmap and to the GestureImageView and ImageView
 * that show it. It has no logic, and each field stays null or zero until its setter is called.
 */
package com.bravovo.onlinekhunganh.frame.online.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.custom.viewandroid.GestureImageView;

public class ObjectItemViewImage {

	private int ID;
	private Bitmap bitmap;
	private GestureImageView collageView1;
	private ImageView imageView;

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public GestureImageView getCollageView1() {
		return collageView1;
	}

	public void setCollageView1(GestureImageView collageView1) {
		this.collageView1 = collageView1;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

}
