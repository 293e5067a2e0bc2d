/*
 * Runs MainHomeOff3's setup first, then has the shared ImageLoader draw the image at the intent's
 * "Url" extra into view_frame, using the inherited options.
 */
package com.bravovo.onlinekhunganh.frame.online;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * MainHomeOff3 with the online frame that AdapterFrameOnline hands over under "Url".
 */
public class MainHomeOnline3 extends MainHomeOff3 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().displayImage(getIntent().getExtras().getString("Url"),
				(ImageView) findViewById(R.id.view_frame), options, null);
	}
}
