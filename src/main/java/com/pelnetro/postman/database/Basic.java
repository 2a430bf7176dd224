/*
 * Holds app-wide state: two static fields keep the last API response's state and message, and
 * helpers open the private UserInfo and SearchHistory preference files by name.
 */
package com.pelnetro.postman.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共状态：最近一次接口返回的state、msg，以及用户信息和搜索历史的存储
 */
public class Basic {
	/** 最近一次接口返回的state（yes、no、login、pay） **/
	public static String state = "";
	/** 最近一次接口的提示信息 **/
	public static String msg = "";

	/** 用户信息：Guid、UserId、NickName、HeadPic等 **/
	public static SharedPreferences getUserInfo(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	/** 搜索历史 **/
	public static SharedPreferences getSearchHistory(Context context) {
		return context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
	}

	/** 已登录：保存了Guid **/
	public static boolean IsLogin(Context context) {
		// A missing Guid defaults to "", so an absent Guid and an empty Guid both count as logged
		// out.
		return !getUserInfo(context).getString("Guid", "").equals("");
	}
}
