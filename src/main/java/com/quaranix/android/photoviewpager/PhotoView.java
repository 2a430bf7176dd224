/*
 * Subclasses ImageView without changing its behavior; the one constructor passes just the Context
 * to ImageView.
 */
package com.quaranix.android.photoviewpager;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片浏览页中的一张图片，默认按比例完整显示在页面中间。
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}
}
