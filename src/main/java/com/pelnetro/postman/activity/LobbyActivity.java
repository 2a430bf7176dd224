/*
 * Fragment listing published orders that no one has taken yet. It loads one page from the server
 * on a background thread and shows it in a ListView. GetListOrder starts the thread, which stores
 * the page in list_new and posts message 0 to MyHandler. On the main thread, the handler hides the
 * loading prompt, clears the thread field and calls bindOrderList to copy the page into the list
 * the adapter shows. Tapping a row opens the order detail screen with that order's id, cost and
 * bond cost.
 */
package com.pelnetro.postman.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.pelnetro.postman.activity.adapter.OrderListAdapter;
import com.pelnetro.postman.activity.lobby.OrderDetialActivity;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.quaranix.android.lib.PromptMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 接单大厅：已发布、未被接手的订单，点击进入订单详情
 */
public class LobbyActivity extends Fragment implements OnItemClickListener {
	/**
	 * Kept across onCreateView calls, so the list and its loaded rows survive when the tab is
	 * detached and attached again.
	 */
	private View view;
	private PromptMessage mPromptMessage;
	private ListView mLobby_list_view;
	private OrderListAdapter adapter;
	private MyHandler mHandler = new MyHandler(this);
	private Thread thread;
	private SharedPreferences sp;
	private ArrayList<ListBean> list = new ArrayList<ListBean>();
	private ArrayList<ListBean> list_new = null;

	/**
	 * Requests are fixed to the first page of 20 orders.
	 */
	private int PageIndex = 1;
	private int PageSize = 20;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates and loads only on the first call. Later calls reuse the kept view.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_lobby, container, false);
			initview();
			GetListOrder();
		}
		// The kept view may still hang on its previous container. Removing it first avoids
		// returning a view that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initview() {
		mPromptMessage = new PromptMessage(view.findViewById(R.id.mPromptMessage));
		mLobby_list_view = (ListView) view.findViewById(R.id.mLobby_list_view);
		adapter = new OrderListAdapter(getActivity(), list);
		mLobby_list_view.setAdapter(adapter);
		mLobby_list_view.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		// "Lobby_Yes" is set by OrderDetialActivity after an order is taken: reload once.
		sp = Basic.getUserInfo(getActivity());
		if (sp.getBoolean("Lobby_Yes", false)) {
			GetListOrder();
			// The flag is cleared right after the load starts, not when it finishes, so a later
			// resume does not reload again even if this load fails.
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("Lobby_Yes", false);
			edit.commit();
		}
		super.onResume();
	}

	private void GetListOrder() {
		// A load already in flight makes this a no-op. The handler's stopThread call nulls the
		// field so the next load can start.
		if (thread == null) {
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs off the main thread. If the call throws, list_new is not assigned
						// and keeps its previous value.
						list_new = DataBase.SearchOrder("", "0", "0", "0", "0", "0", "0", "0", "0", PageIndex, PageSize, "APP_KEY_PLACEHOLDER");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even after an exception, so the handler still runs and closes the
					// loading prompt.
					mHandler.sendEmptyMessage(0);
				}
			});
			if (!thread.isAlive()) {
				thread.start();
			}
		}
	}

	public void bindOrderList() {
		// A null page means no data came back. In that case the text in Basic.msg is shown, unless
		// it is empty.
		if (list_new != null) {
			// Refills the same list object the adapter was built with and then notifies it, so the
			// adapter never needs a new list.
			list.clear();
			list.addAll(list_new);
			adapter.notifyDataSetChanged();
		} else if (!Basic.msg.equals("")) {
			mPromptMessage.ErrorPrompt(Basic.msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes list directly, because the adapter shows that same list.
		ListBean bean = list.get(position);
		Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
		intent.putExtra("DLId", bean.getDLId());
		intent.putExtra("Money", bean.getDlCost());
		intent.putExtra("BondCost", bean.getBondCost());
		startActivity(intent);
	}

	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			mHandler.removeCallbacks(thread);
			thread = null;
		}
	}

	@Override
	public void onDestroy() {
		// Interrupts any running load and drops the thread reference when the fragment is
		// destroyed.
		stopThread();
		super.onDestroy();
	}

	/**
	 * Static, with a weak reference, so a pending message does not keep the fragment alive. It
	 * runs on the looper of the thread that created the fragment.
	 */
	static class MyHandler extends Handler {
		WeakReference<LobbyActivity> mActivity;

		public MyHandler(LobbyActivity activity) {
			mActivity = new WeakReference<LobbyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LobbyActivity activity = mActivity.get();
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// Clears the thread before binding, so a later GetListOrder call can start a new load.
			activity.stopThread();
			switch (msg.what) {
			case 0:
				activity.bindOrderList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
