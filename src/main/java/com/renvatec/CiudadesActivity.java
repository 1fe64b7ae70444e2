/*
 * Lets the user search for a city and hands the chosen one back to the caller. The button runs
 * HiloBuscarLocalidad with the typed text, giving it linearCiudades to fill and the shared
 * progress dialog; a click on a view with id tv ends the screen with that view's tag as the "data"
 * result.
 */
package com.renvatec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.hilos.HiloBuscarLocalidad;

import org.json.JSONException;
import org.json.JSONObject;

public class CiudadesActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Built once in onCreate and handed to every search task, not shown here directly.
	 */
	ProgressDialog dialog;
	ImageButton btnBuscar;
	EditText etCiudad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ciudades);
		
		this.dialog = new ProgressDialog(this);
		this.dialog.setCancelable(false);
		this.dialog.setMessage(this.getString(R.string.cargando));
		this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.dialog.setIndeterminate(true);
		
		this.btnBuscar = (ImageButton) this.findViewById(R.id.btnBuscar);
		this.btnBuscar.setOnClickListener(this);
		
		this.etCiudad = (EditText) this.findViewById(R.id.etCiudad);
		// Any editor action, such as the keyboard's search or done key, runs the same search as
		// the button; returning false keeps the default handling.
		this.etCiudad.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				btnBuscar.performClick();
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnBuscar:
				HiloBuscarLocalidad hbl = new HiloBuscarLocalidad(this, (LinearLayout)this.findViewById(R.id.linearCiudades), dialog);
				JSONObject params = new JSONObject();
				try {
					params.put("city", this.etCiudad.getText().toString());
				} catch (JSONException e) { e.printStackTrace(); }
				// Each click starts a new task, even while an earlier one is still running.
				hbl.execute(params);
				break;
			case R.id.tv:
				final Intent data = new Intent();
		        // The chosen view's tag, as a string, is what the caller receives, so the view
		        // must carry a tag.
		        data.putExtra("data", v.getTag().toString());
		        setResult(RESULT_OK, data);
		        finish();
		        break;
			default:
				break;
		}
	}
	
	 @Override
	   public void onBackPressed() {
	      // Back press reports RESULT_CANCELED, so the caller gets no "data" extra.
	      super.onBackPressed();
	      setResult(RESULT_CANCELED);
	   }

}
