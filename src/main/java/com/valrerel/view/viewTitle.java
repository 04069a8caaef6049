/*
 * Builds a title bar with two alternative layouts, a common one and a login/registration one, both
 * inflated from title_view. The attribute constructor reads texts, drawables, flags and two
 * background colours from TilteView. It applies the colours, the corner button, the text and the
 * icons, and chooses the visible layout last. Both corner buttons go to the main screen through
 * CommonConstants.toMain, passing the construction context cast to Activity.
 */
package com.valrerel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerel.main.R;
import com.valrerel.mobi.CommonConstants;

/**
 * 标题栏
 */
public class viewTitle extends RelativeLayout {

	private Context mContext;
	private boolean isCommon; // 是否是普通布局
	private boolean isLeft; // 右上角按钮显示标志
	private int reg_color; // 注册样式背景色
	private int common_color; // 普通样式背景色

	private FrameLayout top_right_layout; // 右上角按钮，点击返回主页

	private ImageView title_left_img_common; // 普通布局左端图标

	private RelativeLayout log_reg_layout,common_layout; // 登录注册布局，公共布局
	private ImageView title_left_img_reg; // 登录注册布局左端图标
	private ImageView title_right_img_reg;// 登录注册布局右端图标
	private TextView left_title, right_info,right_info1;

	/**
	 * The code-only constructor applies no colours, flags or icons, so the children keep the state
	 * given in the layout resource.
	 */
	public viewTitle(Context context) {
		super(context);
		this.mContext = context;

		init(context);

	}

	public viewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TilteView);
		// Inflation runs before the attributes are read here, which works because init only has to
		// precede the setters.
		init(context);

		String left_info = typedArray.getString(R.styleable.TilteView_left_text);
		Drawable left_common_drawable = typedArray.getDrawable(R.styleable.TilteView_left_common_drawable);
		Drawable left_reg_drawable = typedArray.getDrawable(R.styleable.TilteView_left_reg_drawable);
		Drawable right_reg_drawable = typedArray.getDrawable(R.styleable.TilteView_right_reg_drawable);
		isCommon = typedArray.getBoolean(R.styleable.TilteView_is_common, false);
		isLeft = typedArray.getBoolean(R.styleable.TilteView_is_left, false);
		// -1 as an ARGB int is 0xFFFFFFFF, so an unset colour paints its layout opaque white
		// rather than keeping the XML background.
		reg_color = typedArray.getColor(R.styleable.TilteView_reg_color, -1);
		common_color = typedArray.getColor(R.styleable.TilteView_common_color, -1);

		// Both layouts are coloured, even though only one of them will end up visible.
		setRegLayoutBg(reg_color);
		setCommonLayoutBg(common_color);

		IsLeftLayout(isLeft);
		setLeftInfo(left_info);
		setCommonLeftImg(left_common_drawable);
		setRegLeftImg(left_reg_drawable);
		setRegRightImg(right_reg_drawable);
		// This runs last and leaves exactly one of common_layout and log_reg_layout visible.
		IsCommonLayout(isCommon);

		typedArray.recycle();
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_view, this);

		log_reg_layout = (RelativeLayout) findViewById(R.id.log_reg_layout);
		common_layout = (RelativeLayout) findViewById(R.id.common_layout);

		title_left_img_common = (ImageView) findViewById(R.id.title_left_img_common);

		title_left_img_reg = (ImageView) findViewById(R.id.title_left_img);
		title_right_img_reg = (ImageView) findViewById(R.id.title_right_button);

		left_title = (TextView) findViewById(R.id.left_title);

		top_right_layout = (FrameLayout) findViewById(R.id.top_right_layout);
		right_info = (TextView) findViewById(R.id.right_info);
		// The handler casts mContext to Activity on each click, so this view must be created with
		// an Activity context.
		top_right_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonConstants.toMain((Activity) mContext);
			}
		});
		
		right_info1 = (TextView) findViewById(R.id.right_info1);
		findViewById(R.id.top_right_layout_1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonConstants.toMain((Activity) mContext);
			}
		});
	}

	private void setCommonLeftImg(Drawable drawable) {
		title_left_img_common.setImageDrawable(drawable);
	}

	private void setRegLeftImg(Drawable drawable) {
		title_left_img_reg.setImageDrawable(drawable);
	}

	private void setRegRightImg(Drawable drawable) {
		title_right_img_reg.setImageDrawable(drawable);
	}

	public void setLeftInfo(String info) {
		left_title.setText(info);
	}

	public void setRightInfo(String info) {
		// Forces the label visible before setting its text, so the first call reveals it.
		right_info.setVisibility(View.VISIBLE);
		right_info.setText(info);
	}

	private void IsCommonLayout(boolean isCommon) {
		this.isCommon = isCommon;
		if (this.isCommon) {
			common_layout.setVisibility(View.VISIBLE);
			log_reg_layout.setVisibility(View.GONE);
		} else {
			log_reg_layout.setVisibility(View.VISIBLE);
			common_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * True shows the top-right button that leads to the main screen. False sets it to GONE, so it
	 * takes no space.
	 */
	private void IsLeftLayout(boolean isLeft) {
		this.isLeft = isLeft;
		if (this.isLeft) {
			top_right_layout.setVisibility(View.VISIBLE);
		} else {
			top_right_layout.setVisibility(View.GONE);
		}
	}

	private void setRegLayoutBg(int color) {
		log_reg_layout.setBackgroundColor(color);
	}

	private void setCommonLayoutBg(int color) {
		common_layout.setBackgroundColor(color);
	}

}
