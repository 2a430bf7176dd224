package com.quaranix.android.photoviewpager;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	/**
	 * Runs runnable on the next animation frame. Callers must be on API level 16 or higher.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
