/*
 * Provides a labelled input row that shows either a text box or a drop-down on its right side,
 * never both. The attribute constructor reads icon, title, editable, password, spinner and hint
 * attributes, inflates view_custominput, and then applies them through the setters. A spinner list
 * is loaded only for a row that is not editable. The row listens to its own spinner and records
 * the chosen item's text and position for getInfoSpin and getPosition, while getInfoEdit reads the
 * text box directly.
 */
package com.valrerel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrerel.main.R;

/**
 * 文本输入
 */
public class CommonInput extends LinearLayout implements AdapterView.OnItemSelectedListener {

	private Context mContext; // 上下文
	/**
	 * This is null until the spinner reports a selection.
	 */
	private String selectedInfo; // 下拉框选中元素
	/**
	 * This stays 0 until a selection is reported, which is the first entry's index.
	 */
	private int selectedPosition; // 选中位置

	private boolean isEdit; // 是否可编辑
	private boolean isPass; // 是否是密码

	private TextView titleView; // 左端标题
	private ClearEditTextView info_ed; // 右端编辑框
	private Spinner spinner; // 右端下拉框

	public CommonInput(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public CommonInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.inputview);
		Drawable left_img = typedArray.getDrawable(R.styleable.inputview_input_icon);
		String left_info = typedArray.getString(R.styleable.inputview_input_title);
		// This defaults to false, so a row without input_editable shows the spinner instead of the
		// text box.
		isEdit = typedArray.getBoolean(R.styleable.inputview_input_editable, false);
		isPass = typedArray.getBoolean(R.styleable.inputview_input_password, false);
		String view_spinfo = typedArray.getString(R.styleable.inputview_input_spinner);
		String view_hint = typedArray.getString(R.styleable.inputview_input_hint);

		initView(context);

		setHint(view_hint);
		setLeftImg(left_img);
		setLeftTitle(left_info);
		isEdit(isEdit);
		isText(isPass);
		// The spinner is filled only when a non-empty name is given and the row is not editable.
		// An editable row keeps its spinner hidden and without an adapter.
		if (view_spinfo != null && !"".equals(view_spinfo) && !isEdit) {
			setSpinnerInfo(view_spinfo);
		}

		typedArray.recycle();
	}

	/**
	 * Inflates into this row and caches the title, edit box and spinner that every setter uses, so
	 * it must run before any of them.
	 */
	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_custominput, this);

		titleView = (TextView) findViewById(R.id.title);
		info_ed = (ClearEditTextView) findViewById(R.id.info_ed);

		spinner = (Spinner) findViewById(R.id.spinner);
	}

	/**
	 * 设置左端图标
	 * 
	 * @param img
	 *            图标
	 */
	public void setLeftImg(Drawable img) {
		// The drawable goes in the title's left compound slot at its intrinsic size, and null
		// removes it.
		titleView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	/**
	 * 设置左端图标信息
	 * 
	 * @param info
	 *            信息文本
	 */
	public void setLeftTitle(String info) {
		titleView.setText(info);
	}

	/**
	 * 右端布局切换
	 * 
	 * @param isEdit
	 *            是否可编辑 结果：true：显示编辑文本框，同时隐藏下拉框；false：隐藏编辑文本框，同时显示下拉框
	 */
	public void isEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (this.isEdit) {
			info_ed.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);
		} else {
			info_ed.setVisibility(View.GONE);
			spinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置编辑文本提示
	 * 
	 * @param info
	 *            提示信息
	 */
	public void setHint(String info) {
		info_ed.setHint(info);
	}

	/**
	 * The password variation masks typed characters, while plain TYPE_CLASS_TEXT shows them. This
	 * applies even while the box is hidden.
	 */
	private void isText(boolean isPass) {
		this.isPass = isPass;
		if (this.isPass) {
			info_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			info_ed.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * 设置下拉框内容
	 * 
	 * @param spinner_resourceid
	 *            下拉框资源名称
	 */
	public void setSpinnerInfo(String spinner_resourceid) {

		// Only the names location, type and user_type load a list, each from the string array of
		// the same name, and any other name leaves the spinner unchanged. Each branch also
		// registers this row as the listener, so selections update selectedInfo and
		// selectedPosition.
		if (spinner_resourceid != null && "location".equals(spinner_resourceid)) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.location, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(this);
		}
		if (spinner_resourceid != null && "type".equals(spinner_resourceid)) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.type, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(this);
		}
		if (spinner_resourceid != null && "user_type".equals(spinner_resourceid)) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.user_type, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(this);
		}

	}

	/**
	 * 获取编辑框信息
	 * 
	 * @return
	 */
	public String getInfoEdit() {
		// Reads the box's current text on every call rather than a stored copy.
		return info_ed.getText().toString();
	}

	/**
	 * 获取下拉框信息
	 * 
	 * @return
	 */
	public String getInfoSpin() {
		return selectedInfo;
	}

	/**
	 * 获取选中位置
	 * 
	 * @return
	 */
	public int getPosition() {
		return selectedPosition;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stores the item's string form, so getInfoSpin returns the label shown; for example,
		// position 2 gives the third entry of the loaded array.
		selectedInfo = parent.getItemAtPosition(position).toString();
		selectedPosition = position;
	}

	/**
	 * The last recorded selection is kept unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
