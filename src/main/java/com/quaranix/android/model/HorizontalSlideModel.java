/*
 * Holds one slide's title and image address, both set only by the constructor, since no setters
 * exist.
 */
package com.quaranix.android.model;

/**
 * 首页滑动图片的一项：图片地址和标题。
 */
public class HorizontalSlideModel {

	private String title;
	private String url;

	public HorizontalSlideModel(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
