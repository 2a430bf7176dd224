/*
 * Shows a paged list of orders in a fragment, filtered by order type, keyword, game, area, sort
 * order, price, level and camp. Reference data loads first and builds the order-type tabs and
 * three header popups. Every request runs on a worker thread, and only one runs at a time because
 * they share the single thread field. Each worker sends a numbered message to MyHandler, which
 * clears that field on the UI thread and then binds the result. A change to any filter updates the
 * query fields and reloads the list from page 1.
 */
package com.pelnetro.postman.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.activity.myorder.MyOrderDetialActivity;
import com.pelnetro.postman.database.Basic;
import com.pelnetro.postman.database.DataBase;
import com.pelnetro.postman.database.ListBean;
import com.pelnetro.postman.database.ListModel;
import com.quaranix.android.lib.PromptMessage;
import com.quaranix.android.widget.PullToRefreshRelativeLayout;
import com.quaranix.android.widget.PullToRefreshRelativeLayout.OnRefreshListener;
import com.quaranix.android.widget.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * The host activity must implement MainOrderActivityCallback, because onAttach casts it without a
 * check. A host that does not implement it fails with a ClassCastException when the fragment is
 * attached.
 */
public class MainOrderActivity extends Fragment implements OnClickListener,OnRefreshListener {
	private View view;
	private PromptMessage mPromptMessage;
	private LinearLayout mLobby_linear_01,mLobby_linear_02,mLobby_linear_03;
	private TextView mLobby_text_01,mLobby_text_02,mLobby_text_03;
	private ImageView mLobby_image_01,mLobby_image_02,mLobby_image_03,mLobby_search_image;
	private LinearLayout mLobby_linear,mOrder_type_linear,mSearch_lienar;
	private PopupWindow popPic01,popPic02,popPic03;
	/**
	 * Results from the workers come back as messages handled here on the UI thread: 0 for the
	 * reference data, 1 for an order page and 2 for a server list.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Serves as the load slot. A non-null value means a request is in flight, and every Get method
	 * then returns without doing anything. MyHandler clears the slot through stopThread before it
	 * binds each result.
	 */
	private Thread thread; 
	private ImageView mOrder_image;
	private TextView mLobby_No_data_text,mSerarch_cancle_text;
	private ListView mOrder_list_view;
	private EditText mLobby_search_edit;
	private PullToRefreshRelativeLayout mRefreshRelativeLayout;
	private PullToRefreshScrollView mRefreshScrollView;
	private LinearLayout mLobby_add_item;
	private RelativeLayout mLobby_Relative;
	
	//游戏区服
	private LinearLayout mPopuwindow_game_linear01,mPopuwindow_game_linear02,mPopuwindow_game_linear03;
	//排序
	private LinearLayout mItem_pop_order_linear;
	//筛选
	private LinearLayout mPop_screen_linear01,mPop_screen_linear02,mPop_screen_linear03,mPop_screen_lv_linear,mPop_screen_camp_linear;
	private TextView mPop_screen_text01,mPop_screen_text02;
	
	private SharedPreferences sp;
	/**
	 * Reference data by position: 0 is the games, each holding its own area list; 1 is the sort
	 * options; 2 the price options; 3 the level options; 4 the order types; 5 the camp options.
	 * hasBasicData requires at least six entries before any of these are read.
	 */
	private ArrayList<ArrayList<ListBean>> list_all = new ArrayList<ArrayList<ListBean>>();
	/**
	 * Holds only the page most recently fetched, not every row shown. bindMyOrderList appends its
	 * rows to the views already on screen.
	 */
	private ArrayList<ListBean> list = new ArrayList<ListBean>();
	/**
	 * The third-level server list for the area picked in the game popup. GetAreaList fills it and
	 * bindqf draws it.
	 */
	private ArrayList<ListModel> list_qf = new ArrayList<ListModel>();
	
	
	/**
	 * 1-based page number sent with each list request. It is reset to 1 on pull-down and on a new
	 * query or reload, and incremented on a load-more that can start.
	 */
	private int PageIndex = 1;
	/**
	 * A page with fewer rows than this turns off load-more, because no further page is expected.
	 */
	private int PageSize = 20;
	/**
	 * These query fields are all sent as strings with each list request. The "0" defaults are sent
	 * as they stand until a tab or popup selection replaces them.
	 */
	private String KeyWord="";
	private String OrderTypeId="0";
	private String OrderBy="0";
	private String GameId="1000";
	private String AreaId="0";
	private String ServerId="0";
	private String OrderPrice="0";
	private String GameLevel="0";
	private String GameCamp="0";
	
	private String GameName="";
	private String AreaName="";
	private String OrderByName="";
	
	//预选
	private String preset_GameId="0";
	/**
	 * The preset ids track picks made inside the game popup. They are copied into GameId and
	 * AreaId only when a third-level server is tapped, so browsing games and areas does not change
	 * the query.
	 */
	private String preset_two_AreaId="0";
	private String preset_three_AreaId="0";
	
	
	/**
	 * Each index is the position of the highlighted option in its popup and is used to restore
	 * that highlight when the popup is rebuilt. A value of 0 also makes the popup reset its query
	 * field to the first option.
	 */
	private int price_num=0;
	private int data_num=0;
	private int camp_num=0;
	private int order_num=0;
	private int game_num=0;
	/**
	 * -1 means nothing is picked at that level, and the ChangeColor methods then highlight no
	 * cell.
	 */
	private int area_num=-1;
	private int qf_num=-1;
	
	/**
	 * An empty Guid is treated as logged out. onResume then switches the host to tab 0, and
	 * tapping an order row opens login instead of the details screen.
	 */
	private String UserId="";
	private String Guid="";
	
	/**
	 * Counts Enter key events in the search box. Only odd counts start a search.
	 */
	private int enterKeyCount=0;
	
	private MainOrderActivityCallback mcallback;
	/**
	 * Lets the fragment ask its host to switch tabs. onResume uses it to move to tab 0 when no
	 * Guid is stored.
	 */
	public interface MainOrderActivityCallback{  
        public void sendTab(int num);  
    }  
	
	@Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
        mcallback = (MainOrderActivityCallback) activity;  
    }  
	
	//订单类型
	private View[] v_type = null;
	/**
	 * v_type, text_type and linear_type are parallel arrays, one slot per order type, rebuilt by
	 * BindScreenState and walked by TypeChangeColor.
	 */
	private TextView[] text_type = null;
	private LinearLayout[] linear_type = null;
	
	//游戏
	private TextView[] game_tv01 = null;
	//区服
	private TextView[] game_tv02 = null;
	//区服
	private TextView[] game_tv03 = null;
	//排序
	private TextView[] order_tv = null;
	//价格
	private TextView[] price_tv = null;
	/**
	 * These hold one TextView per option, indexed by position in the matching option list, so
	 * Click_price, Click_data and Click_camp can restyle every cell.
	 */
	private TextView[] data_tv = null;
	private TextView[] camp_tv = null;
	
	/**
	 * Filled from list_all each time the filter popup is built. The reset button and the cell
	 * listeners read them later.
	 */
	private ArrayList<ListBean> list_price = null;
	private ArrayList<ListBean> list_data = null;
	private ArrayList<ListBean> list_camp = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view and its data are kept across onCreateView calls, so initview and
		// GetBasicInfo run only on the first call.
		if (view == null){
			view = inflater.inflate(R.layout.activity_order,container, false);
			initview();
			GetBasicInfo();
		}
		// A view can have only one parent. The cached view is removed from its old container
		// before it is returned for reuse.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent !=null){
			parent.removeView(view);
        }
		return view;
	}
	/**
	 * Looks up the views and registers click handling. It also reads the login ids once; onResume
	 * reads them again on each resume.
	 */
	private void initview(){
		mPromptMessage = new PromptMessage(view.findViewById(R.id.mPromptMessage));
		mLobby_linear_01 = (LinearLayout)view.findViewById(R.id.mLobby_linear_01);
		mLobby_linear_01.setOnClickListener(this);
		mLobby_linear_02 = (LinearLayout)view.findViewById(R.id.mLobby_linear_02);
		mLobby_linear_02.setOnClickListener(this);
		mLobby_linear_03 = (LinearLayout)view.findViewById(R.id.mLobby_linear_03);
		mLobby_linear_03.setOnClickListener(this);
		mLobby_text_01 = (TextView)view.findViewById(R.id.mLobby_text_01);
		mLobby_text_02 = (TextView)view.findViewById(R.id.mLobby_text_02);
		mLobby_text_03 = (TextView)view.findViewById(R.id.mLobby_text_03);
		mLobby_image_01 = (ImageView)view.findViewById(R.id.mLobby_image_01);
		mLobby_image_02 = (ImageView)view.findViewById(R.id.mLobby_image_02);
		mLobby_image_03 = (ImageView)view.findViewById(R.id.mLobby_image_03);
		
		mLobby_linear = (LinearLayout)view.findViewById(R.id.mLobby_linear);
		mOrder_type_linear = (LinearLayout)view.findViewById(R.id.mOrder_type_linear);
		mLobby_No_data_text = (TextView)view.findViewById(R.id.mLobby_No_data_text);//暂无此信息
		mOrder_image = (ImageView)view.findViewById(R.id.mOrder_image);
		mOrder_list_view = (ListView)view.findViewById(R.id.mOrder_list_view);
		mLobby_Relative = (RelativeLayout)view.findViewById(R.id.mLobby_Relative);
		
		//搜索
		mLobby_search_image = (ImageView)view.findViewById(R.id.mLobby_search_image);
		mLobby_search_image.setOnClickListener(this);
		mSearch_lienar = (LinearLayout)view.findViewById(R.id.mSearch_lienar);
		mLobby_search_edit = (EditText)view.findViewById(R.id.mLobby_search_edit);
		mSerarch_cancle_text = (TextView)view.findViewById(R.id.mSerarch_cancle_text);
		mSerarch_cancle_text.setOnClickListener(this);
		mRefreshRelativeLayout = (PullToRefreshRelativeLayout)view.findViewById(R.id.mRefreshRelativeLayout);
		mRefreshRelativeLayout.setOnRefreshListener(this);
		mRefreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.mRefreshScrollView);
		mLobby_add_item = (LinearLayout)view.findViewById(R.id.mLobby_add_item);
		
		
		
		//UserId Guid
		sp = Basic.getUserInfo(getActivity());
		// A missing value becomes an empty string, never null, so the equals checks elsewhere
		// cannot hit a null value.
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
		
		//搜索
		SearchListener();
	}

	@Override
	public void onResume() {
		// The ids are read again here because login can change them while the fragment is in the
		// background.
		sp = Basic.getUserInfo(getActivity());
		UserId = sp.getString("UserId", "");
		Guid = sp.getString("Guid", "");
		// "Yes" is a one-shot flag in the user prefs. When set, the list reloads from its first page
		// and the flag is cleared so the reload happens only once.
		if (sp.getBoolean("Yes", false)){
			GetFirstPage();
			SharedPreferences.Editor edit = sp.edit();  
			edit.putBoolean("Yes", false);  
			edit.commit();
		}
		// Without a stored Guid the host is sent to tab 0. The fragment keeps loading, though,
		// since the requests below still run.
		if (Guid.equals("")){
			mcallback.sendTab(0);
		}
		System.out.println("-----------list--------");
		// This call also covers a page that came back null or empty, so each resume retries the
		// load until a page with rows arrives.
		if (list==null||list.size()==0){
			GetListOrder();
		}
		super.onResume();
	}
	
	/**
	 * Runs the keyword search from the keyboard's Enter key and hides the soft keyboard.
	 */
	private void SearchListener(){
		mLobby_search_edit.setOnKeyListener(new OnKeyListener() {  

			   @Override  
			   public boolean onKey(View v, int keyCode, KeyEvent event) {
				   //是否是回车键  
				   if (keyCode == KeyEvent.KEYCODE_ENTER) {
					   // onKey gets both the key-down and the key-up of one Enter press. Acting
					   // only on odd counts runs the search once per press.
					   enterKeyCount = enterKeyCount +1;
					 //隐藏软键盘  
		              InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
		                      Context.INPUT_METHOD_SERVICE);  
		              imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		              if (enterKeyCount%2==1){
		            	  search();
		              }
				   }  
			   // Returning false lets the EditText handle the key as well.
			   return false;  
			   }  
		}); 
	}
	
	/**
	 * Starts a new first-page query for the trimmed text and records the term in the search
	 * history. An empty or blank input only shows a toast.
	 */
	private void search(){
		String searchWord = mLobby_search_edit.getText().toString().trim();
		// The keyword is left as it was, so the list keeps its current results.
		if (TextUtils.isEmpty(searchWord)) {
			  Toast.makeText(getActivity(), "输入框为空，请输入", Toast.LENGTH_LONG).show(); 
		}else{
			KeyWord = searchWord;
			GetFirstPage();
			//存储搜索历史
			SharedPreferences sp = Basic.getSearchHistory(getActivity());
			// The history is a single string of terms joined by "-", newest first. The same term
			// can appear more than once, since nothing removes repeats.
			String search = sp.getString("Search", "");;
			SharedPreferences.Editor edit = sp.edit(); 
			if (search.equals("")){
				edit.putString("Search", searchWord);
				edit.commit();
			}else{
				// Terms that contain "-" are split into separate entries here.
				String[] sea = search.split("-");
				// The history is capped at five entries. With "a-b-c-d-e" stored and "f" searched,
				// the loop keeps a, b, c and d, stops at index 4 and prepends f, giving
				// "f-a-b-c-d". A longer stored string is cut the same way.
				if (sea.length>=5){
					String line = "";
					for (int i = 0; i < sea.length; i++) {
						if (i==0){
							line = sea[i];
						}else if (i!=0&&i<4){
							line = line + "-" + sea[i];
						}else if (i==4){
							line = searchWord + "-" + line;
							break;
						}
					}
					search = line;
				}else{
					// Below five entries the new term is simply prepended, so "a-b" plus "c" gives
					// "c-a-b".
					search = searchWord + "-" + search;
				}
				edit.putString("Search", search);
				edit.commit();
			}   
		}
	}
	
	/**
	 * The pull-down gesture reloads page 1 and turns load-more back on. The pull indicator closes
	 * at once; the rows change later, when message 1 arrives.
	 */
	@Override  
    public void onRefresh(PullToRefreshRelativeLayout pullToRefreshLayout) {  
        //下拉刷新操作    
        mRefreshScrollView.setLoadMore(true);//上拉加载  
        PageIndex = 1;  
        GetListOrder();
        // refreshFinish is called before the data arrives, so the gesture never waits on the
        // network.
        pullToRefreshLayout.refreshFinish(0);  
    }  
  
    /**
     * The pull-up gesture fetches the next page, and the handler appends its rows below the ones
     * already shown.
     */
    @Override  
    public void onLoadMore(PullToRefreshRelativeLayout pullToRefreshLayout) {  
        //加载操作  
        // A load already running would drop this one, so the page moves on only when it can start.
        if (thread==null){
            PageIndex+=1;  
            GetListOrder();
        }
        pullToRefreshLayout.refreshFinish(0);  
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when SearchActivity is started from the search icon.
        // Result code 1 carries the chosen term under "searchContext".
        if (requestCode==1&&resultCode==1) {
        	System.out.println("------------------data="+data.getStringExtra("searchContext"));
        	mLobby_Relative.setVisibility(View.INVISIBLE);
        	mSearch_lienar.setVisibility(View.VISIBLE);
        	// The returned term replaces the keyword and is put into the search box, which is
        	// shown in place of the header before the reload.
        	KeyWord = data.getStringExtra("searchContext");
        	mLobby_search_edit.setText(KeyWord);
        	GetFirstPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Loads every reference list in one request. Message 0 is sent even after a JSONException, so
	 * the loading prompt always closes. list_all then keeps its old value, and BindScreenState
	 * reports the failure.
	 */
	private void GetBasicInfo(){
		if (thread==null){
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {				
				@Override
				public void run() {
					try {
						list_all = DataBase.SearchBasicData("APP_KEY_PLACEHOLDER");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The message goes out through the handler because the view changes must run
					// on the UI thread.
					mHandler.sendEmptyMessage(0);
				}
			});
			// The thread was just created and has not started, so this check always passes.
			if (!thread.isAlive()) {  
				thread.start();  
	        }
		}
	}
	
	/** A new keyword, type, game, sort or filter is fetched from its first page. */
	private void GetFirstPage(){
		PageIndex = 1;
		mRefreshScrollView.setLoadMore(true);
		GetListOrder();
	}

	/**
	 * Fetches page PageIndex using the current filter fields. It reads those fields on the worker
	 * thread, so the values that count are the ones set before this call.
	 */
	private void GetListOrder(){
		if (thread==null){
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {				
				@Override
				public void run() {
					try {
						// On a JSONException, list keeps its previous page, and message 1 binds
						// that page again.
						list=DataBase.My_SearchOrder(UserId,OrderTypeId,KeyWord,OrderBy,GameId,AreaId,ServerId,OrderPrice,GameLevel,GameCamp,PageIndex,PageSize,Guid,"APP_KEY_PLACEHOLDER");
						// Worked case with PageSize 20: a page 2 of 13 rows turns load-more off. A
						// full page of 20 leaves it on, even when no further rows exist.
						if (list!=null&&list.size()<PageSize){
							mRefreshScrollView.setLoadMore(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Message 1 is sent in every case. A null list is handled in bindMyOrderList.
					mHandler.sendEmptyMessage(1);
				}
			});
			if (!thread.isAlive()) {  
				thread.start();  
	        }
		}
	}
	
	/**
	 * Fetches the servers under the game and area picked in the popup, using the preset ids rather
	 * than the committed query ids. The handler draws the result with bindqf through message 2.
	 */
	private void GetAreaList(){
		if (thread==null){
			mPromptMessage.LoadingPrompt(false, "正在加载...");
			thread = new Thread(new Runnable() {				
				@Override
				public void run() {
					try {
						list_qf = DataBase.SearchAreaList(preset_GameId,preset_two_AreaId,"APP_KEY_PLACEHOLDER");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(2);
				}
			});
			if (!thread.isAlive()) {  
				thread.start();  
	        }
		}
	}
	
	/**
	 * Runs when the reference data arrives. It shows the first game in the header and makes it the
	 * query game before the first list request.
	 */
	public void bindBasicInfo(){
		if (list_all!=null&&list_all.size()>0&&list_all.get(0).size()>0){
			mLobby_text_01.setText(list_all.get(0).get(0).getGameName());
			//赋值
			GameId = list_all.get(0).get(0).getGameId();
		}
		// This must run before GetListOrder, because TypeChangeColor(0) inside it sets OrderTypeId
		// to the first tab. Otherwise the first request would go out with the "0" default.
		BindScreenState();
		
		GetListOrder();
	}
	
	/**
	 * A null list shows only the empty image. An empty first page shows the image and the no-data
	 * text; an empty later page leaves the rows shown.
	 */
	public void bindMyOrderList(){
		// On page 1 the row container is cleared. Later pages append their rows, which is how
		// load-more grows the list.
		if (list!=null){
			if (list.size()>0){
				mLobby_No_data_text.setVisibility(View.GONE);
				mOrder_image.setVisibility(View.GONE);
			}else if (PageIndex==1){
				mOrder_image.setVisibility(View.VISIBLE);
				mLobby_No_data_text.setVisibility(View.VISIBLE);
			}
			if (PageIndex==1){
				mLobby_add_item.removeAllViews();
			}
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Each row is built from the item layout and added to mLobby_add_item, the layout
			// inside the scroll view, not to mOrder_list_view.
			for (int i = 0; i < list.size(); i++) {
				final ListBean bean = list.get(i);
				// The throwaway LinearLayout supplies layout parameters for inflation. The false
				// flag keeps the row unattached until addView.
				View vi = inflater.inflate(R.layout.item_my_order, new LinearLayout(getActivity()), false);
				TextView mItem_My_order_text01 = (TextView) vi.findViewById(R.id.mItem_My_order_text01);
				TextView mItem_My_order_text02 = (TextView) vi.findViewById(R.id.mItem_My_order_text02);
				TextView mItem_My_order_text03 = (TextView) vi.findViewById(R.id.mItem_My_order_text03);
				TextView mItem_My_order_text04 = (TextView) vi.findViewById(R.id.mItem_My_order_text04);
				TextView mItem_My_order_text05 = (TextView) vi.findViewById(R.id.mItem_My_order_text05);
				TextView mItem_My_order_text06 = (TextView) vi.findViewById(R.id.mItem_My_order_text06);
				mItem_My_order_text01.setText(bean.getDlTitle());
				mItem_My_order_text02.setText(bean.getOrderTypeName());
				mItem_My_order_text03.setText("所在区服:  "+bean.getAreaName());
				mItem_My_order_text04.setText(bean.getSurplusHours());
				mItem_My_order_text05.setText("发布者:  "+bean.getUsername());
				mItem_My_order_text06.setText("¥"+bean.getDlCost());
				
				mLobby_add_item.addView(vi);
				vi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						// Login is checked at tap time, not when the row is built, so a logout
						// after binding sends the tap to LoginActivity.
						if (!sp.getString("Guid", "").equals("")){
							intent = new Intent(getActivity(), MyOrderDetialActivity.class);  
							intent.putExtra("OrderId", bean.getOrderId());
						}else{
							intent = new Intent(getActivity(), LoginActivity.class);
						}
						startActivity(intent); 
					}
				});
			}
		}else{
			// No no-data text is set on this path; only the empty image is made visible.
			mOrder_image.setVisibility(View.VISIBLE);
		}
	}
	
	/** True once the basic data has loaded with all six lists that the tabs and header popups use. */
	private boolean hasBasicData(){
		// All six positions listed at list_all are read by index, so a shorter result has to be
		// rejected here first.
		return list_all!=null&&list_all.size()>=6;
	}
	
	/**
	 * Builds one tab per order type from list_all position 4. Each tab stores its index as a tag,
	 * and a tap selects that type and reloads page 1.
	 */
	private void BindScreenState(){
		// A failed basic data load leaves no tabs to build: its error is shown instead.
		if (!hasBasicData()){
			Toast.makeText(getActivity(), Basic.msg.equals("")?"数据获取异常":Basic.msg, Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing first stops a second binding from adding a duplicate set of tabs.
		mOrder_type_linear.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ArrayList<ListBean> list_orderType = list_all.get(4);
		v_type = new View[list_orderType.size()];
		text_type = new TextView[list_orderType.size()];
		linear_type = new LinearLayout[list_orderType.size()];
		for (int i = 0; i < list_orderType.size(); i++) {
			ListBean bean = list_orderType.get(i);
			View vi = inflater.inflate(R.layout.item_screen_state, new LinearLayout(getActivity()), false);
			LinearLayout Item_screen_state_linear = (LinearLayout)vi.findViewById(R.id.Item_screen_state_linear);
			linear_type[i] = Item_screen_state_linear;
			// The tag holds the tab's position in list_orderType, which is the same position
			// TypeChangeColor uses to read the type id.
			Item_screen_state_linear.setTag(i);
			View Item_screen_state_view = vi.findViewById(R.id.Item_screen_state_view);
			v_type[i] = Item_screen_state_view;
			TextView Item_screen_state_text = (TextView)vi.findViewById(R.id.Item_screen_state_text);
			text_type[i] = Item_screen_state_text;
			Item_screen_state_text.setText(bean.getOrderTypeName());
			mOrder_type_linear.addView(vi);
			
			Item_screen_state_linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is read at click time, so every listener sees its own tab index,
					// never the loop's last value.
					int num = (Integer)Item_screen_state_linear.getTag();
					TypeChangeColor(num);
					GetFirstPage();
				}
			});
		}
		// Selects the first tab by default. With no order types the loop in TypeChangeColor does
		// nothing, and OrderTypeId keeps its previous value.
		TypeChangeColor(0);
	}
	
	/**
	 * Marks tab num as selected, with its underline shown, blue text and a white background. All
	 * other tabs are dimmed. It also copies that type's id into OrderTypeId.
	 */
	private void TypeChangeColor(int num){
		for (int i = 0; i < v_type.length; i++) {
			if (i==num){
				v_type[i].setVisibility(View.VISIBLE);
				text_type[i].setTextColor(Color.parseColor("#3198FD"));
				linear_type[i].setBackgroundColor(Color.parseColor("#ffffff"));
				//赋值
				OrderTypeId = list_all.get(4).get(num).getOrderTypeId();
			}else{
				v_type[i].setVisibility(View.INVISIBLE);
				text_type[i].setTextColor(Color.parseColor("#666666"));
				linear_type[i].setBackgroundColor(Color.parseColor("#F8F8F8"));
			}
		}
	}
	
	/**
	 * Frees the load slot so the next Get call can start. interrupt does not stop the request,
	 * since the workers never check for it; a late result still reaches the handler.
	 */
	private void stopThread(){  
        if (thread != null) {
            thread.interrupt();  
            mHandler.removeCallbacks(thread);  
            thread = null;  
        }  
    } 
	
	@Override  
    public void onDestroy() {  
        // The slot is cleared here when the fragment is destroyed. Any result that still arrives
        // is dropped by the getActivity check in MyHandler.
        stopThread();  
        super.onDestroy();  
    } 
	
	
	@Override
	public void onClick(View v) {
		// The header popups list the basic data, so without it their taps do nothing.
		if (!hasBasicData()&&(v==mLobby_linear_01||v==mLobby_linear_02||v==mLobby_linear_03)){
			return;
		}
		// The reset and confirm cases belong to the filter popup's buttons, which also use this
		// fragment as their click listener.
		switch (v.getId()) {
		case R.id.mLobby_search_image:
			Intent intent = new Intent(getActivity(), SearchActivity.class);  
            // Request code 1 ties the result back to onActivityResult.
            startActivityForResult(intent, 1);
			break;
		case R.id.mSerarch_cancle_text:
			//隐藏软键盘  
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			// Cancel only clears the keyword and reloads when the search bar is showing. The
			// keyboard is hidden in every case.
			if (mSearch_lienar.getVisibility()==View.VISIBLE){
				mSearch_lienar.setVisibility(View.GONE);
				mLobby_Relative.setVisibility(View.VISIBLE);
				KeyWord ="";
				GetFirstPage();
			}
			break;
		case R.id.mLobby_linear_01:
			// All three header cases do the same thing. A tap builds a fresh popup unless that
			// popup is already showing, in which case the tap closes it. The header turns blue
			// with an up arrow while the popup is open.
			if (popPic01==null){
				popuwindow01();
				mLobby_text_01.setTextColor(Color.parseColor("#3198FD"));
				mLobby_image_01.setImageResource(R.drawable.img_up);
			}else{
				if (popPic01.isShowing()){
					popPic01.dismiss();
				}else{
					popuwindow01();
					mLobby_text_01.setTextColor(Color.parseColor("#3198FD"));
					mLobby_image_01.setImageResource(R.drawable.img_up);
				}
			}
			break;
		case R.id.mLobby_linear_02:
			if (popPic02==null){
				popuwindow02();
				mLobby_text_02.setTextColor(Color.parseColor("#3198FD"));
				mLobby_image_02.setImageResource(R.drawable.img_up);
			}else{
				if (popPic02.isShowing()){
					popPic02.dismiss();
				}else{
					popuwindow02();
					mLobby_text_02.setTextColor(Color.parseColor("#3198FD"));
					mLobby_image_02.setImageResource(R.drawable.img_up);
				}
			}
			break;
		case R.id.mLobby_linear_03:
			if (popPic03==null){
				popuwindow03();
				mLobby_text_03.setTextColor(Color.parseColor("#3198FD"));
				mLobby_image_03.setImageResource(R.drawable.img_up);
			}else{
				if (popPic03.isShowing()){
					popPic03.dismiss();
				}else{
					popuwindow03();
					mLobby_text_03.setTextColor(Color.parseColor("#3198FD"));
					mLobby_image_03.setImageResource(R.drawable.img_up);
				}
			}
			break;
			
		case R.id.mPop_screen_text01://重置
			// Reset selects the first option of every group in the filter popup but does not
			// reload. The list changes only after the confirm button is pressed.
			OrderPrice = list_price.get(0).getConfigId();
			GameLevel = list_data.get(0).getConfigId();
			GameCamp = list_camp.get(0).getConfigId();
			Click_price(0);
			Click_data(0);
			Click_camp(0);
			price_num=0;
			data_num=0;
			camp_num=0;
			break;
		case R.id.mPop_screen_text02://确定
			// Confirm closes the popup and reloads page 1 with the selected price, level and camp.
			popPic03.dismiss();
			GetFirstPage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds and shows the three-level game, area and server popup under the header. It is built
	 * anew on each open, and the saved indices restore the earlier picks.
	 */
	@SuppressLint("NewApi")
	private void popuwindow01(){
		View p_view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_popuwindow_game, null);
		// The popup spans the full width and is only as tall as its content.
		popPic01 = new PopupWindow(p_view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popPic01.setTouchable(true);
		popPic01.setFocusable(true);
		popPic01.setBackgroundDrawable(new BitmapDrawable());
		// A background drawable is set so the popup can react to touches around it;
		// setFocusable(true) lets an outside tap or the back key close it.
		popPic01.setOutsideTouchable(false);
		
		//x,y是相对于具体哪个View的
		popPic01.showAsDropDown(mLobby_linear, 0, 0, Gravity.TOP);
		
		mPopuwindow_game_linear01 = (LinearLayout)p_view.findViewById(R.id.mPopuwindow_game_linear01);
		mPopuwindow_game_linear02 = (LinearLayout)p_view.findViewById(R.id.mPopuwindow_game_linear02);
		mPopuwindow_game_linear03 = (LinearLayout)p_view.findViewById(R.id.mPopuwindow_game_linear03);
		
		GameItem();
		
		// On dismissal the header is restored to grey with a down arrow, whichever way the popup
		// was closed.
		popPic01.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mLobby_text_01.setTextColor(Color.parseColor("#3e3e3e"));
				mLobby_image_01.setImageResource(R.drawable.img_down);
			}
		});
	}
	
	/**
	 * Fills the first column with games from list_all position 0 and restores the picked game, its
	 * area column and, if one was loaded, its server column.
	 */
	private void GameItem(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final ArrayList<ListBean> list_game = list_all.get(0);
		game_tv01 = new TextView[list_game.size()];
		// With index 0 the preset game falls back to the first game, which is also the one
		// bindBasicInfo chose.
		if (game_num==0){
			preset_GameId = list_game.get(0).getGameId();
		}
		//绑定区服
		GameArea(game_num);
		for (int i = 0; i < list_game.size(); i++) {
			final ListBean bean = list_game.get(i);
			View vi = inflater.inflate(R.layout.item_popuwindow_game, new LinearLayout(getActivity()), false);
			TextView mItem_pp_game_text = (TextView)vi.findViewById(R.id.mItem_pp_game_text);
			game_tv01[i] = mItem_pp_game_text;
			mItem_pp_game_text.setTag(i);
			mItem_pp_game_text.setText(bean.getGameName());
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int num = (Integer)mItem_pp_game_text.getTag();
					// Switching to a different game clears the server column and both lower picks,
					// since the areas and servers of the old game no longer apply.
					if (!preset_GameId.equals(bean.getGameId())){
						mPopuwindow_game_linear03.removeAllViews();
						area_num=-1;
						qf_num=-1;
					}
					// The new pick only updates the presets and the header text; the list is not
					// reloaded until a server is tapped.
					game_num = num;
					//赋值
					GameName = bean.getGameName();
					preset_GameId = bean.getGameId();
					GameChangeColor(num);
					GameArea(num);
				}
			});
			mPopuwindow_game_linear01.addView(vi);
		}
		// Highlights the restored game and writes its name into the header.
		GameChangeColor(game_num);
	}
	
	/**
	 * Fills the area column from the nested list of game num. If an area was already picked, it
	 * redraws the servers from the last list_qf.
	 */
	private void GameArea(int num) {
		mPopuwindow_game_linear02.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ArrayList<ListBean> list_Area = list_all.get(0);
		// Area options come from the game entry itself, so switching games needs no request; only
		// servers are fetched.
		final ArrayList<ListModel> list_model = list_Area.get(num).getList();
		game_tv02 = new TextView[list_model.size()];
		// -1 means no area picked yet, so no server column is drawn.
		if (area_num!=-1){
			bindqf();
		}
		for (int i = 0; i < list_model.size(); i++) {
			final ListModel model  = list_model.get(i);
			View vi = inflater.inflate(R.layout.item_popuwindow_game, new LinearLayout(getActivity()), false);
			TextView mItem_pp_game_text = (TextView)vi.findViewById(R.id.mItem_pp_game_text);
			game_tv02[i] = mItem_pp_game_text;
			mItem_pp_game_text.setTag(i);
			mItem_pp_game_text.setText(model.getAreaName());
			mPopuwindow_game_linear02.addView(vi);
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = (Integer)mItem_pp_game_text.getTag();
					// Picking a different area drops the server pick, so no server is highlighted
					// once the new list arrives.
					if (!preset_two_AreaId.equals(model.getAreaId())){
						qf_num = -1;
					}
					area_num = num;
					//赋值
					preset_two_AreaId = model.getAreaId();
					AreaChangeColor(num);
					
					// Fetches the servers for this area; the handler draws them through bindqf.
					GetAreaList();
				}
			});
		}
		// With area_num at -1 no area is highlighted.
		AreaChangeColor(area_num);
	}
	
	/**
	 * 绑定区服
	 */
	public void bindqf(){
		// Clearing first lets a repeated fetch replace the server column instead of adding to it.
		mPopuwindow_game_linear03.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		game_tv03 = new TextView[list_qf.size()];
		for (int i = 0; i < list_qf.size(); i++) {
			final ListModel model  = list_qf.get(i);
			View vi = inflater.inflate(R.layout.item_popuwindow_game, new LinearLayout(getActivity()), false);
			TextView mItem_pp_game_text = (TextView)vi.findViewById(R.id.mItem_pp_game_text);
			game_tv03[i] = mItem_pp_game_text;
			mItem_pp_game_text.setTag(i);
			mItem_pp_game_text.setText(model.getAreaName());
			mPopuwindow_game_linear03.addView(vi);
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int num = (Integer)mItem_pp_game_text.getTag();
					// A server tap commits the pick. GameId and AreaId take the preset game and
					// this server's id, and page 1 reloads.
					qf_num = num;
					preset_three_AreaId = model.getAreaId();
					qf_AreaChangeColor(num);
					//赋值
					GameId = preset_GameId;
					AreaId = preset_three_AreaId;
					
					// The popup closes before the reload, so its dismiss listener resets the
					// header look.
					popPic01.dismiss();
					GetFirstPage();
				}
			});
		}
		// Restores the server highlight; qf_num is -1 after a game or area change, so nothing is
		// highlighted.
		qf_AreaChangeColor(qf_num);
	}
	
	/**
	 * Highlights server cell num in blue and dims the others; a num outside the array highlights
	 * none.
	 */
	private void qf_AreaChangeColor(int num){
		for (int i = 0; i < game_tv03.length; i++) {
			if (i==num){
				game_tv03[i].setTextColor(Color.parseColor("#3198FD"));
			}else{
				game_tv03[i].setTextColor(Color.parseColor("#666666"));	
			}
		}
	}
	
	/**
	 * Same rule for the area column, so area_num -1 leaves every area grey.
	 */
	private void AreaChangeColor(int num){
		for (int i = 0; i < game_tv02.length; i++) {
			if (i==num){
				game_tv02[i].setTextColor(Color.parseColor("#3198FD"));
			}else{
				game_tv02[i].setTextColor(Color.parseColor("#666666"));	
			}
		}
	}
	
	/**
	 * Besides the highlight, this writes the selected game's name into the header text, which
	 * popuwindow03 later reads.
	 */
	private void GameChangeColor(int num){
		for (int i = 0; i < game_tv01.length; i++) {
			if (i==num){
				game_tv01[i].setTextColor(Color.parseColor("#3198FD"));
				mLobby_text_01.setText(list_all.get(0).get(i).getGameName());
			}else{
				game_tv01[i].setTextColor(Color.parseColor("#666666"));	
			}
		}
	}
	
	
	/**
	 * Builds and shows the sort popup from list_all position 1. A tap on an option sets OrderBy,
	 * closes the popup and reloads page 1.
	 */
	@SuppressLint("NewApi")
	private void popuwindow02(){
		View p_view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_pop_order, null);
		popPic02 = new PopupWindow(p_view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popPic02.setTouchable(true);
		popPic02.setFocusable(true);
		popPic02.setBackgroundDrawable(new BitmapDrawable());
		popPic02.setOutsideTouchable(false);
		
		//x,y是相对于具体哪个View的
		popPic02.showAsDropDown(mLobby_linear, 0, 0, Gravity.TOP);
		
		mItem_pop_order_linear = (LinearLayout)p_view.findViewById(R.id.mItem_pop_order_linear);
		
		OrderItem();
		
		popPic02.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mLobby_text_02.setTextColor(Color.parseColor("#3e3e3e"));
				mLobby_image_02.setImageResource(R.drawable.img_down);
			}
		});
	}
	
	private void OrderItem(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final ArrayList<ListBean> list_order = list_all.get(1);
		order_tv = new TextView[list_order.size()];
		// Index 0 resets OrderBy to the first option's id every time the popup opens, matching the
		// highlight restored below.
		if (order_num==0){
			OrderBy = list_order.get(0).getConfigId();
		}
		for (int i = 0; i < list_order.size(); i++) {
			final ListBean bean = list_order.get(i);
			View vi = inflater.inflate(R.layout.item_pop_order, new LinearLayout(getActivity()), false);
			TextView mItem_pp_game_text = (TextView)vi.findViewById(R.id.mItem_pp_game_text);
			order_tv[i] = mItem_pp_game_text;
			mItem_pp_game_text.setTag(i);
			mItem_pp_game_text.setText(bean.getConfigName());
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = (Integer)mItem_pp_game_text.getTag();
					order_num = num;
					//赋值
					OrderBy = bean.getConfigId();
					OrderByName = bean.getConfigName();
					
					OrderChangeColor(num);
					popPic02.dismiss();
					// The popup is closed before the reload starts.
					GetFirstPage();
				}
			});
			mItem_pop_order_linear.addView(vi);
		}
		OrderChangeColor(order_num);
	}
	
	/**
	 * Also writes the selected option's name into the second header label.
	 */
	private void OrderChangeColor(int num){
		for (int i = 0; i < order_tv.length; i++) {
			if (i==num){
				order_tv[i].setTextColor(Color.parseColor("#3198FD"));
				mLobby_text_02.setText(list_all.get(1).get(i).getConfigName());
			}else{
				order_tv[i].setTextColor(Color.parseColor("#666666"));	
			}
		}
	}
	
	/**
	 * Builds the filter popup with the price, level and camp groups. The reset and confirm buttons
	 * go to this fragment's onClick.
	 */
	@SuppressLint("NewApi")
	private void popuwindow03(){
		View p_view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_pop_screen, null);
		popPic03 = new PopupWindow(p_view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popPic03.setTouchable(true);
		popPic03.setFocusable(true);
		popPic03.setBackgroundDrawable(new BitmapDrawable());
		popPic03.setOutsideTouchable(false);
		
		//x,y是相对于具体哪个View的
		popPic03.showAsDropDown(mLobby_linear, 0, 0, Gravity.TOP);
		
		mPop_screen_linear01 = (LinearLayout)p_view.findViewById(R.id.mPop_screen_linear01);
		mPop_screen_linear02 = (LinearLayout)p_view.findViewById(R.id.mPop_screen_linear02);
		mPop_screen_linear03 = (LinearLayout)p_view.findViewById(R.id.mPop_screen_linear03);
		mPop_screen_lv_linear = (LinearLayout)p_view.findViewById(R.id.mPop_screen_lv_linear);
		mPop_screen_camp_linear = (LinearLayout)p_view.findViewById(R.id.mPop_screen_camp_linear);
		// The level row is shown for one game name and the camp row for another. For any other
		// game the layout's own visibility is left as it is.
		if (mLobby_text_01.getText().toString().equals("王者荣耀")){
			mPop_screen_lv_linear.setVisibility(View.VISIBLE);
			mPop_screen_camp_linear.setVisibility(View.GONE);
		}else if (mLobby_text_01.getText().toString().equals("魔兽世界")){
			mPop_screen_lv_linear.setVisibility(View.GONE);
			mPop_screen_camp_linear.setVisibility(View.VISIBLE);
		}
		mPop_screen_text01 = (TextView)p_view.findViewById(R.id.mPop_screen_text01);
		mPop_screen_text02 = (TextView)p_view.findViewById(R.id.mPop_screen_text02);
		mPop_screen_text01.setOnClickListener(this);//重置
		mPop_screen_text02.setOnClickListener(this);//确定
		
		ScreenItem();
		
		
		popPic03.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mLobby_text_03.setTextColor(Color.parseColor("#3e3e3e"));
				mLobby_image_03.setImageResource(R.drawable.img_down);
			}
		});
	}
	
	/**
	 * Lays out each option group as rows of three cells. The tag on each cell holds its absolute
	 * index in the group, and that index keys both the option list and the cell array.
	 */
	private void ScreenItem(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Each item_screen row holds three cells, so cellsPerRow must stay 3. Rows = ceil(size/3): 7
		// options give 7/3 = 2 with remainder 1, so 3 rows, and the last row shows one cell and
		// hides two.
		final int cellsPerRow = 3;
		int rowCount,lastRowCells;
		list_price= list_all.get(2);
		price_tv = new TextView[list_price.size()];
		// With index 0 each query field is reset to its group's first option whenever the popup is
		// rebuilt.
		if (price_num==0){
			OrderPrice = list_price.get(0).getConfigId();
		}
		list_data= list_all.get(3);
		data_tv = new TextView[list_data.size()];
		if (data_num==0){
			GameLevel = list_data.get(0).getConfigId();
		}
		list_camp= list_all.get(5);
		camp_tv = new TextView[list_camp.size()];
		if (camp_num==0){
			GameCamp = list_camp.get(0).getConfigId();
		}
		// An empty group is skipped, which leaves its cell array at length 0, so its Click method
		// then does nothing.
		if (list_price.size()>0){
			rowCount = list_price.size()/cellsPerRow;
			lastRowCells = list_price.size()%cellsPerRow;
			if (lastRowCells>0){
				rowCount+=1;
			}
			// Row i, counting from 1, starts at index (i-1)*3, so row 2 holds options 3, 4 and 5.
			for (int i = 1; i <= rowCount; i++) {
				View vi = inflater.inflate(R.layout.item_screen, new LinearLayout(getActivity()), false);
				final TextView mItem_screen_text01 = (TextView)vi.findViewById(R.id.mItem_screen_text01);
				final TextView mItem_screen_text02 = (TextView)vi.findViewById(R.id.mItem_screen_text02);
				final TextView mItem_screen_text03 = (TextView)vi.findViewById(R.id.mItem_screen_text03);
				
				// Only the last row can be partial. With a remainder of 2 it shows two cells and
				// hides one; with a remainder of 1 it shows one and hides two.
				if (i==rowCount&&lastRowCells!=0){
					if (lastRowCells==2){
						mItem_screen_text01.setText(list_price.get((i-1)*cellsPerRow).getConfigName());
						mItem_screen_text02.setText(list_price.get((i-1)*cellsPerRow+1).getConfigName());
						mItem_screen_text03.setVisibility(View.INVISIBLE);
						mItem_screen_text01.setTag((i-1)*cellsPerRow);
						mItem_screen_text02.setTag((i-1)*cellsPerRow+1);
						price_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
						price_tv[(i-1)*cellsPerRow+1] = mItem_screen_text02;
					}else{
						mItem_screen_text01.setText(list_price.get((i-1)*cellsPerRow).getConfigName());
						mItem_screen_text02.setVisibility(View.INVISIBLE);
						mItem_screen_text03.setVisibility(View.INVISIBLE);
						mItem_screen_text01.setTag((i-1)*cellsPerRow);
						price_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
					}
				}else{
					// A full row fills all three cells. Every index from 0 to size-1 is set
					// exactly once, so the Click methods never meet an empty slot.
					mItem_screen_text01.setText(list_price.get((i-1)*cellsPerRow).getConfigName());
					mItem_screen_text02.setText(list_price.get((i-1)*cellsPerRow+1).getConfigName());
					mItem_screen_text03.setText(list_price.get((i-1)*cellsPerRow+2).getConfigName());
					mItem_screen_text01.setTag((i-1)*cellsPerRow);
					mItem_screen_text02.setTag((i-1)*cellsPerRow+1);
					mItem_screen_text03.setTag((i-1)*cellsPerRow+2);
					price_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
					price_tv[(i-1)*cellsPerRow+1] = mItem_screen_text02;
					price_tv[(i-1)*cellsPerRow+2] = mItem_screen_text03;
				}
				// A tap only changes OrderPrice and the highlight. The list reloads when the
				// confirm button is pressed.
				mItem_screen_text01.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text01.getTag();
						OrderPrice = list_price.get(num).getConfigId();
						price_num = num;
						Click_price(num);
					}
				});
				mItem_screen_text02.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text02.getTag();
						OrderPrice = list_price.get(num).getConfigId();
						price_num = num;
						Click_price(num);
					}
				});
				mItem_screen_text03.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text03.getTag();
						OrderPrice = list_price.get(num).getConfigId();
						price_num = num;
						Click_price(num);
					}
				});
				mPop_screen_linear01.addView(vi);
			}
			// Restores the highlight for the saved price pick.
			Click_price(price_num);
		}
		
		// The level group uses the same three-cell layout and writes GameLevel.
		if (list_data.size()>0){
			rowCount = list_data.size()/cellsPerRow;
			lastRowCells = list_data.size()%cellsPerRow;
			if (lastRowCells>0){
				rowCount+=1;
			}
			for (int i = 1; i <= rowCount; i++) {
				View vi = inflater.inflate(R.layout.item_screen, new LinearLayout(getActivity()), false);
				final TextView mItem_screen_text01 = (TextView)vi.findViewById(R.id.mItem_screen_text01);
				final TextView mItem_screen_text02 = (TextView)vi.findViewById(R.id.mItem_screen_text02);
				final TextView mItem_screen_text03 = (TextView)vi.findViewById(R.id.mItem_screen_text03);
				if (i==rowCount&&lastRowCells!=0){
					if (lastRowCells==2){
						mItem_screen_text01.setText(list_data.get((i-1)*cellsPerRow).getConfigName());
						mItem_screen_text02.setText(list_data.get((i-1)*cellsPerRow+1).getConfigName());
						mItem_screen_text03.setVisibility(View.INVISIBLE);
						mItem_screen_text01.setTag((i-1)*cellsPerRow);
						mItem_screen_text02.setTag((i-1)*cellsPerRow+1);
						
						data_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
						data_tv[(i-1)*cellsPerRow+1] = mItem_screen_text02;
					}else{
						mItem_screen_text01.setText(list_data.get((i-1)*cellsPerRow).getConfigName());
						mItem_screen_text02.setVisibility(View.INVISIBLE);
						mItem_screen_text03.setVisibility(View.INVISIBLE);
						mItem_screen_text01.setTag((i-1)*cellsPerRow);
						
						data_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
					}
				}else{
					mItem_screen_text01.setText(list_data.get((i-1)*cellsPerRow).getConfigName());
					mItem_screen_text02.setText(list_data.get((i-1)*cellsPerRow+1).getConfigName());
					mItem_screen_text03.setText(list_data.get((i-1)*cellsPerRow+2).getConfigName());
					mItem_screen_text01.setTag((i-1)*cellsPerRow);
					mItem_screen_text02.setTag((i-1)*cellsPerRow+1);
					mItem_screen_text03.setTag((i-1)*cellsPerRow+2);
					
					data_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
					data_tv[(i-1)*cellsPerRow+1] = mItem_screen_text02;
					data_tv[(i-1)*cellsPerRow+2] = mItem_screen_text03;
				}
				mItem_screen_text01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text01.getTag();
						GameLevel = list_data.get(num).getConfigId();
						data_num= num;
						Click_data(num);
					}
				});
				mItem_screen_text02.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text02.getTag();
						GameLevel = list_data.get(num).getConfigId();
						data_num= num;
						Click_data(num);
					}
				});
				mItem_screen_text03.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text03.getTag();
						GameLevel = list_data.get(num).getConfigId();
						data_num= num;
						Click_data(num);
					}
				});
				mPop_screen_linear02.addView(vi);
			}
			Click_data(data_num);
		}
		
		// The camp group uses list_all position 5 and writes GameCamp.
		if (list_camp.size()>0){
			rowCount = list_camp.size()/cellsPerRow;
			lastRowCells = list_camp.size()%cellsPerRow;
			if (lastRowCells>0){
				rowCount+=1;
			}
			for (int i = 1; i <= rowCount; i++) {
				View vi = inflater.inflate(R.layout.item_screen, new LinearLayout(getActivity()), false);
				final TextView mItem_screen_text01 = (TextView)vi.findViewById(R.id.mItem_screen_text01);
				final TextView mItem_screen_text02 = (TextView)vi.findViewById(R.id.mItem_screen_text02);
				final TextView mItem_screen_text03 = (TextView)vi.findViewById(R.id.mItem_screen_text03);
				if (i==rowCount&&lastRowCells!=0){
					if (lastRowCells==2){
						mItem_screen_text01.setText(list_camp.get((i-1)*cellsPerRow).getConfigName());
						mItem_screen_text02.setText(list_camp.get((i-1)*cellsPerRow+1).getConfigName());
						mItem_screen_text03.setVisibility(View.INVISIBLE);
						mItem_screen_text01.setTag((i-1)*cellsPerRow);
						mItem_screen_text02.setTag((i-1)*cellsPerRow+1);
						
						camp_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
						camp_tv[(i-1)*cellsPerRow+1] = mItem_screen_text02;
					}else{
						mItem_screen_text01.setText(list_camp.get((i-1)*cellsPerRow).getConfigName());
						mItem_screen_text02.setVisibility(View.INVISIBLE);
						mItem_screen_text03.setVisibility(View.INVISIBLE);
						mItem_screen_text01.setTag((i-1)*cellsPerRow);
						
						camp_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
					}
				}else{
					mItem_screen_text01.setText(list_camp.get((i-1)*cellsPerRow).getConfigName());
					mItem_screen_text02.setText(list_camp.get((i-1)*cellsPerRow+1).getConfigName());
					mItem_screen_text03.setText(list_camp.get((i-1)*cellsPerRow+2).getConfigName());
					mItem_screen_text01.setTag((i-1)*cellsPerRow);
					mItem_screen_text02.setTag((i-1)*cellsPerRow+1);
					mItem_screen_text03.setTag((i-1)*cellsPerRow+2);
					
					camp_tv[(i-1)*cellsPerRow] = mItem_screen_text01;
					camp_tv[(i-1)*cellsPerRow+1] = mItem_screen_text02;
					camp_tv[(i-1)*cellsPerRow+2] = mItem_screen_text03;
				}
				mItem_screen_text01.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text01.getTag();
						GameCamp = list_camp.get(num).getConfigId();
						camp_num= num;
						Click_camp(num);
					}
				});
				mItem_screen_text02.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text02.getTag();
						GameCamp = list_camp.get(num).getConfigId();
						camp_num= num;
						Click_camp(num);
					}
				});
				mItem_screen_text03.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						int num = (Integer)mItem_screen_text03.getTag();
						GameCamp = list_camp.get(num).getConfigId();
						camp_num= num;
						Click_camp(num);
					}
				});
				mPop_screen_linear03.addView(vi);
			}
			Click_camp(camp_num);
		}
	}
	
	/**
	 * The picked camp cell gets the highlighted border and blue text; all the others are reset to
	 * the plain border and dark text.
	 */
	private void Click_camp(int num){
		for (int i = 0; i < camp_tv.length; i++) {
			if (i==num){
				camp_tv[i].setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				camp_tv[i].setTextColor(Color.parseColor("#3198FD"));
			}else{
				camp_tv[i].setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				camp_tv[i].setTextColor(Color.parseColor("#3e3e3e"));
			}
		}
	}
	private void Click_data(int num){
		for (int i = 0; i < data_tv.length; i++) {
			if (i==num){
				data_tv[i].setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				data_tv[i].setTextColor(Color.parseColor("#3198FD"));
			}else{
				data_tv[i].setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				data_tv[i].setTextColor(Color.parseColor("#3e3e3e"));
			}
		}
	}
	private void Click_price(int num){
		for (int i = 0; i < price_tv.length; i++) {
			if (i==num){
				price_tv[i].setBackgroundResource(R.drawable.border_radius_to_color_text_three);
				price_tv[i].setTextColor(Color.parseColor("#3198FD"));
			}else{
				price_tv[i].setBackgroundResource(R.drawable.border_radius_to_color_text_one);
				price_tv[i].setTextColor(Color.parseColor("#3e3e3e"));
			}
		}
	}
	
	/**
	 * Declared static and holds the fragment through a weak reference, so a queued message does
	 * not keep the fragment in memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<MainOrderActivity> mActivity;
		
		public MyHandler(MainOrderActivity activity) {
			mActivity = new WeakReference<MainOrderActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// The fragment is held weakly so a pending message does not keep it alive. Every
			// message that finds it attached first closes the loading prompt and frees the load slot.
			MainOrderActivity activity = mActivity.get();
			// A result that comes after the fragment was destroyed has no screen to go to.
			if (activity==null||activity.getActivity()==null){
				return;
			}
			// Every result closes the loading prompt, including a failed or empty one.
			activity.mPromptMessage.CloseLoadingRelativeLayout();
			// thread must be cleared before the switch. Case 0 calls bindBasicInfo, which calls
			// GetListOrder, and that call would be skipped if thread were still set.
			activity.stopThread();  
			// Before this switch, stopThread has already cleared the slot, so the bind calls below
			// can start new requests. bindBasicInfo relies on this for its GetListOrder call.
			switch (msg.what) {
			case 0://基础信息
				activity.bindBasicInfo();
				break;
			case 1://列表
				// A "login" state on Basic is treated as an expired session. The stored Guid is
				// cleared and the login screen opens instead of binding the page.
				if (Basic.state.equals("login")){
					activity.startActivity(new Intent(activity.getActivity(),LoginActivity.class));
					SharedPreferences.Editor edit = activity.sp.edit(); 
					edit.putString("Guid", "");
					edit.commit();
				}else{
					activity.bindMyOrderList();
				}
				break;
			case 2://区服
				if (Basic.state.equals("login")){
					activity.startActivity(new Intent(activity.getActivity(),LoginActivity.class));
					SharedPreferences.Editor edit = activity.sp.edit(); 
					edit.putString("Guid", "");
					edit.commit();
				}else{
					// Draws the server column for the area chosen in the game popup.
					activity.bindqf();
				}
				break;
			default:
				break;
			}
			// Passes the message on to the base Handler after it has been handled here.
			super.handleMessage(msg);
		}
	}
	
}
