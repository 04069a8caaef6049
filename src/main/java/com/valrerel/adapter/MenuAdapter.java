/*
 * Supplies four menu views that are inflated once in the constructor and returned as the same
 * instances on every getView call, ignoring convertView. The selected index decides which items
 * get their top line hidden.
 */
package com.valrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.main.R;

public class MenuAdapter extends BaseAdapter {

	private View[] views = new View[4];
	private LayoutInflater inflater;
	private int selectItem = 0;

	public MenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);

		View view1 = inflater.inflate(R.layout.go_gx_menu1, null);
		View view4 = inflater.inflate(R.layout.go_gx_menu4, null);
		View view5 = inflater.inflate(R.layout.go_gx_menu5, null);
		View view6 = inflater.inflate(R.layout.go_gx_menu6, null);

		views[0] = view1;
		views[1] = view4;
		views[2] = view5;
		views[3] = view6;
	}

	/**
	 * Only stores the index and does not call notifyDataSetChanged, so the change appears on the
	 * next getView. getView hides the top line of every other item but contains no code that makes
	 * a line visible again.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getCount() {
		return this.views.length;
	}

	public Object getItem(int position) {
		return this.views[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position != selectItem) {
			TextView topLine = (TextView) views[position]
					.findViewById(R.id.top_line1);
			topLine.setVisibility(View.INVISIBLE);
			topLine.setSelected(false);
		}
		return views[position];
	}

}
