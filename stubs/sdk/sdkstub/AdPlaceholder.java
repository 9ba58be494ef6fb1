// Stand-in helper for the ad SDK stand-ins: a solid placeholder reading "Ad"; it fetches nothing.
package sdkstub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdPlaceholder extends TextView {

	public AdPlaceholder(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density + 0.5f));
	}

	/** Runs a listener callback on the main looper, after the call that asked for the ad returns. */
	public static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
