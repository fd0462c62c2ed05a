// Stand-in for the Facebook Audience Network SDK (no ad server here).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {
	/**
	 * Answers a load with an error, later on the main looper as the real SDK answers, to the
	 * listener that is set by then.
	 */
	static void answerLater(Ad ad, Supplier<? extends AdListener> listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener current = listener.get();
			if (current != null) {
				// Carries no code or message, unlike the real AdError.
				current.onError(ad, new AdError());
			}
		});
	}
}
