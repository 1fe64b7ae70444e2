package com.renvatec;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumBaseActivity extends BaseActivity {
	
	/**
	 * Keeps R.string.cargando until onCreate replaces it with the "title" extra.
	 */
	private int title = R.string.cargando;
	private TextView tvLabelPremium;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_premium_base);
		super.onCreate(savedInstanceState);
		this.tvLabelPremium = (TextView)findViewById(R.id.tvLabelPremium);
		// The intent must carry extras, or this call throws a NullPointerException. If "title" is
		// missing, getInt returns 0, and both setTitle and getFrameTitle then fail to resolve it.
		title = getIntent().getExtras().getInt("title");
		this.setTitle(title);
		
		JSONObject params;
		try {
			params = new JSONObject();
			params.put("wadid", getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
			params.put("id", getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
			params.put("op", "chebtn");
			params.put("code", getIntent().getExtras().getString("code"));
			HiloPremiumBase hpb = new HiloPremiumBase(this);
			hpb.execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getFrameTitle() {
		return getString(title);
	}
	
	public TextView getLabel(){
		return tvLabelPremium;
	}

}
