/*
 * Shows an icon with a text label beside it by inflating common_view_person into a RelativeLayout.
 * The icon and text come from SimpleLayout attributes or from the two setters.
 */
package com.valrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerel.main.R;

/**
 * 左图标右文本布局
 */
public class SimpleLayout extends RelativeLayout {

	private Context mContext; // 上下文
	private ImageView leftView; // 左边图标
	private TextView rightView; // 右边文本

	public SimpleLayout(Context context) {
		super(context);
		this.mContext = context;
		init(mContext);
	}

	public SimpleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Either attribute may be absent, and then null is passed on, leaving an empty icon or an
		// empty label.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleLayout);
		Drawable left_Drawable = typedArray.getDrawable(R.styleable.SimpleLayout_layout_drawable);
		String info = typedArray.getString(R.styleable.SimpleLayout_layout_text);

		init(mContext);

		setLeftDrawable(left_Drawable);
		setRightInfo(info);

		typedArray.recycle();
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// This must run before either setter, because both use the two views it looks up.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_view_person, this);
		leftView = (ImageView) findViewById(R.id.left_img);
		rightView = (TextView) findViewById(R.id.right_info);
	}

	public void setLeftDrawable(Drawable drawable) {
		leftView.setImageDrawable(drawable);
	}

	public void setRightInfo(String info) {
		rightView.setText(info);
	}

}
