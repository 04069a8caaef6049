/*
 * Builds a bottom bar by inflating common_view_bottom into this RelativeLayout and keeping
 * references to its text labels, icon areas, arrows and three top line strips. The attribute
 * constructor reads three texts and three flags from the BottomView styleable and applies them
 * through the same setters that code can call. The middle-section flag must be applied before the
 * arrow flag, because arrow visibility reads it. Callers then attach click listeners to the icon
 * areas and mark one of the three top lines with a colour.
 */
package com.valrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerel.main.R;

/**
 * 底部控件
 */
public class BottomView extends RelativeLayout {

	private Context mContext; // 上下文
	private String firString; // 第一个文本
	private String secondString; // 第二个文本
	private String thirdString; // 第三个文本
	/**
	 * These flags hold the last value applied by the matching setter, and isArrow reads islayout
	 * as well as isarrow.
	 */
	private boolean isRight; // 右边图标的显示标志
	private boolean islayout; // 底部中间部分布局的显示标志
	private boolean isarrow; // 底部中间部分是否带箭头

	/**
	 * These are the three strips above the items; setTopLineColor colours one of them and resets
	 * the other two.
	 */
	private TextView top_line1, top_line2, top_line3;

	private TextView firsView; // 第一个文本显示
	private TextView secondView; // 第二个文本显示
	private TextView thirdView; // 第三个文本显示

	private LinearLayout right_img_layout; // 右边图标布局
	private LinearLayout left_img_layout;

	private LinearLayout first_layout; // 中间部分第一个图标
	private LinearLayout second_layout; // 中间部分第二个图标
	private LinearLayout third_layout; // 中间部分第三个图标

	private LinearLayout right_layout; // 底部中间部分布局
	private ImageView left_arrow,right_arrow; // 箭头

	/**
	 * The code-only constructor applies no texts or flags, so every child keeps the text and
	 * visibility given in the layout resource.
	 */
	public BottomView(Context context) {
		super(context);
		mContext = context;
		init(mContext);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The attribute values are read before inflation but applied only after init, because the
		// setters need the child views. The array is recycled once all reads are done.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomView);

		firString = typedArray.getString(R.styleable.BottomView_first_text);
		secondString = typedArray.getString(R.styleable.BottomView_second_text);
		thirdString = typedArray.getString(R.styleable.BottomView_third_text);
		islayout = typedArray.getBoolean(R.styleable.BottomView_is_layout, false);
		isarrow = typedArray.getBoolean(R.styleable.BottomView_is_arrow, false);
		isRight = typedArray.getBoolean(R.styleable.BottomView_is_right, false);

		// This must run before any setter below, because the setters dereference the child views
		// that init looks up.
		init(mContext);

		setFirstTextView(firString);
		setSecondTextView(secondString);
		setThirdTextView(thirdString);
		isRightImg(isRight);
		// isLayout must come before isArrow, because isArrow shows the arrows only when islayout
		// is already true.
		isLayout(islayout);
		isArrow(isarrow);

		typedArray.recycle();
	}

	/**
	 * Inflates with this view as the root, so the layout's children attach directly under this
	 * RelativeLayout. It then caches each child by id, and every later method depends on these
	 * lookups.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_view_bottom, this);

		right_layout = (LinearLayout) findViewById(R.id.right_layout);
		first_layout = (LinearLayout) findViewById(R.id.first_layout);
		second_layout = (LinearLayout) findViewById(R.id.second_layout);
		third_layout = (LinearLayout) findViewById(R.id.third_layout);
		right_img_layout = (LinearLayout) findViewById(R.id.right_img_layout);
		left_img_layout = (LinearLayout) findViewById(R.id.left_img_layout);

		left_arrow = (ImageView) findViewById(R.id.left_arrow);
		right_arrow = (ImageView) findViewById(R.id.right_arrow);

		firsView = (TextView) findViewById(R.id.first_view);
		secondView = (TextView) findViewById(R.id.second_view);
		thirdView = (TextView) findViewById(R.id.third_view);

		top_line1 = (TextView) findViewById(R.id.top_line1);
		top_line2 = (TextView) findViewById(R.id.top_line2);
		top_line3 = (TextView) findViewById(R.id.top_line3);
	}

	/**
	 * 第一个文本显示
	 * 
	 * @param info
	 */
	public void setFirstTextView(String info) {
		firsView.setText(info);
	}

	/**
	 * 第二个文本显示
	 * 
	 * @param info
	 */
	public void setSecondTextView(String info) {
		secondView.setText(info);
	}

	/**
	 * 第三个文本显示
	 * 
	 * @param info
	 */
	public void setThirdTextView(String info) {
		thirdView.setText(info);
	}

	/**
	 * 右边图标显示
	 * 
	 * @param isicon
	 */
	public void isRightImg(boolean isicon) {
		this.isRight = isicon;
		if (isRight) {
			right_img_layout.setVisibility(View.VISIBLE);
		} else {
			right_img_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * GONE hides the middle section and also removes its space from the bar.
	 */
	private void isLayout(boolean islayout) {
		this.islayout = islayout;
		if (this.islayout) {
			right_layout.setVisibility(View.VISIBLE);
		} else {
			right_layout.setVisibility(View.GONE);
		}
	}

	private void isArrow(boolean isarrow) {
		this.isarrow = isarrow;
		// Both flags must be true. For example, is_layout=true with is_arrow=true shows both
		// arrows, while is_arrow=true alone hides them. isLayout does not touch the arrows, so
		// their state only changes when isArrow runs.
		if (this.islayout && this.isarrow) {
			left_arrow.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
		} else {
			left_arrow.setVisibility(View.GONE);
			right_arrow.setVisibility(View.GONE);
		}
	}

	public void setTopLineColor(int colorId, int no) {
		if (colorId != -1 && no == 1) {
			top_line1.setBackgroundResource(colorId);
			top_line2.setBackgroundResource(R.color.common_bg_bottom);
			top_line3.setBackgroundResource(R.color.common_bg_bottom);
		}
		if (colorId != -1 && no == 2) {
			top_line2.setBackgroundResource(colorId);
			top_line1.setBackgroundResource(R.color.common_bg_bottom);
			top_line3.setBackgroundResource(R.color.common_bg_bottom);
		}
		if (colorId != -1 && no == 3) {
			top_line3.setBackgroundResource(colorId);
			top_line2.setBackgroundResource(R.color.common_bg_bottom);
			top_line1.setBackgroundResource(R.color.common_bg_bottom);
		}
	}

	/**
	 * A null listener is ignored, so any listener already on the left icon area stays in place.
	 */
	public void setLeftImgOnClickListener(OnClickListener listener) {
		if (listener != null) {
			left_img_layout.setOnClickListener(listener);
		}
	}

	/**
	 * 右端图标点击事件
	 * 
	 * @param listener
	 */
	public void setRightImgOnClickListener(OnClickListener listener) {
		if (listener != null) {
			right_img_layout.setOnClickListener(listener);
		}
	}

	/**
	 * 第一个图标点击事件
	 * 
	 * @param listener
	 */
	public void setFirstViewOnClickListener(int textColor, OnClickListener listener) {
		// The listener goes on the whole first item layout, not just its text, and null keeps any
		// earlier listener.
		if (listener != null) {
			first_layout.setOnClickListener(listener);
		}
	}

	/**
	 * 第二个图标点击事件
	 * 
	 * @param listener
	 */
	public void setSecondViewOnClickListener(int textColor, OnClickListener listener) {
		if (listener != null) {
			second_layout.setOnClickListener(listener);
		}
	}

	/**
	 * 第三个图标点击事件
	 * 
	 * @param listener
	 */
	public void setThirdViewOnClickListener(int textColor, OnClickListener listener) {
		if (listener != null) {
			third_layout.setOnClickListener(listener);
		}
	}

}
