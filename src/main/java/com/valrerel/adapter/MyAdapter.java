/*
 * Builds the pages of a ViewPager banner, one per RecInfoResult entry. Each page is a
 * RelativeLayout holding an image loaded asynchronously through the shared ImageLoader, a
 * translucent black strip along the bottom, and a text label over that strip. Tapping the image
 * opens NewsMainActivity with the page index. The page layout itself is the key object the pager
 * tracks, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.valrerel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valrerel.bean.RecInfoResult;
import com.valrerel.main.NewsMainActivity;
import com.valrerel.main.R;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends PagerAdapter {

	private Context mContext;
	private List<ImageView> imageViews;
	private List<RecInfoResult> recInfoResults = new ArrayList<RecInfoResult>();

	/**
	 * Leaves recInfoResults as the empty list from its initializer, so the pager has zero pages.
	 */
	public MyAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public MyAdapter(Context mContext, List<RecInfoResult> recInfoResults) {
		this.mContext = mContext;
		this.recInfoResults = recInfoResults;
	}

	// 返回数量
	@Override
	public int getCount() {
		return recInfoResults.size();

	}

	// 从指定的position创建页面

	@Override
	public Object instantiateItem(View container, final int position) {
		RelativeLayout relativeLayout = new RelativeLayout(mContext);

		final ImageView imageView = new ImageView(mContext);

		// banner3 is set when loading starts, fails or is cancelled; only a completed load
		// replaces it with the fetched bitmap.
		ImageLoader.getInstance().loadImage(recInfoResults.get(position).getImg(), CommonConstants.displayContentImageOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imageView.setImageResource(R.drawable.banner3);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						imageView.setImageResource(R.drawable.banner3);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setImageResource(R.drawable.banner3);
					}
				});
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.addView(imageView, lp1);

		ImageView imageView1 = new ImageView(mContext);
		imageView1.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		imageView1.setAlpha(0.3f);
		Utils.initScreen(mContext);
		// The strip and the text share this one params object, so both span the full width, are 25
		// dp tall and sit on the parent's bottom edge. The text is drawn above the strip because
		// it is added later.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(25));// 为ImageView控件设置布局参数
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imageView1.setLayoutParams(lp);

		relativeLayout.addView(imageView1);

		TextView textView = new TextView(mContext);
		textView.setText("即时资讯>>");
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(Utils.dip2px(5), 0, 0, 0);
		textView.setLayoutParams(lp);
		relativeLayout.addView(textView);
		/**
		 * 绑定点击方法
		 */

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, NewsMainActivity.class);
				// position is final, so each page's listener passes its own index as the "number"
				// extra; the cast below requires mContext to be an Activity.
				intent.putExtra("number", position);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);// 设置切换动画
			}
		});

		// 添加到viewpager
		((ViewPager) container).addView(relativeLayout);
		return relativeLayout;
	}

	// 销毁一个页面
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

}
