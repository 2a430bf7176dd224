/*
 * Shows up to three order screenshots whose addresses come from the user-info preferences, and
 * opens a full-screen pager when one is tapped. Each non-empty address is appended to pics in key
 * order and loaded into the matching image view. Each image's click handler passes the whole list
 * plus the tapped entry's index. When the "jietu" flag is set, an error prompt is shown instead
 * and no images are loaded.
 */
package com.pelnetro.postman.activity.myorder;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.Basic;
import com.quaranix.android.lib.ImageLoader;
import com.quaranix.android.lib.PromptMessage;
import com.quaranix.android.photoviewpager.ViewPagerActivity;

import java.util.ArrayList;

/**
 * 截图分享：显示订单的开始、进度和完成截图（地址由 OrderFragment 存为 DL_Start、DL_Progress、DL_Complete），
 * 点击截图用 ViewPagerActivity 查看大图
 */
public class ScreenShotFrament extends Fragment {
	private String OrderId;
	/**
	 * Rebuilt on each onCreateView; the listeners join it at click time, so they see every address
	 * added in that pass.
	 */
	private ArrayList<String> pics = new ArrayList<String>();

	public ScreenShotFrament() {
		super();
	}

	public ScreenShotFrament(String orderId) {
		this.OrderId = orderId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_screenshot, container, false);
		PromptMessage mPromptMessage = new PromptMessage(view.findViewById(R.id.mPromptMessage));
		SharedPreferences sp = Basic.getUserInfo(getActivity());
		// Cleared because the fragment instance can outlive its view; without this, recreating the
		// view would append duplicate addresses.
		pics.clear();
		if (sp.getBoolean("jietu", false)) {
			mPromptMessage.ErrorPrompt("截图暂不可用!");
			return view;
		}
		ImageLoader loader = new ImageLoader(getActivity());
		String[] keys = {"DL_Start", "DL_Progress", "DL_Complete"};
		int[] images = {R.id.mScreenshot_image01, R.id.mScreenshot_image02, R.id.mScreenshot_image03};
		for (int i = 0; i < keys.length; i++) {
			String url = sp.getString(keys[i], "");
			if (url.equals("")) {
				continue;
			}
			// This is an index into pics, not into keys: if DL_Start is empty, the DL_Progress
			// image gets 0 and the DL_Complete image gets 1.
			final int num = pics.size();
			pics.add(url);
			// Image views whose key is empty get no image and no click listener.
			ImageView image = (ImageView) view.findViewById(images[i]);
			loader.DisplayImage(url, image, false);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 地址是完整的，所以前缀为空
					Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
					// All addresses go as one comma-joined string, with the tapped one's position
					// in num.
					intent.putExtra("pic", TextUtils.join(",", pics));
					intent.putExtra("pic_url", "");
					intent.putExtra("num", num);
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
