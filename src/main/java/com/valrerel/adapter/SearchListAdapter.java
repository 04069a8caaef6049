/*
 * Binds a list of Gi results to rows built in code: a vertical LinearLayout holding a title
 * TextView and a content TextView, reused through convertView. Both texts pass through plain()
 * before display. The content line is hidden when nothing is left after cleaning.
 */
package com.valrerel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.bean.Gi;

import java.util.List;

/**
 * Search results: each row shows a Gi's title and the start of its content as plain text, the
 * search's hit markup (<span style='color:#dd4b39'>…</span>) and other tags taken out.
 */
public class SearchListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Gi> gilist;
	private int mPad;

	public SearchListAdapter(Context context, List<Gi> gilist) {
		this.mContext = context;
		this.gilist = gilist;
		// 10dp in pixels, used on all four sides of each row; density 3.0 gives 30px.
		mPad = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	public int getCount() {
		return gilist.size();
	}

	public Object getItem(int position) {
		return gilist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is one built below, so its two children exist and only the text changes.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(mPad, mPad, mPad, mPad);
			TextView title = new TextView(mContext);
			title.setTextSize(16);
			title.setTextColor(Color.parseColor("#333333"));
			title.setMaxLines(2);
			title.setEllipsize(TextUtils.TruncateAt.END);
			TextView content = new TextView(mContext);
			content.setTextSize(13);
			content.setTextColor(Color.parseColor("#666666"));
			content.setMaxLines(2);
			content.setEllipsize(TextUtils.TruncateAt.END);
			row.addView(title);
			row.addView(content);
		}
		Gi gi = gilist.get(position);
		// Index 0 and 1 follow the order the views were added: title, then content.
		TextView title = (TextView) row.getChildAt(0);
		TextView content = (TextView) row.getChildAt(1);
		title.setText(plain(gi.getGititle()));
		String text = plain(gi.getGicontent());
		content.setText(text);
		// An empty cleaned text removes the second line, so the row shrinks to the title.
		content.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		return row;
	}

	/** The text without the hit markup or any other tag, whitespace collapsed. */
	private static String plain(String html) {
		// A missing title or content shows as an empty line rather than failing.
		if (html == null) {
			return "";
		}
		// Both patterns hold no regex metacharacters and so match literally. Every closing span
		// goes, not only those of hits.
		String s = html.replaceAll("<span style='color:#dd4b39'>", "").replaceAll("</span>", "");
		// fromHtml drops the remaining tags and decodes entities; then any run of whitespace, line
		// breaks included, becomes one space. For example "<span style='color:#dd4b39'>tax</span>
		// form&amp;\n  fee" becomes "tax form& fee".
		return Html.fromHtml(s).toString().replaceAll("\\s+", " ").trim();
	}
}
