package com.valrerel.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.OnFragmentClickListener;

import java.util.Calendar;

/**
 * A date picker dialog starting on today. The chosen date goes to the activity, which must be an
 * OnFragmentClickListener, as onFragmentClick(DATE_PICKER_ACTION, Calendar).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, monthOfYear, dayOfMonth);
		((OnFragmentClickListener) getActivity()).onFragmentClick(CommonConstants.DATE_PICKER_ACTION, c);
	}
}
