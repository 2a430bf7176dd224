/*
 * Supplies list-view rows from a list of ListBean using the item_lobby layout, one row per bean. A
 * row is inflated only when no recycled view is passed in. Its five TextViews are found once and
 * cached in a viewHolder set as the view's tag, then refilled from the bean at that position on
 * each getView call.
 */
package com.pelnetro.postman.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnetro.postman.activity.R;
import com.pelnetro.postman.database.ListBean;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter{
	Context context;
	ArrayList<ListBean> list;
	public OrderListAdapter(Context context, ArrayList<ListBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder ;
		if(convertView==null){
			 convertView=LayoutInflater.from(context).inflate(R.layout.item_lobby, null);
			 holder=new viewHolder();
			holder.mItem_Lobby_text01=(TextView) convertView.findViewById(R.id.mItem_Lobby_text01);//标题
			holder.mItem_Lobby_text02=(TextView) convertView.findViewById(R.id.mItem_Lobby_text02);//游戏服
			holder.mItem_Lobby_text03=(TextView) convertView.findViewById(R.id.mItem_Lobby_text03);//发布者
			holder.mItem_Lobby_text04=(TextView) convertView.findViewById(R.id.mItem_Lobby_text04);//保证金时间
			holder.mItem_Lobby_text05=(TextView) convertView.findViewById(R.id.mItem_Lobby_text05);//报酬
				
			
			
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
			
		}
		ListBean bean = list.get(position);
	
		holder.mItem_Lobby_text01.setText(bean.getDlTitle());
		holder.mItem_Lobby_text02.setText("所在区服:" +bean.getAreaName());
		holder.mItem_Lobby_text03.setText("发布者:" +bean.getUsername());
		
		// Bond cost and hours share one line: a bond of 50 and 24 hours reads "总保证金:50元
		// 总时间:24小时".
		holder.mItem_Lobby_text04.setText("总保证金:" +bean.getBondCost()+"元  总时间:" +bean.getHours()+"小时");
		// The reward is shown after a yen sign.
		holder.mItem_Lobby_text05.setText("￥"+bean.getDlCost());
		return convertView;
	}
	class  viewHolder{
		TextView mItem_Lobby_text01;//标题
		TextView mItem_Lobby_text02;//游戏服
		TextView mItem_Lobby_text03;//发布者
		TextView mItem_Lobby_text04;//保证金时间
		TextView mItem_Lobby_text05;//报酬
	}

}
