/*
 * Wipes the app's share_data preference file.
 */
package com.quaranix.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SPUtils {
	/** 保存在手机里面的文件名 **/
	private static final String FILE_NAME = "share_data";

	/** 清除所有数据 **/
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		// commit writes synchronously on the calling thread. Only share_data is cleared, not
		// UserInfo or SearchHistory.
		editor.commit();
	}
}
