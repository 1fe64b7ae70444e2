/*
 * Fetches premium text from the server in the background with ServerUtilities.textospremium. If
 * the activity is a PremiumBaseActivity, its label shows the txtSeccPrem value. A failed request
 * is logged and leaves the result null, and the error string is shown instead.
 */
package com.renvatec;

import android.app.Activity;
import android.os.AsyncTask;

import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiloPremiumBase extends AsyncTask<JSONObject, Void, JSONObject> {

	private Activity activity;

	public HiloPremiumBase(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject result = null;
		try {
			result = ServerUtilities.textospremium(params[0]);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		String s = null;
		if (result != null) {
			// A response without txtSeccPrem yields null text rather than an error message.
			s = result.optString("txtSeccPrem", null);
		} else {
			s = activity.getString(R.string.error);
		}

		if (activity instanceof PremiumBaseActivity) {
			((PremiumBaseActivity) activity).getLabel().setText(s);
		}
	}
}
