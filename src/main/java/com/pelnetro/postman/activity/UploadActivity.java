/*
 * Shows a title-less screen whose layout holds a WebView, kept in mWebView, and looks in the
 * launching intent's extras for an "orderid" key.
 */
package com.pelnetro.postman.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class UploadActivity extends Activity{
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		mWebView = (WebView) findViewById(R.id.mWebView);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && extras.containsKey("orderid")){
			extras.getString("orderid");
		}
		
	}
}
