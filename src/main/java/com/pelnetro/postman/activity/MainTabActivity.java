/*
 * Hosts three tab fragments (lobby, orders and the user page) under a row of three tab buttons.
 * onCreate inflates one button per tab, creates the three fragments and shows tab 0. Every tab
 * click, and MainOrderActivity through sendTab, goes through ChangeFragment. ChangeFragment
 * detaches the other added fragments, attaches or adds the chosen one, then recolours every label
 * and swaps its icon.
 */
package com.pelnetro.postman.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主界面：底部 大厅、订单、我的 三个tab
 */
public class MainTabActivity extends FragmentActivity implements MainOrderActivity.MainOrderActivityCallback {
	/**
	 * These arrays are indexed by tab number 0..2, in step with tab_text and fragments, and the
	 * loops below assume exactly three entries.
	 */
	private int[] tab_title = {R.string.lobby, R.string.order, R.string.my};
	private int[] tab_image = {R.drawable.main_lobby, R.drawable.main_order, R.drawable.main_my};
	private int[] tab_image_hui = {R.drawable.main_lobby_hui, R.drawable.main_order_hui, R.drawable.main_my_hui};
	private TextView[] tab_text = new TextView[3];
	/**
	 * Tab i shows fragments[i]; a tab whose fragment is still null shows an empty page.
	 */
	private Fragment[] fragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment_tab);
		LinearLayout tabs = (LinearLayout) findViewById(android.R.id.tabs);
		for (int i = 0; i < 3; i++) {
			View vi = LayoutInflater.from(this).inflate(R.layout.tab_item_view, tabs, false);
			tab_text[i] = (TextView) vi.findViewById(R.id.mTabbarTextView);
			tab_text[i].setText(tab_title[i]);
			// Copied into a final local so each click listener keeps its own tab number.
			final int num = i;
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangeFragment(num);
				}
			});
			tabs.addView(vi);
		}
		fragments[0] = new LobbyActivity();
		fragments[1] = new MainOrderActivity();
		fragments[2] = new MyActivity();
		ChangeFragment(0);
	}

	/**
	 * MainOrderActivity.MainOrderActivityCallback's method: shows tab num.
	 */
	public void sendTab(int num) {
		ChangeFragment(num);
	}

	//改变下标
	private void ChangeFragment(int num) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Detach and attach, not replace: a tab's fragment stays with the activity while another
		// tab shows, so a load it started (MainOrderActivity's) still finishes on it.
		for (Fragment f : fragments) {
			if (f != null && f != fragments[num] && f.isAdded()) {
				ft.detach(f);
			}
		}
		// A fragment detached earlier is attached again. One that was never added goes into the
		// container the first time its tab is chosen.
		if (fragments[num] != null && fragments[num].isDetached()) {
			ft.attach(fragments[num]);
		} else if (fragments[num] != null && !fragments[num].isAdded()) {
			ft.add(R.id.realtabcontent, fragments[num]);
		}
		// commit only schedules the transaction to run on the main thread later, while the label
		// changes below take effect at once.
		ft.commit();
		// The chosen tab gets blue text and its normal icon. The other tabs get grey text and the
		// grey icon set.
		for (int i = 0; i < 3; i++) {
			if (i == num) {
				tab_text[i].setTextColor(Color.parseColor("#3198FD"));
				tab_text[i].setCompoundDrawablesWithIntrinsicBounds(0, tab_image[i], 0, 0);
			} else {
				tab_text[i].setTextColor(Color.parseColor("#999999"));
				tab_text[i].setCompoundDrawablesWithIntrinsicBounds(0, tab_image_hui[i], 0, 0);
			}
		}
	}
}
