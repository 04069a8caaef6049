/*
 * Feeds a grid of ContentItem cells that can be reordered and deleted, drawing each cell from a
 * freshly inflated layout rather than a recycled one. A cell becomes an add placeholder when its
 * text is null, an empty gap when its text is "none", and otherwise a normal entry with its icon
 * and an optional delete mark. setIsShowDelete and setIsChinese change shared flags and redraw the
 * grid. A tap on a delete mark is forwarded with the cell's position to the registered
 * OnImageClickListener.
 */
package com.valrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrerel.bean.ContentItem;
import com.valrerel.main.R;
import com.valrerel.utils.Utils;

import java.util.ArrayList;

public class DragGridAdapter extends BaseAdapter {

	private ArrayList<ContentItem> lstDate;
	private Context context;
	private boolean isShowDelete;
	private FrameLayout relate;
	/**
	 * These fields are overwritten on every getView call, so after a layout pass they point at the
	 * views of whichever cell was built last.
	 */
	private ImageView top_img, deleteView, bottom_img,bottom_img1;
	private boolean isChinese = true;

	public DragGridAdapter(Context mContext, ArrayList<ContentItem> list) {
		super();
		this.context = mContext;
		this.lstDate = list;
	}

	public int getCount() {
		return lstDate.size();
	}

	public Object getItem(int position) {
		return lstDate.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 设置删除图片是否显示
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	public void setIsChinese(boolean isChinese) {
		this.isChinese = isChinese;
		notifyDataSetChanged();
	}

	/**
	 * Swaps two items in place with insert-then-remove pairs, keeping the list length unchanged;
	 * for [A,B,C] and exchange(0,2), add(0,C) gives [C,A,B,C], remove(1) gives [C,B,C], add(2,A)
	 * gives [C,B,A,C], and remove(3) gives [C,B,A]. The final setIsShowDelete(false) hides delete
	 * marks and notifies the grid.
	 */
	public void exchange(int startPosition, int endPosition) {
		Object endObject = getItem(endPosition);
		Object startObject = getItem(startPosition);
		lstDate.add(startPosition, (ContentItem) endObject);
		lstDate.remove(startPosition + 1);
		lstDate.add(endPosition, (ContentItem) startObject);
		lstDate.remove(endPosition + 1);
		setIsShowDelete(false);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept final so the click listener below reports the position this cell was built for.
		final int delPosition=position;
		View view = LayoutInflater.from(context).inflate(
				R.layout.griditem_laucher, null);
		top_img = (ImageView) view.findViewById(R.id.top_img);
		relate = (FrameLayout) view.findViewById(R.id.item_relate);
		deleteView = (ImageView) view.findViewById(R.id.delete_markView);
		// On a pad the top image is resized to 80x50 dp and item_img1 serves as the bottom image;
		// otherwise the frame is sized to 92x92 dp and item_img is used. The other bottom image is
		// hidden in both cases.
		if (Utils.isPad(context)) {
			RelativeLayout item=(RelativeLayout) view.findViewById(R.id.item);
			item.setPadding(0, 0, 0, Utils.dip2px(8));
			ViewGroup.LayoutParams params1 = top_img.getLayoutParams();
			params1.width = Utils.dip2px(80);
			params1.height = Utils.dip2px(50);
			top_img.setLayoutParams(params1);
			

			bottom_img = (ImageView) view.findViewById(R.id.item_img1);
			bottom_img1 = (ImageView) view.findViewById(R.id.item_img);
			bottom_img.setVisibility(View.VISIBLE);
			bottom_img1.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams params1 = relate.getLayoutParams();
			params1.width = Utils.dip2px(92);
			params1.height = Utils.dip2px(92);
			relate.setLayoutParams(params1);
			bottom_img = (ImageView) view.findViewById(R.id.item_img);
			bottom_img1 = (ImageView) view.findViewById(R.id.item_img1);
			bottom_img.setVisibility(View.VISIBLE);
			bottom_img1.setVisibility(View.GONE);
		}
		ContentItem content = lstDate.get(position);
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.delete(delPosition);
				}
			}
		});

		// A null text marks the add slot: both language branches draw the same img_add background
		// and hide the delete mark.
		if (content != null && content.getText() == null && isChinese) {
			bottom_img.setImageBitmap(null);
			relate.setBackgroundResource(R.drawable.img_add);
			deleteView.setVisibility(View.GONE);
		} else if (content != null && content.getText() == null && !isChinese) {
			bottom_img.setImageBitmap(null);
			relate.setBackgroundResource(R.drawable.img_add);
			deleteView.setVisibility(View.GONE);
		} else if (content != null && content.getText().equals("none")) {
			bottom_img.setImageBitmap(null);
			relate.setBackgroundDrawable(null);
			relate.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
		} else {
			if (content.getText().equals("聚智")) {

			}

			if (content.getText().equals("聚智")) {

			}

			if (content.getText().equals("高新人才")) {

			}

			if (content.getText().equals("高新人才")) {

			}

			if (content.getText().equals("我要参与") && isChinese) {
				top_img.setImageDrawable(context.getResources().getDrawable(
						R.drawable.b1_03));
			}

			if (content.getText().equals("我要参与") && !isChinese) {
				top_img.setImageDrawable(context.getResources().getDrawable(
						R.drawable.b1_07));
			}

			if (content.getText().equals("信用服务")) {

			}

			if (content.getText().equals("信用服务")) {

			}

			if (content.getText().equals("用户建议")) {

			}

			if (content.getText().equals("用户建议")) {

			}

			if (content.getText().equals("科技大市场")) {

			}

			if (content.getText().equals("科技大市场")) {

			}

			// An icon of -1 or 0 leaves the bottom image unset; any exception from
			// setBackgroundResource is caught and ignored.
			int icon = content.getIcon();
			if (icon == -1 || icon == 0) {

			} else {
				try {
					bottom_img.setBackgroundResource(icon);
				} catch (Exception e) {
				}
			}
			deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	public OnImageClickListener listener;

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	public interface OnImageClickListener {
		public void delete(int delPosition);
	}
}
