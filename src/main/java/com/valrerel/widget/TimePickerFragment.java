package com.valrerel.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.OnFragmentClickListener;

import java.util.Calendar;

/**
 * A 24-hour time picker dialog starting on the current time. The chosen time goes to the
 * activity, which must be an OnFragmentClickListener, as onFragmentClick(TIME_PICKER_ACTION,
 * Calendar) with HOUR_OF_DAY and MINUTE set.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		((OnFragmentClickListener) getActivity()).onFragmentClick(CommonConstants.TIME_PICKER_ACTION, c);
	}
}
