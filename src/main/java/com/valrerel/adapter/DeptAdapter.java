/*
 * Shows ServiceItem names as plain text rows, using the same holder-in-tag reuse of inflated rows
 * as the other list adapters. Names can carry a colored span for highlighting, which is stripped
 * before display.
 */
package com.valrerel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.bean.ServiceItem;
import com.valrerel.main.R;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DeptAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ServiceItem> dataList;
	private Context mContext;

	public DeptAdapter(Context context, List<ServiceItem> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(this.mContext);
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
			convertView = inflater.inflate(R.layout.adpt_common_adapter, null);
			view = new viewHolder();
			view.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}
		ServiceItem poInfo = dataList.get(position);
		if (poInfo.getServname() != null
				&& !TextUtils.isEmpty(poInfo.getServname())) {
			// replaceAll treats its first argument as a regular expression, but this tag holds no
			// special characters, so it matches literally; every closing span tag is removed too,
			// not only the one paired with the colored opening tag.
			String result = poInfo.getServname().replaceAll("<span style='color:#dd4b39'>", "").replaceAll("</span>", "");
			view.titleView.setText(result);
		}
		// The text color is reset to black on every bind, whatever the reused row showed before.
		view.titleView.setTextColor(this.mContext.getResources().getColor(R.color.black));
		return convertView;
	}

	private static class viewHolder {
		TextView titleView;
	}
}
