/*
 * Dialog fragment that lets the user pick a time of day in 24-hour format, starting at the current
 * time, and writes it as HH:mm into a text field of the hosting RegisterActivity.
 */
package com.renvatec.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.renvatec.RegisterActivity;

import java.util.Calendar;

/**
 * The lint check is suppressed because the fragment keeps a constructor that takes an argument.
 */
@SuppressLint("ValidFragment")
public class SelectorHora extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	private RegisterActivity activity;
	

	public SelectorHora(RegisterActivity r) {
		this.activity = r;
	}

	/** Used when the system recreates the dialog; the activity is then the one it is shown in. */
	public SelectorHora() {
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The activity is re-read here on every dialog creation, replacing what the one-argument
		// constructor stored; this cast throws if the host is not a RegisterActivity.
		activity = (RegisterActivity) getActivity();
		final Calendar c = Calendar.getInstance();
		TimePickerDialog tpd = new TimePickerDialog(getActivity(), this,	c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		return tpd;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hora, int min) {		
		// Pads both parts to two digits, so 7 and 5 become "07:05" while 14 and 30 stay "14:30".
		String horaf = hora < 10 ?  "0" + hora :  Integer.toString(hora);
		String minf = min < 10 ? "0" + min:  Integer.toString(min);
		activity.getTxtHNac().setText(horaf +  ":" + minf);

	}
	
	
}
