package com.valrerel.utils;

/**
 * Implemented by an activity that shows the date and time picker fragments. action is
 * CommonConstants.DATE_PICKER_ACTION or TIME_PICKER_ACTION; calendar is a java.util.Calendar
 * holding the choice.
 */
public interface OnFragmentClickListener {

	public void onFragmentClick(int action, Object calendar);
}
