/*
 * Supplies rows for a list view from a list of ListBean, one row per bean, each built from the
 * item_my_order layout. getView inflates a row only when no recycled view is passed in. It caches
 * the row's TextViews in a viewHolder stored as the view's tag, then fills six text fields from
 * the bean at that position on every call.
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

public class MyOrderAdapter extends BaseAdapter{
	Context context;
	ArrayList<ListBean> list;
	public MyOrderAdapter(Context context, ArrayList<ListBean> list) {
		super();
		this.context = context;
		// The caller's list is kept by reference, not copied, so changes to it appear after
		// notifyDataSetChanged.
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
		// Positions double as ids, so ids shift when items are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder ;
		if(convertView==null){
			 // Inflating with a null parent means the row root's layout params are not applied.
			 convertView=LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
			 holder=new viewHolder();
			holder.mItem_My_order_text01=(TextView) convertView.findViewById(R.id.mItem_My_order_text01);
			holder.mItem_My_order_text02=(TextView) convertView.findViewById(R.id.mItem_My_order_text02);
			holder.mItem_My_order_text03=(TextView) convertView.findViewById(R.id.mItem_My_order_text03);
			holder.mItem_My_order_text04=(TextView) convertView.findViewById(R.id.mItem_My_order_text04);
			holder.mItem_My_order_text05=(TextView) convertView.findViewById(R.id.mItem_My_order_text05);
			holder.mItem_My_order_text06=(TextView) convertView.findViewById(R.id.mItem_My_order_text06);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
			
		}
		ListBean bean = list.get(position);
	
		holder.mItem_My_order_text01.setText(bean.getDlTitle());
	
		holder.mItem_My_order_text02.setText(bean.getOrderTypeName());
		holder.mItem_My_order_text03.setText("所在区服:  " +bean.getAreaName());
		
		holder.mItem_My_order_text04.setText(bean.getSurplusHours());
		holder.mItem_My_order_text05.setText("发布者:  " +bean.getUsername());
		// The cost is shown after a yen sign, so a cost of 30 displays as "￥30".
		holder.mItem_My_order_text06.setText("￥"+bean.getDlCost());
		return convertView;
	}
	class  viewHolder{
		TextView mItem_My_order_text01;//标题
		TextView mItem_My_order_text02;//订单类型名称
		TextView mItem_My_order_text03;//所在区服
		TextView mItem_My_order_text04;//剩余时间
		TextView mItem_My_order_text05;//发布者
		TextView mItem_My_order_text06;//奖励
		TextView mItem_My_order_text07;//删除
	}

}
