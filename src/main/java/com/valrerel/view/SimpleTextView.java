/*
 * Shows a title and an info text side by side from the simple_text layout, filled from SimpleText
 * attributes or from the two setters.
 */
package com.valrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.main.R;

public class SimpleTextView extends LinearLayout {
	private Context mContext;
	private TextView left_title;
	private TextView right_info;

	public SimpleTextView(Context context) {
		super(context);
		this.mContext = context;
		init(mContext);
	}

	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleText);
		// These locals share the field names.
		String left_title = typedArray.getString(R.styleable.SimpleText_simple_title);
		String right_info = typedArray.getString(R.styleable.SimpleText_simple_info);
		// init assigns the fields, not these locals, so the setters below reach the inflated views
		// while the locals only carry the attribute strings.
		init(mContext);
		setLeftTitle(left_title);
		setRightInfo(right_info);

		typedArray.recycle();
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.simple_text, this);
		left_title = (TextView) findViewById(R.id.text_title);
		right_info = (TextView) findViewById(R.id.text_info);
	}

	public void setLeftTitle(String info) {
		left_title.setText(info);
	}

	public void setRightInfo(String info) {
		right_info.setText(info);
	}
	
	/**
	 * Returns the label's current text as a String, which is empty when nothing was set.
	 */
	private String getRightViewInfo(){
		return right_info.getText().toString();
	}

}
