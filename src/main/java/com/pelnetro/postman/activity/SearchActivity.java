/*
 * Lets the user type a search term or tap a recent one, and hands the chosen term back to the
 * launching screen as the "searchContext" extra with result code 1, then finishes. Recent terms
 * are kept in one SharedPreferences string under "Search", newest first and joined by "-".
 * onCreate wires the views and the Enter-key listener, then bindItem turns the stored string into
 * tappable rows. search() writes the new term into that string before returning, and a click on
 * the history header empties it.
 */
package com.pelnetro.postman.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.postman.database.Basic;

public class SearchActivity extends Activity implements OnClickListener{
	private EditText mLobby_search_edit;
	private TextView mSerarch_cancle_text;
	private LinearLayout mSesarch_linear_history;
	/**
	 * Preferences from Basic.getSearchHistory; bindItem and search read them, and search and the
	 * clear-history click write them.
	 */
	private SharedPreferences sp;
	private LinearLayout mSesarch_linear_add_history;
	private int enterKeyCount =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initview();
		bindItem();
	}
	private void initview() {
		mLobby_search_edit = (EditText) findViewById(R.id.mLobby_search_edit);
		mSerarch_cancle_text = (TextView) findViewById(R.id.mSerarch_cancle_text);
		mSerarch_cancle_text.setOnClickListener(this);

		mSesarch_linear_history = (LinearLayout) findViewById(R.id.mSesarch_linear_history);
		mSesarch_linear_history.setOnClickListener(this);

		mSesarch_linear_add_history = (LinearLayout) findViewById(R.id.mSesarch_linear_add_history);
		
 		sp = Basic.getSearchHistory(getBaseContext());
		mLobby_search_edit.setOnKeyListener(new OnKeyListener() {
 			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
 				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// enterKeyCount counts every Enter event for the life of the screen; only odd counts
					// trigger a search.
					enterKeyCount++;
 					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// the key event arrives twice per press, search only once
					if(enterKeyCount%2==1){
						search();
					}
					System.out.println("------------------------search()");
 				}
				// Returning false lets the EditText handle the key itself as well.
				return false;
			}
		});
	}
	private void bindItem() {
 		// Rows are rebuilt from scratch, so existing children are dropped first.
 		mSesarch_linear_add_history.removeAllViews();
 		String search = sp.getString("Search", "");
		System.out.println("-----------111------search=" +search);
		// Splitting an empty string would give one empty term, so an empty history builds no rows.
		if (!search.equals("")) {
			// A term that itself contains "-" shows up here as several rows.
			final String[] sea = search.split("-");
 			LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
			for (int i=0;i<sea.length;i++){
				LinearLayout mLinear = new LinearLayout(getBaseContext());
				// mLinear only supplies layout params for inflation; attachToRoot is false, and
				// the row is added to the history container below.
				View view =layoutInflater.inflate(R.layout.item_search, mLinear, false);
 				final TextView	 mItem_search_text = (TextView) view.findViewById(R.id.mItem_search_text);
				mItem_search_text.setText(sea[i]);
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
 						 // The launching intent is reused as the result, so the caller gets back
 						 // its own extras plus "searchContext".
 						 Intent intent = getIntent();
						 intent.putExtra("searchContext", mItem_search_text.getText().toString());
						 setResult(1, intent);
						finish();
 					}
				});
				mSesarch_linear_add_history.addView(view);
			}	
			
		}
	}
	private void search() {
		String searchContext = mLobby_search_edit.getText().toString().trim();
 		// The input is trimmed first, so spaces alone count as empty; only a toast is shown and
 		// the screen stays open.
 		if (TextUtils.isEmpty(searchContext)) {
			Toast.makeText(getBaseContext(), "输入框为空，请输入", Toast.LENGTH_LONG).show();
		} else {
 			String search = sp.getString("Search", "");
			System.out.println("---------222--------search="+search);
			Editor edit = sp.edit();
			if (search.equals("")) {
				edit.putString("Search",searchContext);
 				edit.commit();
				System.out.println("---------333--------search="+search);
			} else {
 				String[] sea = search.split("-");
				// With five or more stored terms, the loop keeps sea[0] to sea[3] and puts the new
				// term in front, which caps history at five: "a-b-c-d-e" plus "x" becomes
				// "x-a-b-c-d".
				if(sea.length >= 5){
 					for (int i=0;i<sea.length;i++){
						if(i ==0){
							search = sea[i];
						}else{
							if(i !=0 && i<4){
								search = search+"-"+sea[i];
							}else if(i ==4){
								search = searchContext+"-"+search;
								break;
							}
					
						}
						
					}	
				}else{
					// Below five terms the new one is just prepended: "a-b" plus "x" gives
					// "x-a-b".
					search = searchContext+"-"+search;
				}
				
				
				edit.putString("Search",search);
 				edit.commit();
				System.out.println("---------444--------search="+search);
			}
 			Intent intent = getIntent();
			intent.putExtra("searchContext", searchContext);
			setResult(1, intent);
			finish();
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSerarch_cancle_text:// 取消
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
 			finish();
			break;
		// Clearing stores an empty string, which bindItem treats as no history, and removes the
		// rows at once rather than rebuilding them.
		case R.id.mSesarch_linear_history:// 清空搜索历史
			Editor edit = sp.edit();
			edit.putString("Search", "");
			edit.commit();
			mSesarch_linear_add_history.removeAllViews();
			break;
		}
	}
}
