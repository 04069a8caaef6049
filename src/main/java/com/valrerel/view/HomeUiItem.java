/*
 * Shows two stacked images in a FrameLayout, a top icon and a larger bottom image, taken from
 * ui_item attributes or set later in code. initView inflates view_home_item, caches both image
 * views and, on tablets, resizes them before the attribute drawables are applied.
 */
package com.valrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrerel.main.R;
import com.valrerel.utils.Utils;

/**
 * 自定义图标
 */
public class HomeUiItem extends FrameLayout {

	private Context mContext; // 上下文

	private ImageView top_img; // 顶端图标
	private ImageView bottom_img; // 底部图标

	public HomeUiItem(Context context) {
		super(context);
		this.mContext = context;
		initView(mContext);
	}

	public HomeUiItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The drawables are read before inflation but applied only after initView, since the
		// setters need the cached image views.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ui_item);
		Drawable top_Drawable = typedArray.getDrawable(R.styleable.ui_item_top_drawable);
		Drawable bottom_Drawable = typedArray.getDrawable(R.styleable.ui_item_bottom_drawable);

		initView(mContext);

		setTopInfo(top_Drawable);
		setBottomImg(bottom_Drawable);

		typedArray.recycle();
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_home_item, this);
		top_img = (ImageView) findViewById(R.id.top_img);
		bottom_img = (ImageView) findViewById(R.id.bottom_img);

		// 平板设备上放大图标
		if (Utils.isPad(context)) {
			// Fixed dp sizes are converted to pixels by Utils.dip2px, making the bottom image 170
			// by 170 and the top one 80 wide by 50 high. The params come from the inflated XML,
			// are changed in place, and are set again so the new size takes effect.
			ViewGroup.LayoutParams layoutParams = bottom_img.getLayoutParams();
			layoutParams.width = Utils.dip2px(170.0F);
			layoutParams.height = Utils.dip2px(170.0F);
			bottom_img.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams layoutParams1 = top_img.getLayoutParams();
			layoutParams1.width = Utils.dip2px(80.0F);
			layoutParams1.height = Utils.dip2px(50.0F);
			top_img.setLayoutParams(layoutParams1);
		}

	}

	/**
	 * 设置顶端图标资源
	 */
	public void setTopInfo(Drawable top_Drawable) {
		// A null drawable clears the image.
		top_img.setImageDrawable(top_Drawable);
	}

	/**
	 * 设置底部图标
	 */
	public void setBottomImg(Drawable bottom_Drawable) {
		bottom_img.setImageDrawable(bottom_Drawable);
	}

}
