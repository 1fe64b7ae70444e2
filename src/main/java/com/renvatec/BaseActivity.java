/*
 * Builds the left drawer menu shared by the app's screens and routes every tap on it. onCreate
 * creates the drawer toggle, a loading dialog and a reusable error dialog, and inserts the menu
 * header into left_drawer. Each onResume binds the header's views through init, starts HiloMenu
 * and HiloMainData with the stored wadid, marks the chat service as foreground and opens the
 * tutorial while first_run is unset or true. One listener, manageclick, starts the target screen
 * or runs a chat, configuration or logout action, then closes the drawer. All of this reads the
 * same "preferences" file, whose wadid goes into each request.
 */
package com.renvatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvatec.chat.ServicioChats;
import com.renvatec.conf.NucleoConf;
import com.renvatec.hilos.HiloMainData;
import com.renvatec.hilos.HiloMenu;
import com.renvatec.tutorial.TutorialActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for screens with the left drawer menu. A subclass must call setContentView with a layout
 * holding drawer_layout and left_drawer before super.onCreate, and must supply getFrameTitle for
 * the title shown while the drawer is closed.
 */
public abstract class BaseActivity extends Activity{
	
	//COMPONENTES	
	private ProgressDialog dialogo;
	/**
	 * Public so subclasses can reach the drawer parts; drawerToggle stays null until onCreate has
	 * run.
	 */
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;
	public FrameLayout drawerList;
	public String[] opciones;
	//VARIABLES DE CONST.
	private SharedPreferences sp;
	/**
	 * Points at this same activity and serves as the Context for the toasts and NucleoConf inside
	 * the listener.
	 */
	private BaseActivity activity;
	private AlertDialog alertdialog;
	
	//MENU NAV.
	private ImageView img;
	private TextView tvNombre, tvDatos;
	private RelativeLayout linearPerfil;
	
	//ESTADISTICAS PERFIL
	private TextView tvVisitas, tvSugerido, tvFavoritos;
	private TextView tvMensajesNoLeidos;
	
	/**
	 * Attached to every button in the menu header. After the switch the drawer closes for any id,
	 * even one with no case.
	 */
	private View.OnClickListener manageclick = new View.OnClickListener(){

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			BaseActivity activity = BaseActivity.this;
			switch(v.getId()){
				case R.id.LinearPerfilMenu:
					// The profile row's tag decides the action. A JSONObject tag is sent to
					// EditarPerfilActivity as text in "data". With no tag, a new HiloMenu gets the
					// row through performClickOn and runs with the stored wadid. A tag of any
					// other type throws ClassCastException.
					if(v.getTag()!=null){
						if((JSONObject)v.getTag() != null){
							String data = ((JSONObject)v.getTag()).toString();
							Intent i = new Intent(BaseActivity.this, EditarPerfilActivity.class);
							i.putExtra("data", data);
							BaseActivity.this.startActivity(i);
						}
					}else{
						try {
							HiloMenu nhm = new HiloMenu(BaseActivity.this, img);
							nhm.performClickOn(linearPerfil);
							JSONObject json = new JSONObject();
							json.put("wadid", sp.getString("wadid", null));
							json.put("id", sp.getString("wadid", null));
							nhm.execute(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				break;
				case R.id.btnVisitasPerfil:
					// The counter text must parse as an int: a count of 0 shows a no-data toast
					// instead of opening the list, and text that is not a number throws
					// NumberFormatException.
					if(Integer.parseInt(tvVisitas.getText().toString())>0){
						Intent i = new Intent(BaseActivity.this, VisitasActivity.class);
						BaseActivity.this.startActivity(i);
					}else
						Toast.makeText(getApplicationContext(), getString(R.string.no_hay_datos_mostrar), Toast.LENGTH_SHORT).show();
				break;
				case R.id.btnAgregadoFavoritos:
					if(Integer.parseInt(tvFavoritos.getText().toString())>0){
						Intent i = new Intent(BaseActivity.this, MarcadosFavActivity.class);
						BaseActivity.this.startActivity(i);
					}else
						Toast.makeText(getApplicationContext(), getString(R.string.no_hay_datos_mostrar), Toast.LENGTH_SHORT).show();
				break;
				case R.id.btnHome:
					Intent inte = new Intent(BaseActivity.this, PerfilesCompatibles.class);
					BaseActivity.this.startActivity(inte);					
				break;
				case R.id.btnMenuMensajes:
					Intent intent = new Intent(BaseActivity.this, MensajeActivity.class);
					BaseActivity.this.startActivity(intent);
				break;
				case R.id.btnFavoritos:
					Intent iii = new Intent(BaseActivity.this, FavoritosActivity.class);
					BaseActivity.this.startActivity(iii);
				break;
				case R.id.btnCercaDeTi:
					Intent it = new Intent(BaseActivity.this, CercaDeTiActivity.class);
					BaseActivity.this.startActivity(it);
				break;
				case R.id.btnAparecerOffline:
					// setOnline runs on every tap, but the toast shows only once, because "off" is
					// set to 1 and stays set until logout clears the preferences.
					ServicioChats.setOnline(false, getApplicationContext());
					if(sp.getInt("off", 0) == 0){
						Toast.makeText(activity, R.string.desconectado, Toast.LENGTH_LONG).show();
						SharedPreferences.Editor e = sp.edit();
						e.putInt("off", 1);
						e.commit();
					}
				break;
				case R.id.btnAparecerOnline:
					ServicioChats.setOnline(true, getApplicationContext());
					// As with going offline, the "on" flag limits this toast to the first tap.
					if(sp.getInt("on", 0) == 0){
						Toast.makeText(activity, R.string.conectado, Toast.LENGTH_LONG).show();
						SharedPreferences.Editor e = sp.edit();
						e.putInt("on", 1);
						e.commit();
					}
				break;
				case R.id.btnDesconectar:
					// Clearing wipes every preference, including wadid and first_run, so the
					// tutorial shows again after the next login. Preferences are cleared before
					// MainActivity starts and the chat service stops. MainActivity starts a fresh
					// task, so Back cannot return to the logged-out screens.
					SharedPreferences.Editor e = sp.edit();
					e.clear();
					e.commit();
					
					Intent i = new Intent(BaseActivity.this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					BaseActivity.this.startActivity(i);
					
					stopService(new Intent(BaseActivity.this, ServicioChats.class));
					ServicioChats.desconectarV2();
					ServicioChats.cleanChats();
				break;
				case R.id.btnConfMenu:
				case R.id.btnConfPerfiles:
					// Both configuration buttons ask NucleoConf for set 1, while btnEncuentros
					// asks for set 2; a JSONException is only logged.
					NucleoConf nucleo = new NucleoConf(sp, activity);
					try {
						nucleo.traerConf(1);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				break;
				case R.id.btnEncuentros:
					NucleoConf nucleo2 = new NucleoConf(sp, activity);
					try {
						nucleo2.traerConf(2);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				break;
				case R.id.btnGeoposicion:
				case R.id.btnGeoposicionPerfiles:
					Intent geo = new Intent(BaseActivity.this, GeoposicionActivity.class);
					BaseActivity.this.startActivity(geo);	
				break;
				case R.id.btnSinLimites:
					Intent iSinLimi = new Intent(BaseActivity.this, PremiumBaseActivity.class);
					iSinLimi.putExtra("code", "sinlimi");
					// The title is passed as a string resource id, an int, not as text, so the
					// receiving screen must read it as an int extra.
					iSinLimi.putExtra("title", R.string.sin_limites);
					BaseActivity.this.startActivity(iSinLimi);	
				break;
				case R.id.btnDestacate:
					Intent iDesta = new Intent(BaseActivity.this, PremiumBaseActivity.class);
					iDesta.putExtra("code", "desta");
					iDesta.putExtra("title", R.string.destacate);
					BaseActivity.this.startActivity(iDesta);
				break;
				case R.id.btnAtraccionConOtros:
					Intent iAtraccion = new Intent(BaseActivity.this, AtraccionConOtrosActivity.class);
					BaseActivity.this.startActivity(iAtraccion);
					break;
				case R.id.btnChats:
					Intent chats = new Intent(BaseActivity.this, PreChatActivity.class);
					startActivity(chats);
					break;
				case R.id.btnRenvatec1Minuto:
					Intent iwadie = new Intent(BaseActivity.this, TutorialActivity.class);
					startActivity(iwadie);
					break;
			}
			BaseActivity.this.drawerLayout.closeDrawers();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Subclasses open the same "preferences" file to read wadid.
		sp = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		
		// Built once here and shared with subclasses and other classes through getDialogo.
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity = this;
		
		// If the subclass has not set a layout containing drawer_layout, this is null and
		// setDrawerListener throws a NullPointerException.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);		
		
		// The title switches to the menu label while the drawer is open and back to getFrameTitle
		// when it closes.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0){
			
			public void onDrawerClosed(View view) {				
				getActionBar().setTitle(getFrameTitle());
			}
			
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(R.string.menu);
			}
			
		};
		
		//Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);
		// With up enabled, a tap on the home icon reaches onOptionsItemSelected, where the toggle
		// opens or closes the drawer.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		opciones = this.getResources().getStringArray(R.array.opciones);
		
		drawerList = (FrameLayout) findViewById(R.id.left_drawer);
		
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
						                                       DrawerLayout.LayoutParams.MATCH_PARENT,
						                                       DrawerLayout.LayoutParams.MATCH_PARENT);
        // DrawerLayout recognises a child as a drawer by its layout gravity. LEFT makes this frame
        // the left-edge drawer, and MATCH_PARENT lets it span the full width when open.
        params.gravity = Gravity.LEFT;
        drawerList.setLayoutParams(params);
        
        // The header is built with manageclick as its click listener. It must be added here,
        // before the first onResume, because init looks up the header's views inside drawerList.
        View header = new MenuActivity().getView(BaseActivity.this, getManageclick());
        drawerList.addView(header);
        
        // A single error dialog reused through getAlertDialog; only its title and its Accept
        // button, which just dismisses it, are set here.
        this.alertdialog = new AlertDialog.Builder(this).setTitle(R.string.error).setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
	}
	
	private void checkTutorial() {
		// first_run defaults to true, so the tutorial opens on every resume until the key holds
		// false.
		if(sp.getBoolean("first_run", true)){
			Intent i = new Intent(this, TutorialActivity.class);
			startActivity(i);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/*MENU IZQUIERDO*/
	
	public void init(View v) {
		// Runs on every onResume with drawerList, so each resume rebinds the views and starts two
		// new requests.
		v.setBackgroundColor(getResources().getColor(R.color.blanco));		
		img = (ImageView) v.findViewById(R.id.imgUsuario);		
		tvNombre = (TextView) v.findViewById(R.id.tvNombreMenu);
		tvDatos = (TextView) v.findViewById(R.id.tvDatosMenu);
		
		tvVisitas = (TextView) v.findViewById(R.id.txtVisitasPerfil);
		tvSugerido = (TextView) v.findViewById(R.id.txtVecesSugeridoPerfil); 
		tvFavoritos = (TextView) v.findViewById(R.id.txtAgregadoFavoritos);
		tvMensajesNoLeidos = (TextView) v.findViewById(R.id.tvMensajesNoLeidos);
		
		linearPerfil = (RelativeLayout) v.findViewById(R.id.LinearPerfilMenu);
		
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		JSONObject json = new JSONObject();			
		// As in the profile tap, "wadid" and "id" share the stored value, and a null value leaves
		// both keys out.
		try {
			json.put("wadid", sp.getString("wadid", null));
			json.put("id", sp.getString("wadid", null));
			HiloMenu hm = new HiloMenu(this, img);
			hm.execute(json);
			HiloMainData hmd = new HiloMainData(this);
			hmd.execute(json);
		} catch (JSONException error) {
			error.printStackTrace();
		}
		 
	}
	
	/**
	 * The view fields behind these accessors stay null until init first runs in onResume.
	 */
	public ProgressDialog getDialogo() { return dialogo; }
	public void setDialogo(ProgressDialog dialogo) { this.dialogo = dialogo; }
	public ImageView getImg() { return img; }
	public void setImg(ImageView img) { this.img = img; }
	public TextView getTvNombre() { return tvNombre; }
	public void setTvNombre(TextView tvNombre) { this.tvNombre = tvNombre; }
	public TextView getTvDatos() { return tvDatos; }
	public void setTvDatos(TextView tvDatos) { this.tvDatos = tvDatos; }
	public RelativeLayout getLinearPerfil() { return linearPerfil; }
	public void setLinearPerfil(RelativeLayout linearPerfil) { this.linearPerfil = linearPerfil; }
	public TextView getTvVisitas() { return tvVisitas; }	
	public void setTvVisitas(TextView tvVisitas) { this.tvVisitas = tvVisitas; }
	public TextView getTvSugerido() { return tvSugerido; }	
	public void setTvSugerido(TextView tvSugerido) { this.tvSugerido = tvSugerido; }
	public TextView getTvFavoritos() { return tvFavoritos; }
	public void setTvFavoritos(TextView tvFavoritos) { this.tvFavoritos = tvFavoritos; }
	/**
	 * Shown as the action bar title each time the drawer closes.
	 */
	public abstract String getFrameTitle();
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home taps to open or close the drawer; every other item goes to
		// super.
		if (this.drawerToggle.onOptionsItemSelected(item)) { return true; }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the saved state is restored, so the indicator matches whether the drawer is
		// open.
		this.drawerToggle.syncState();
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    	// The Menu key flips the drawer between open and closed. The event is still passed to
	    	// super, which decides the return value.
	    	if(this.drawerLayout.isDrawerVisible(this.drawerList)){
	    		this.drawerLayout.closeDrawer(this.drawerList);
	    	}else{
	    		this.drawerLayout.openDrawer(this.drawerList);
	    	}
	    }
	    
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with setForeground(true) in onResume, so the chat service's foreground flag is
		// only true while one of these screens is resumed.
		ServicioChats.setForeground(false, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The menu requests start before checkTutorial, so they run even when the tutorial is
		// about to open.
		this.init(this.drawerList);
		ServicioChats.setForeground(true, this);
		this.checkTutorial();
	}

	public View.OnClickListener getManageclick() {
		return manageclick;
	}

	public void setManageclick(View.OnClickListener manageclick) {
		this.manageclick = manageclick;
	}

	public TextView getTvMensajesNoLeidos() {
		return tvMensajesNoLeidos;
	}
	
	public AlertDialog getAlertDialog(){
		return this.alertdialog;
	}
}
