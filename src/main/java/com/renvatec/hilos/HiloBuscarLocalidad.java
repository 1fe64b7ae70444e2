/*
 * Looks up places on the server from a background thread and fills a given LinearLayout with one
 * tappable row per match. onPreExecute shows the supplied dialog. doInBackground sends the
 * caller's first JSONObject through ServerUtilities.buscarCiudadPublic. onPostExecute dismisses
 * the dialog and rebuilds the rows from the reply's "data" array. The hosting activity must also
 * implement View.OnClickListener, because each row is given it as its click handler.
 */
package com.renvatec.hilos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.R;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloBuscarLocalidad extends AsyncTask<JSONObject, Void, JSONObject> {
	Activity activity;
	LinearLayout linear;
	ProgressDialog dialog;
	
	public HiloBuscarLocalidad (Activity activity, LinearLayout linear, ProgressDialog dialog) {
		this.activity = activity;
		this.linear = linear;
		this.dialog = dialog;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	
	@Override
	protected JSONObject doInBackground (JSONObject... params) {
		JSONObject result = null;
		try {
			// Only params[0] is sent; an IOException or JSONException leaves result null.
			result = ServerUtilities.buscarCiudadPublic(params[0]);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		dialog.dismiss();
		// A null result keeps whatever rows were already shown.
		if (result != null) {
			linear.removeAllViews();
			JSONArray arr = result.optJSONArray("data");
			
			// A reply without a "data" array, such as an error, leaves the list empty.
			for (int i = 0; arr != null && i < arr.length(); i++) {
				LinearLayout l = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.item_buscar_ciudad, null);
				TextView tv = (TextView)l.findViewById(R.id.tv);
				tv.setSelected(true);
				JSONObject json;
				try {
					json = arr.getJSONObject(i);
					// The place {"name":"Lima","timezone":"-5"} becomes "Lima (UTC -5)", and a
					// missing timezone gives "Lima (UTC )". A missing name throws, so the row gets
					// neither this text nor its tag but is still added.
					tv.setText(json.getString("name")+" (UTC "+json.optString("timezone")+")");
					// The whole place JSON is attached to the row's tag, so the click listener can
					// tell which place was chosen.
					l.setTag(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				l.setOnClickListener((View.OnClickListener)activity);
				l.setId(R.id.tv);
				linear.addView(l);
			}
		}
	}
}
