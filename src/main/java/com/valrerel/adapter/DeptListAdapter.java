/*
 * Lists Department names in rows with alternating backgrounds, reusing each inflated row through a
 * holder kept in the view's tag. Each name has its highlight span markup removed, and the even-row
 * color is chosen by a flag fixed at construction.
 */
package com.valrerel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.bean.Department;
import com.valrerel.main.R;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DeptListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Department> dataList;
	private Context mContext;
	/**
	 * Set only in the constructor, so a given adapter instance keeps the same even-row color for
	 * its whole life.
	 */
	private boolean beigeEvenRows;

	public DeptListAdapter(Context context, List<Department> dataList,boolean beigeEvenRows) {
		this.mContext = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(this.mContext);
		this.beigeEvenRows=beigeEvenRows;
	}

	public int getCount() {
		return this.dataList.size();
	}

	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder view;
		if (convertView == null) {
			// Same row layout as DeptAdapter; the holder also caches the LinearLayout with id
			// back, whose background carries the row color.
			convertView = inflater.inflate(R.layout.adpt_common_adapter, null);
			view = new viewHolder();
			view.titleView = (TextView) convertView.findViewById(R.id.title);
			view.lin=(LinearLayout) convertView.findViewById(R.id.back);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}
		Department poInfo = dataList.get(position);
		if (poInfo.getDeptname() != null
				&& !TextUtils.isEmpty(poInfo.getDeptname())) {
			// Removes the literal opening span with the #dd4b39 color style and every closing
			// span, leaving the bare text; for example "<span style='color:#dd4b39'>Tax</span>
			// Office" becomes "Tax Office".
			String result = poInfo.getDeptname().replaceAll("<span style='color:#dd4b39'>", "").replaceAll("</span>", "");
			view.titleView.setText(result);
		}
		// Even rows are #FBF8F2 when beigeEvenRows is true and #EFF8FD when it is false. Odd rows are always
		// #FFFFFF.
		if(position%2==0){
			if(beigeEvenRows){
				view.lin.setBackgroundColor(Color.parseColor("#FBF8F2"));
			}else{
				view.lin.setBackgroundColor(Color.parseColor("#EFF8FD"));
			}
			
		}else{
			view.lin.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		view.titleView.setTextColor(this.mContext.getResources().getColor(R.color.black));
		return convertView;
	}

	private static class viewHolder {
		TextView titleView;
		LinearLayout lin;
	}
}
