/*
 * Binds OrderInfo records to swipeable rows of a SwipeListView, each showing a number, matter,
 * time and state label plus a delete button. Rows are reused through a holder kept in the tag. The
 * list view is passed in so the delete listener can close and dismiss its row.
 */
package com.valrerel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.valrerel.bean.OrderInfo;
import com.valrerel.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private List<OrderInfo> dataList = new ArrayList<OrderInfo>();
	private Context context;
	private SwipeListView listView;

	public MyOrderAdapter(Context context, List<OrderInfo> list, SwipeListView listView) {
		this.context = context;
		this.listView = listView;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder view;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.my_order_adapter, null);
			view = new viewHolder();
			view.delBtn = (Button) convertView.findViewById(R.id.del_btn);
			view.no_content= (TextView) convertView.findViewById(R.id.no_content);
			view.case_content= (TextView) convertView.findViewById(R.id.case_content);
			view.time_content= (TextView) convertView.findViewById(R.id.time_content);
			view.state_content= (TextView) convertView.findViewById(R.id.state_content);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}
		OrderInfo one = dataList.get(position);
		// A reused row is cleared first, so an empty field shows empty, not the previous order's text.
		view.no_content.setText("");
		view.case_content.setText("");
		view.time_content.setText("");
		view.state_content.setText("");
		if(one.getNo()!=null && !TextUtils.isEmpty(one.getNo())){
			view.no_content.setText(one.getNo());
		}
		if(one.getThing()!=null && !TextUtils.isEmpty(one.getThing())){
			view.case_content.setText(one.getThing());
		}
		if(one.getTime()!=null && !TextUtils.isEmpty(one.getTime())){
			view.time_content.setText(one.getTime());
		}
		// State "0" and any other non-empty code except "1" show the first label, and only "1"
		// shows the second. A null or empty state leaves the cleared empty text.
		if(one.getState()!=null && !TextUtils.isEmpty(one.getState())){
			if(one.getState().equals("0")){
				view.state_content.setText("待办");
			}else if(one.getState().equals("1")){
				view.state_content.setText("已办理");
			}else{
				view.state_content.setText("待办");
			}
		}
		// A new listener is attached on every bind, so a reused row's button acts on the position
		// it currently shows, not the one it was first inflated for.
		view.delBtn.setOnClickListener(new DelBtnListener(position));
		return convertView;
	}

	private class DelBtnListener implements View.OnClickListener {

		private int position;

		public DelBtnListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The row's swipe is closed with an animation before dismiss is requested for the same
			// position.
			listView.closeAnimate(position);
			listView.dismiss(position);
		}

	}

	private static class viewHolder {
		Button delBtn;
		TextView no_content;
		TextView case_content;
		TextView time_content;
		TextView state_content;
	}
}
