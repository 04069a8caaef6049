package com.valrerel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.bean.NewsInfo;
import com.valrerel.bean.RecInfoResult;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.main.R;

import java.util.List;

/**
 * News list with a banner: row 0 pages the recommended images (MyAdapter in a ViewPager, no height
 * while there are none), then one row per news item with title, summary and date, greyed once the
 * item is recorded as read. Both lists are the caller's own and are read on every bind, so the
 * caller changes them in place and calls notifyDataSetChanged.
 */
public class NewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsInfo> newsInfos;
	private List<RecInfoResult> recInfoResults;
	private ViewPager mBanner;
	private MyAdapter mBannerAdapter;
	private int mBannerHeight;
	private int mPad;

	public NewsAdapter(Context context, List<NewsInfo> newsInfos, List<RecInfoResult> recInfoResults) {
		this.mContext = context;
		this.newsInfos = newsInfos;
		this.recInfoResults = recInfoResults;
		float density = context.getResources().getDisplayMetrics().density;
		mBannerHeight = (int) (160 * density);
		mPad = (int) (10 * density);
	}

	public int getCount() {
		return newsInfos.size() + 1;
	}

	/** Empty while there is no news, whatever the banner holds. */
	@Override
	public boolean isEmpty() {
		return newsInfos.isEmpty();
	}

	public Object getItem(int position) {
		return position == 0 ? recInfoResults : newsInfos.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	/** The banner row is not a list item: its pages handle their own taps. */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public void notifyDataSetChanged() {
		if (mBannerAdapter != null) {
			mBannerAdapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return getBanner();
		}
		Holder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(mPad, mPad, mPad, mPad);
			holder = new Holder();
			holder.title = text(row, 16, 2);
			holder.summary = text(row, 13, 2);
			holder.date = text(row, 12, 1);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewsInfo info = newsInfos.get(position - 1);
		holder.title.setText(info.getTitle());
		holder.summary.setText(info.getSummary());
		holder.summary.setVisibility(TextUtils.isEmpty(info.getSummary()) ? View.GONE : View.VISIBLE);
		holder.date.setText(TextUtils.isEmpty(info.getDate()) ? info.getTime() : info.getDate());

		LaucherDataBase database = new LaucherDataBase(mContext);
		database.open();
		boolean read = database.hasNewsId(info.getId());
		database.close();
		int grey = mContext.getResources().getColor(R.color.common_line_bg);
		holder.title.setTextColor(read ? grey : Color.parseColor("#333333"));
		holder.summary.setTextColor(read ? grey : Color.parseColor("#666666"));
		holder.date.setTextColor(read ? grey : Color.parseColor("#999999"));
		return convertView;
	}

	/** The one banner view, built on first use; its height is 0 while there are no images. */
	private View getBanner() {
		if (mBanner == null) {
			mBanner = new ViewPager(mContext);
			mBannerAdapter = new MyAdapter(mContext, recInfoResults);
			mBanner.setAdapter(mBannerAdapter);
		}
		mBanner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				recInfoResults.isEmpty() ? 0 : mBannerHeight));
		return mBanner;
	}

	private TextView text(LinearLayout row, int sp, int lines) {
		TextView tv = new TextView(mContext);
		tv.setTextSize(sp);
		tv.setMaxLines(lines);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(tv);
		return tv;
	}

	private static class Holder {
		TextView title;
		TextView summary;
		TextView date;
	}
}
