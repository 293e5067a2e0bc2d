// Stand-in for the outside GestureImageView view library: only the type and the constructor that
// ObjectItemViewImage's field needs.
package net.custom.viewandroid;

import android.content.Context;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}
}
