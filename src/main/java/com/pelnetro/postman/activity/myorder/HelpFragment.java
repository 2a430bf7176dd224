/*
 * Shows a help page bundled with the app by inflating the layout and pointing its WebView at an
 * HTML file in the assets folder.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnetro.postman.activity.R;

/**
 * 求助信息：显示随应用提供的帮助页面
 */
public class HelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		WebView mHelp_web = (WebView) view.findViewById(R.id.mHelp_web);
		mHelp_web.loadUrl("file:///android_asset/help.html");
		return view;
	}
}
