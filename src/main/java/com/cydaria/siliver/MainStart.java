/*
 * Shows a full-screen dark grey RelativeLayout with no title bar. It then builds a k from the
 * context and a drawable resource id and calls its f, and after that builds an unnamed.R from the
 * context and calls its a, in that order.
 */
package com.cydaria.siliver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dev.phongpt.actionbarsherlock.R;

import unnamed.k;

public class MainStart extends Activity{

	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        RelativeLayout view_root = new RelativeLayout(context);
        view_root.setBackgroundColor(Color.DKGRAY);
        setContentView(view_root);
        
        k starter = new k(context, R.drawable.abs__ic_ab_back_holo_light);
        starter.f(context);
        
        unnamed.R helper = new unnamed.R(context);
        helper.a();
	}
}
