/*
 * Abstract base for data-backed UI pieces. It keeps the Activity and Handler given to its
 * constructor for subclasses, which must build a View and respond to create, pause, resume and
 * integer commands. isDataBack reports true unless overridden.
 */
package com.valrerel.interfaces;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public abstract class CommonDataInterface {
	
	/**
	 * Three distinct int codes, 0 to 2.
	 */
	public static final int TYPE_SCROLL=0;
	public static final int TYPE_FULL=1;
	public static final int TYPE_FIXED=2;
	
	protected Activity mActivity;
	protected Handler mHandler;
	
	public CommonDataInterface(Activity context,Handler handler){
		this.mActivity=context;
		this.mHandler=handler;
	}

	public abstract View getView(int initType,int where);

	public boolean isDataBack(){
		return true;
	}
	
	public abstract void OnCreate();
	public abstract void OnPause();
	public abstract void OnResume();
	public abstract void dataInterfaceDo(int param);
	
}
