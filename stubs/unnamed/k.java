// Stand-in for the obfuscated promo SDK's starter that MainStart calls: it only logs what it was
// given.
package unnamed;

import android.content.Context;
import android.util.Log;

public class k {

	private final int iconId;

	public k(Context context, int iconId) {
		this.iconId = iconId;
	}

	public void f(Context context) {
		Log.i("unnamed.k", "f(" + context.getClass().getName() + ") icon " + iconId);
	}
}
