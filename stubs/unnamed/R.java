// Stand-in for the obfuscated promo SDK's helper that MainStart calls: it only logs what it was
// given.
package unnamed;

import android.content.Context;
import android.util.Log;

public class R {

	private final Context context;

	public R(Context context) {
		this.context = context;
	}

	public void a() {
		Log.i("unnamed.R", "a() for " + context.getClass().getName());
	}
}
