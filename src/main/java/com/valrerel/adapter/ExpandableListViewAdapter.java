/*
 * Builds every row in code, with no layouts inflated. Group rows are single TextViews holding the
 * header string. Child rows are vertical LinearLayouts whose first child is the title and second
 * the date. Both kinds of row are reused through convertView and rebound on each call. Each child
 * bind opens LaucherDataBase to look up the item's id, so the greying follows whatever has been
 * recorded as read by the time the row is drawn.
 */
package com.valrerel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.bean.NewsInfo;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * Groups of news: one group per name of listDataHeader, its children the news stored under that
 * name in listDataChild (title and date, greyed once recorded as read).
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> listDataHeader;
	private HashMap<String, List<NewsInfo>> listDataChild;
	private int mPad;

	public ExpandableListViewAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<NewsInfo>> listDataChild) {
		this.mContext = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
		// Padding unit of 10dp in pixels. At density 2.0 it is 20px, so group text starts 80px in,
		// with 30px above and below.
		mPad = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	public int getGroupCount() {
		return listDataHeader.size();
	}

	public int getChildrenCount(int groupPosition) {
		// A header with no list under its name gives zero children rather than failing.
		List<NewsInfo> children = listDataChild.get(listDataHeader.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions. With hasStableIds false, the list does not carry them across data
	 * changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the child position is used, so children at the same index in different groups share an
	 * id.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A non-null convertView is a group view built below, so the cast holds and only the text
		// needs rebinding.
		TextView name = (TextView) convertView;
		if (name == null) {
			name = new TextView(mContext);
			// room on the left for the list's expand indicator
			name.setPadding(mPad * 4, mPad + mPad / 2, mPad, mPad + mPad / 2);
			name.setTextSize(16);
			name.setTextColor(Color.parseColor("#333333"));
		}
		name.setText(listDataHeader.get(groupPosition));
		return name;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A recycled child row already holds its two TextViews, so styling happens only when the
		// row is created.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(mPad * 4, mPad, mPad, mPad);
			TextView title = new TextView(mContext);
			title.setTextSize(14);
			title.setMaxLines(2);
			title.setEllipsize(TextUtils.TruncateAt.END);
			TextView date = new TextView(mContext);
			date.setTextSize(12);
			row.addView(title);
			row.addView(date);
		}
		// These indexes depend on the order of the addView calls above: title first, date second.
		TextView title = (TextView) row.getChildAt(0);
		TextView date = (TextView) row.getChildAt(1);
		NewsInfo info = (NewsInfo) getChild(groupPosition, childPosition);
		title.setText(info.getTitle());
		// Shows the date, or the time when the date is empty. When both are empty the date line is
		// removed so the row shrinks.
		String when = TextUtils.isEmpty(info.getDate()) ? info.getTime() : info.getDate();
		date.setText(when);
		date.setVisibility(TextUtils.isEmpty(when) ? View.GONE : View.VISIBLE);

		// The database is opened and closed around this single lookup, once per bound child.
		LaucherDataBase database = new LaucherDataBase(mContext);
		database.open();
		boolean read = database.hasNewsId(info.getId());
		database.close();
		// Read rows use this resource colour for both lines; unread rows get dark text and a
		// lighter date.
		int grey = mContext.getResources().getColor(R.color.common_line_bg);
		title.setTextColor(read ? grey : Color.parseColor("#333333"));
		date.setTextColor(read ? grey : Color.parseColor("#999999"));
		return row;
	}
}
