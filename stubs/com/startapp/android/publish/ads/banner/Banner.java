// Stand-in for the StartApp SDK's banner (no ad server here): an empty view.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Banner extends View {
	public Banner(Context context) {
		super(context);
		Log.i("StartAppStandIn", "banner created");
	}

	/** With no ad to show, it takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 0x0; the real banner sizes to its ad.
		setMeasuredDimension(0, 0);
	}
}
