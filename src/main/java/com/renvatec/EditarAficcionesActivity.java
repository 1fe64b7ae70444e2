/*
 * Lets the user view, delete, attach and create hobbies, keeping the rows in linearAficciones in
 * step with replies from ServerUtilities.llamadasAficcion. Starting rows come from a JSON array in
 * the "hobbiesView" extra, and plantillaAficcion builds each one with a delete button that onClick
 * recognises by a fixed view id. Typing, or tapping the search button, starts a HiloBuscarAfinidad
 * task that is given this activity, and the public panel methods at the end show, hide, fill and
 * clear the search results. Each server call runs in an AsyncTask that reads the "wadid"
 * preference, and the list changes only in onPostExecute.
 */
package com.renvatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.hilos.HiloBuscarAfinidad;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarAficcionesActivity extends Activity implements View.OnClickListener, TextWatcher {

	private LinearLayout linearAficciones, linearResultados;
	private RelativeLayout linearResultadosBusquedaAficciones;
	private EditText etNuevaAficcion;
	private ImageView btnCerrar, btnBuscar;

	/**
	 * Set to true on the first text change and cleared only through setBuscando; within this class
	 * it is read only by isBuscando.
	 */
	private boolean buscando;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editar_aficciones);
		setTitle(R.string.editar_aficciones);
		linearAficciones = (LinearLayout) findViewById(R.id.linearAficciones);
		linearResultadosBusquedaAficciones = (RelativeLayout) findViewById(R.id.linearResultadosBusquedaAficciones);
		linearResultados = (LinearLayout) findViewById(R.id.linearResultados);
		etNuevaAficcion = (EditText) findViewById(R.id.etNuevaAficcion);
		btnCerrar = (ImageView) findViewById(R.id.btnCerrar);
		btnBuscar = (ImageView) findViewById(R.id.btnBuscar);

		etNuevaAficcion.addTextChangedListener(this);
		btnCerrar.setOnClickListener(this);
		btnBuscar.setOnClickListener(this);

		// The extra must be a JSON array string of objects with "id_hobbie" and "name_hobbie", so
		// [{"id_hobbie":4,"name_hobbie":"Chess"}] gives one row and an empty string gives none. A
		// JSONException stops the loop but keeps the rows already added.
		try {
			if (getIntent().getExtras().containsKey("hobbiesView")
					&& getIntent().getExtras().getString("hobbiesView").length() > 0) {
				JSONArray data = new JSONArray(getIntent().getExtras().getString("hobbiesView"));
				for (int i = 0; i < data.length(); i++) {
					linearAficciones.addView(plantillaAficcion(data.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker t = ((RenvatecApp) getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.editarP));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Inflates one hobby row and stores the numeric id in tag_1 and the name in tag_2 of its
	 * delete button, which case 1 of onClick reads. Setting the button id to 1 is what routes the
	 * click there, so every delete button shares that id. A missing key throws JSONException to
	 * the caller.
	 */
	private LinearLayout plantillaAficcion(JSONObject json) throws JSONException {
		LinearLayout l = (LinearLayout) getLayoutInflater().inflate(R.layout.item_editar_aficcion, null);
		TextView tv = (TextView) l.findViewById(R.id.tvAficcion);
		ImageView iv = (ImageView) l.findViewById(R.id.btnEliminarAficcion);
		tv.setText(json.getString("name_hobbie"));
		iv.setTag(R.id.tag_1, json.getInt("id_hobbie"));
		iv.setTag(R.id.tag_2, json.getString("name_hobbie"));
		iv.setId(1);
		iv.setOnClickListener(this);
		return l;
	}

	@Override
	public void onClick(final View v) {
		// Ids 1, 2 and 3 are plain numbers given to built views (plantillaAficcion uses 1), while
		// the rest are layout ids. Views with id 2 or 3 must carry a tag that is a JSON object
		// string, because the tag is cast to String and parsed.
		switch (v.getId()) {
		case 1:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.confirmar);
			b.setMessage(getResources().getString(R.string.se_va_a_borrar) + " " + v.getTag(R.id.tag_2));
			// The delete button's grandparent is taken as the whole row and captured now, so that
			// the reply handler can hide it later.
			final LinearLayout view = (LinearLayout) v.getParent().getParent();
			b.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {

					new AsyncTask<Void, Void, JSONObject>() {
						@Override
						protected JSONObject doInBackground(Void... params) {
							JSONObject result = null;
							try {
								// Request body: {"op":"delHobbie","fk":<id from
								// tag_1>,"wadid":<stored id>}. When no "wadid" is stored, the null
								// value leaves that key out. Any JSON or I/O failure leaves result
								// null, which onPostExecute reports as an error.
								JSONObject json = new JSONObject();
								json.put("op", "delHobbie");
								json.put("fk", v.getTag(R.id.tag_1));
								SharedPreferences sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
								json.put("wadid", sp.getString("wadid", null));
								result = ServerUtilities.llamadasAficcion(json);
							} catch (JSONException | IOException e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						protected void onPostExecute(JSONObject result) {
							super.onPostExecute(result);
							// The row is hidden only on codigo 2; a failed or refused request
							// keeps it and shows the error toast.
							if (result != null && result.optInt("codigo", 0) == 2) {
								view.setVisibility(View.GONE);
							} else {
								Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						}
					}.execute();

				}
			});
			b.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.create().show();
			break;
		case 2:
			new AsyncTask<Void, Void, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Void... params) {
					JSONObject result = null;
					try {
						// The result row's tag is parsed for "id_hobbie"; if that key is missing,
						// fk 0 is sent.
						JSONObject item = new JSONObject((String) v.getTag());
						JSONObject json = new JSONObject();
						json.put("op", "apliHobbie");
						json.put("fk", item.optInt("id_hobbie", 0));
						SharedPreferences sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
						json.put("wadid", sp.getString("wadid", null));
						result = ServerUtilities.llamadasAficcion(json);
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					try {
						// Success is a reply with "fk_hobbie" > 0. The new row is built from the
						// same tag JSON, so the tag also needs "name_hobbie"; without it the
						// JSONException skips the row after the success toast has already shown.
						if (result != null && result.optInt("fk_hobbie", 0) > 0) {
							Toast.makeText(getApplicationContext(), R.string.completado, Toast.LENGTH_SHORT).show();
							linearAficciones.addView(plantillaAficcion(new JSONObject((String) v.getTag())));
						} else {
							Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The results panel is hidden on success and on failure alike.
					ocultarResultados();
				}
			}.execute();
			break;
		// Success requires "creado" > 0 in the reply, the new hobby's id. The created hobby is
		// added to linearAficciones under the row's "valor".
		case 3:
			// Crear Afinidad
			new AsyncTask<Void, Void, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Void... params) {
					JSONObject result = null;
					try {
						JSONObject item = new JSONObject((String) v.getTag());
						JSONObject json = new JSONObject();
						json.put("op", "addHobbie");
						// Only the typed text goes to the server, under "valor"; a missing "valor"
						// becomes null, so the key is left out.
						json.put("valor", item.optString("valor", null));
						SharedPreferences sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
						json.put("wadid", sp.getString("wadid", null));
						result = ServerUtilities.llamadasAficcion(json);
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}

					return result;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					super.onPostExecute(result);
					try {
						if (result != null && result.optInt("creado", 0) > 0) {
							Toast.makeText(getApplicationContext(), R.string.completado, Toast.LENGTH_SHORT).show();
							linearAficciones.addView(plantillaAficcion(new JSONObject().put("id_hobbie", result.getInt("creado"))
									.put("name_hobbie", new JSONObject((String) v.getTag()).getString("valor"))));
						} else {
							Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ocultarResultados();
				}
			}.execute();
			break;
		case R.id.btnCerrar:
			ocultarResultados();
			break;
		case R.id.btnBuscar:
			// Runs the same search as typing does, using the field's current text.
			HiloBuscarAfinidad hba = new HiloBuscarAfinidad(this);
			hba.execute(etNuevaAficcion.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!buscando) {
			buscando = true;
		}
		// A new task starts on every text change, so typing "abc" launches three searches that may
		// finish in any order.
		HiloBuscarAfinidad hba = new HiloBuscarAfinidad(this);
		hba.execute(s.toString());
	}

	/**
	 * Showing and hiding the panel change only its visibility, so the rows in linearResultados
	 * stay until limpiarResultados removes them.
	 */
	public void mostrarResultados() {
		linearResultadosBusquedaAficciones.setVisibility(View.VISIBLE);
	}

	public void ocultarResultados() {
		linearResultadosBusquedaAficciones.setVisibility(View.GONE);
	}

	public boolean isBuscando() {
		return buscando;
	}

	public void setBuscando(boolean buscando) {
		this.buscando = buscando;
	}

	public void addResultadoBusqueda(LinearLayout child) {
		linearResultados.addView(child);
	}

	public void limpiarResultados() {
		linearResultados.removeAllViews();
	}
}
