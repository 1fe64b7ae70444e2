package com.renvatec.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.renvatec.RegisterActivity;

import java.util.Calendar;

/**
 * The picked date is written into the birth date field of the RegisterActivity given here, as
 * "d/m/yyyy" with a 1-based month (RegisterActivity splits it on "/").
 */
@SuppressLint("ValidFragment")
public class SelectorFecha extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private RegisterActivity activity;

	public SelectorFecha(RegisterActivity r) {
		this.activity = r;
	}

	/** Used when the system recreates the dialog; the activity is then the one it is shown in. */
	public SelectorFecha() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = (RegisterActivity) getActivity();
		final Calendar c = Calendar.getInstance();
		// The dialog opens at the current date.
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return dpd;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// DatePicker months are 0-based, so 15 March 2000 becomes "15/3/2000".
		activity.getTxtNac().setText(day + "/" + (month + 1) + "/" + year);
	}
}
