/*
 * Binds a list of NewsInfo items to list rows, reusing each inflated row through a holder stored
 * in the view's tag. For each row it sets the title and a second text line, alternates the
 * background color by position, and picks text colors by asking LaucherDataBase whether the item's
 * id is stored. The database is opened and closed within each getView call. The list given to the
 * constructor is held rather than copied, so changes the caller makes to it appear after the view
 * refreshes.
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

import com.valrerel.bean.NewsInfo;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.main.R;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CommonAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewsInfo> dataList;
	private Context mContext;

	public CommonAdapter(Context context, List<NewsInfo> dataList) {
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
		// A null convertView means no recycled row exists, so a new one is inflated and its child
		// views are looked up once and cached in the tag; later calls read them back with getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_adapter, null);
			view = new viewHolder();
			view.titleView = (TextView) convertView.findViewById(R.id.title);
			view.timeView = (TextView) convertView.findViewById(R.id.time);
			view.lin=(LinearLayout) convertView.findViewById(R.id.back);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}
		NewsInfo poInfo = dataList.get(position);
		// alternate row background colors
		if(position%2==0){
			view.lin.setBackgroundColor(Color.parseColor("#FBF8F2"));
		}else{
			view.lin.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		if (poInfo.getTitle() != null
				&& !TextUtils.isEmpty(poInfo.getTitle())) {
			view.titleView.setText(poInfo.getTitle());
		} else {
			view.titleView.setText("");
		}

			if (poInfo.getDate() != null
					&& !TextUtils.isEmpty(poInfo.getDate())) {
				view.timeView.setText(poInfo.getDate());
			} else {
				view.timeView.setText("");
			}
		
		
		
		// A non-empty tcatcode replaces the date just written into timeView, so the second line
		// shows the date only when tcatcode is null or empty.
		if (poInfo.getTcatcode() != null
				&& !TextUtils.isEmpty(poInfo.getTcatcode())) {
			view.timeView.setText(poInfo.getTcatcode());
		}
		// grey out news items that were already read
		LaucherDataBase database=new LaucherDataBase(this.mContext);
		// The database is opened before hasNewsId is queried and closed once the colors are set,
		// so every bound row opens and closes its own LaucherDataBase instance.
		database.open();
		if(database.hasNewsId(poInfo.getId())){
			view.titleView.setTextColor(this.mContext.getResources().getColor(R.color.common_line_bg));
			view.timeView.setTextColor(this.mContext.getResources().getColor(R.color.common_line_bg));
		} else {
			view.titleView.setTextColor(Color.parseColor("#222222"));
			view.timeView.setTextColor(Color.parseColor("#999999"));
		}
		database.close();
		return convertView;
	}

	private static class viewHolder {
		TextView titleView;
		TextView timeView;
		LinearLayout lin;
	}
}
