/*
 * Entry screen that either skips straight to PerfilesCompatibles, starting ServicioChats, when
 * preferences already hold both "wadid" and "lang", or shows an e-mail and password login that
 * hands the trimmed credentials to HiloLogin. Facebook login runs through UiLifecycleHelper:
 * session state changes reach onSessionStateChange, which fetches the Graph user, keeps it and the
 * session in userF and sesion, and passes the user id to HiloCheckFBLogin. A later result on
 * request code 3 brings a chosen city, and onActivityResult combines it with the stored Graph
 * user. It then checks the age is at least 18, fetches the profile picture URL and only then
 * submits everything to HiloRegister. The lifecycle callbacks onResume, onPause, onDestroy and
 * onSaveInstanceState, and every result except request code 3, are forwarded to uiHelper.
 */
package com.renvatec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvatec.chat.ServicioChats;
import com.renvatec.hilos.HiloCheckFBLogin;
import com.renvatec.hilos.HiloLogin;
import com.renvatec.hilos.HiloRegister;
import com.renvatec.util.FacebookUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private EditText txtMail;
	private EditText txtPassword;
	private TextView tvFPassword;
	/**
	 * Spinner dialog built only on the login branch of onCreate; getDialogo hands it out, and it
	 * stays null when onCreate forwards straight to PerfilesCompatibles.
	 */
	private ProgressDialog dialogo;
	private Button btnLogin;
	private Button btnRegistrar;
	/**
	 * Propertie que detecta los estados de la sesión de FB
	 */
	Session sesion;
	/**
	 * Action listener de la sesión de FB
	 */
	private UiLifecycleHelper uiHelper;
	private SharedPreferences sp;

	/**
	 * Graph user and its session saved by the me-request callback; onActivityResult reads userF
	 * for name, email, gender and birthday and sesion for the picture request, so both must be set
	 * before the code-3 result arrives.
	 */
	GraphUser userF;
	/**
	 * Replaced by the JSON from the code-3 result extra "data"; its "timezone" and "geonameid"
	 * keys feed the registration.
	 */
	JSONObject ciudad_seleccionada;

	// Final TAG for Facebook actions
	private static final String TAG = "FacebookActivity";
	/**
	 * Set in onCreate so the anonymous Graph callback can pass this activity to HiloCheckFBLogin,
	 * since inside that callback this refers to the callback object.
	 */
	private MainActivity activity;

	/**
	 * Given to uiHelper so each Facebook session state change is routed to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The result of getInstance is discarded and any Throwable ignored; init below configures
		// the shared loader with disk caching on and memory caching off by default.
		try{
			ImageLoader.getInstance();
		}catch(Throwable e){

		}
		// Create configuration for ImageLoader
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
		.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions).build();
		// apply UIL configuration
		ImageLoader.getInstance().init(config);

		// Screen view hit; onResume sends the same hit, so a fresh launch reports it twice.
		Tracker t = ((RenvatecApp) MainActivity.this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName("Inicio App Renvatec");
		t.send(new HitBuilders.AppViewBuilder().build());

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		this.activity = this;
		// Logs a Base64 SHA digest of each signing certificate of the package; a missing package
		// or digest algorithm is silently ignored.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.renvatec", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		// The helper has to see onCreate and each later lifecycle call so the Facebook session
		// follows this activity.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		// Both keys must be present to skip login; the activity then finishes so Back does not
		// return to this screen.
		if((sp.getString("wadid", null) != null) && (sp.getString("lang", null) != null))
		{
			//Lanzar el servicio de Chats
			startService(new Intent(MainActivity.this, ServicioChats.class));
			Intent i = new Intent(MainActivity.this, PerfilesCompatibles.class);
			startActivity(i);
			finish();
		}
		else
		{
			dialogo = new ProgressDialog(this);
			dialogo.setMessage(getResources().getString(R.string.cargando));
			dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			txtMail = (EditText)findViewById(R.id.txtLMail);
			txtPassword = (EditText)findViewById(R.id.txtLPassword);
			tvFPassword = (TextView)findViewById(R.id.tvLFpassword);
			btnLogin = (Button)findViewById(R.id.btnLAcceder);
			btnRegistrar = (Button)findViewById(R.id.btnLRegistrare);

			btnLogin.setOnClickListener(this);
			btnRegistrar.setOnClickListener(this);
			tvFPassword.setOnClickListener(this);

			// Any Facebook session still open is closed and its token cleared, so the login button
			// starts from a closed session.
			Session session = Session.getActiveSession();
			if ( !session.isClosed() )
			{
				session.closeAndClearTokenInformation();
			}

			LoginButton authButton = (LoginButton)findViewById(R.id.authButton);
			// Email and birthday requested here are read back from the Graph user in
			// onActivityResult.
			authButton.setReadPermissions(Arrays.asList("user_friends", "email", "user_birthday", "user_hometown"));
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnLAcceder)
		{
			// Credentials are trimmed and sent as a JSON object with keys "user" and "pass"; what
			// follows the login is left to HiloLogin.
			String mail = txtMail.getText().toString().trim();
			String password = txtPassword.getText().toString().trim();
			HiloLogin hl = new HiloLogin(this);
			JSONObject json = new JSONObject();
			try {
				json.put("user", mail);
				json.put("pass", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			hl.execute(json);
		}
		else if(v.getId() == R.id.btnLRegistrare)
		{
			Intent i = new Intent(this, RegisterActivity.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.tvLFpassword)
		{
			Intent i = new Intent(this, FPasswordActivity.class);
			startActivity(i);
		}
	}

	public ProgressDialog getDialogo() {
		return dialogo;
	}

	/**
	 * Only an opened state starts work, an asynchronous me-request for the Graph user; a closed
	 * state is only logged and any other state is ignored.
	 */
	private void onSessionStateChange(final Session session, SessionState state, Exception exception) {		    

		if (state.isOpened())
		{
			// One-element array so the anonymous callback can write the id; the array is passed
			// whole to HiloCheckFBLogin.
			final String[] userid = {""};
			Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null)
					{
						userF = user;
						sesion = session;
						ciudad_seleccionada = new JSONObject();
						userid[0] = user.getId();
						//Se verifica si la persona ya se registro a través de Renvatec
						HiloCheckFBLogin hcfbl = new HiloCheckFBLogin(activity);
						hcfbl.execute(userid);
					}
					else
					{
						// A null user, for example after a failed request, shows the
						// missing-fields message and nothing is checked.
						Toast.makeText(getApplicationContext(), R.string.campos, Toast.LENGTH_SHORT).show();
					}

				}
			}).executeAsync();
		}
		else if (state.isClosed())
		{
			Log.i(TAG, "Logged out...");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		
		Tracker t = ((RenvatecApp) MainActivity.this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName("Inicio App Renvatec");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 carries the city choice; every other result goes to uiHelper so Facebook
		// login results reach the session.
		if(requestCode == 3)
		{
			if(resultCode == RESULT_OK)
			{
				String sexo;
				String preferencia;
				String nombre;
				String mail;
				String pass;
				String nac;
				String hnac;
				String[] fecha;
				String ano;
				String mes;
				String dia;
				try {
					// The extra "data" is a JSON string; a parse error here or in the keys below
					// is only printed and nothing is sent.
					ciudad_seleccionada = new JSONObject(data.getExtras().getString("data"));
					sexo = FacebookUtils.getGender(userF.getProperty("gender"));
					preferencia = FacebookUtils.getPreference(sexo);
					nombre = userF.getName();
					mail = userF.getProperty("email").toString();
					//Obtener password
					pass = FacebookUtils.generatePassword();
					//Obtener fecha de nacimiento
					nac = userF.getProperty("birthday").toString();
					hnac = "00:00";
					// All four values must be non-empty, otherwise the missing-fields message is
					// shown.
					if((nombre.length() > 0) && (mail.length() > 0)&& (pass.length() > 0) && (nac.length() > 0))
					{
						// The Facebook birthday is month/day/year, so "07/15/1990" gives mes "07",
						// dia "15" and ano "1990".
						fecha = nac.split("/");
						dia = fecha[1];
						mes = fecha[0];
						ano = fecha[2];

						Date hoy = new Date();
						// Date counts years from 1900 and months from 0, so 1990-07-15 becomes
						// (90, 6, 15). With 18 added to the year, fechaNac holds the 18th birthday,
						// (108, 6, 15), so leap days are counted.
						@SuppressWarnings("deprecation")
						Date fechaNac = new Date(Integer.parseInt(ano) - 1900 + 18, Integer.parseInt(mes) - 1, Integer.parseInt(dia));

						long rango = hoy.getTime() - fechaNac.getTime();
						// The 18th birthday must have begun.
						if(rango >= 0) //Verificar que tenga al menos 18 años
						{
							// Final so the picture callback can add "picture_url" to the same
							// object and pass it on to HiloRegister.
							final JSONObject params = new JSONObject();
							try
							{
								String valorLnac;
								String geonameid;
								valorLnac = ciudad_seleccionada.getString("timezone");
								geonameid = ciudad_seleccionada.getString("geonameid");
								params.put("alias", nombre);
								params.put("email", mail);
								params.put("pass", pass);
								params.put("hora", hnac);
								params.put("ano", ano);
								params.put("mes", mes);
								params.put("dia", dia);
								params.put("genero", sexo);
								params.put("preferencia", preferencia);
								params.put("utc", valorLnac);
								params.put("geonameid", geonameid);
								params.put("facebook_id", userF.getId());

								Bundle bundle = new Bundle();
								// With redirect set to "false" the picture endpoint answers with
								// JSON holding data.url instead of the image bytes, which the
								// callback reads.
								bundle.putString("redirect", "false");
								bundle.putString("type", "large");
								Request request= new Request(sesion, "/me/picture", bundle, HttpMethod.GET, new 
										Request.Callback()
								{
									@Override
									public void onCompleted(Response response)
									{
										try {
											// Registration is only sent once the picture URL is
											// known. If the request brought no answer or this
											// JSON fails to parse, nothing is registered.
											if (response.getRawResponse() == null) return;
											params.put("picture_url", new JSONObject(response.getRawResponse()).getJSONObject("data").getString("url"));
											HiloRegister hr = new HiloRegister(MainActivity.this);
											hr.execute(params);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} 
								}); 
								request.executeAsync(); 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else
						{
							// Under 18, no picture request and no registration are made.
							Toast.makeText(getApplicationContext(), R.string.mayor, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.campos, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			else
			{
				// Any result other than RESULT_OK, such as a cancel, stops the registration with a
				// message that the city is required.
				Toast.makeText(MainActivity.this, getString(R.string.ciudad_obligatoria), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * onPause, onDestroy and onSaveInstanceState each forward to uiHelper after the superclass
	 * call so the helper keeps the session in step with the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
}
