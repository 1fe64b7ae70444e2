/*
 * Builds the shared left-hand navigation drawer for the settings screens, whose subclasses supply
 * the drawer-closed title and a reference to themselves. onCreate looks up the drawer by ID, so
 * each subclass must call setContentView before super.onCreate, as all subclasses here do.
 * MenuConfActivity builds the drawer's rows and routes their taps to manageclick. That listener
 * either closes the drawer, when the tapped row is the screen already shown, or starts that screen
 * and finishes the current one. The remaining overrides pass menu, lifecycle and configuration
 * events to the drawer toggle.
 */
package com.renvatec.conf;

import android.app.Activity;
import android.content.Intent;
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

import com.renvatec.R;

public abstract class BaseConfActivity extends Activity {

	public abstract String getFrameTitle();
	public abstract Activity getChildActivity();
	private ActionBarDrawerToggle drawerToggle;
	public DrawerLayout drawerLayout;
	public FrameLayout drawerList;
	public String[] opciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null result here, when no content view has been set yet, would make the toggle and
		// listener calls below throw.
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

		drawerToggle = new ActionBarDrawerToggle(
				this,
				drawerLayout,
				R.drawable.ic_drawer,
				0,
				0
				){

			/** Se llama cuando se cierra el cajón */
			@Override
			public void onDrawerClosed(View view) {                
				// The screen's own title comes back once the drawer closes; the mail and password
				// screens return null here.
				getActionBar().setTitle(getFrameTitle());
			}

			/** Se llama cuando se abre el cajón */
			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(R.string.menu);
			}

		};

		// Establecer el escuchador a ejecutar cuando se produce un cambio en el cajón
		drawerLayout.setDrawerListener(drawerToggle);

		// Habilitar icono de navegación o icono de app
		getActionBar().setDisplayHomeAsUpEnabled(true);

		opciones = getResources().getStringArray(R.array.opciones);

		drawerList = (FrameLayout)findViewById(R.id.left_drawer);
		// A new MenuConfActivity builds the drawer contents and wires every row to manageclick.
		View v = new MenuConfActivity().getView(this,manageclick);


		// MATCH_PARENT on both axes makes the drawer fill the screen, and LEFT gravity is how
		// DrawerLayout recognises the frame as its left drawer.
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
				DrawerLayout.LayoutParams.MATCH_PARENT);

		params.gravity = Gravity.LEFT;//el cajón se abre desde la izquierda

		drawerList.setLayoutParams(params);

		drawerList.addView(v);

	}
	/**
	 * Field initialisers run before onCreate, so this listener already exists when onCreate hands
	 * it to the menu.
	 */
	View.OnClickListener manageclick=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnConfGeneral:
				// Tapping the row of the screen already shown only closes the drawer, and the
				// return skips closeDrawers below. Any other row starts its screen and calls
				// finish, so Back does not step through earlier settings screens.
				if(BaseConfActivity.this.getChildActivity() instanceof ConfGeneralActivity){
					drawerLayout.closeDrawer(drawerList);
					return;
				}
				else{
					Intent i=new Intent(BaseConfActivity.this,ConfGeneralActivity.class);
					startActivity(i);
					finish();
					break;
				}

			case R.id.btnConfPrivacidad:
				if(BaseConfActivity.this.getChildActivity() instanceof ConfPrivacidadActivity){
					drawerLayout.closeDrawer(drawerList);
					return;
				}
				else{
					Intent i=new Intent(BaseConfActivity.this,ConfPrivacidadActivity.class);
					startActivity(i);
					finish();
					break;
				}
			case R.id.btnConfNotificaciones:
				if(BaseConfActivity.this.getChildActivity() instanceof ConfNotActivity){
					drawerLayout.closeDrawer(drawerList);
					return;
				}
				else{
					Intent i=new Intent(BaseConfActivity.this,ConfNotActivity.class);
					startActivity(i);
					finish();
					break;
				}
			case R.id.btnConfPass:
				if(BaseConfActivity.this.getChildActivity() instanceof ConfPassActivity){
					drawerLayout.closeDrawer(drawerList);
					return;
				}
				else{
					Intent i=new Intent(BaseConfActivity.this,ConfPassActivity.class);
					startActivity(i);
					finish();
					break;
				}
			case R.id.btnConfMail:
				if(BaseConfActivity.this.getChildActivity() instanceof ConfMailActivity){
					drawerLayout.closeDrawer(drawerList);
					return;
				}
				else{
					Intent i=new Intent(BaseConfActivity.this,ConfMailActivity.class);
					startActivity(i);
					finish();
					break;
				}
			// Rows with no case, such as btnConfBorrar from the menu, only close the drawer.
			default:
				break;
			}
			drawerLayout.closeDrawers();
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		return super.onPrepareOptionsMenu(menu);
	}

	/* Se llama siempre cuando el usuario selecciona un elemento del menu. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Métodos de onOptionsItemSelected para actionBarDrawerToggle
		if (drawerToggle.onOptionsItemSelected(item)) {
			// The toggle consumes taps on the home icon enabled in onCreate and opens or closes
			// the drawer.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Sincronización del estado de cajón
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the indicator matches whether the drawer is open.
		drawerToggle.syncState();
	}

	// Pasar cualquier cambio de configuración a ActionBarDrawerToggle
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		   switch(keycode) {
		       case KeyEvent.KEYCODE_MENU:
		   	// The hardware menu key toggles the drawer, and the event is still passed to super
		   	// afterwards.
		   	if (drawerLayout.isDrawerVisible(drawerList))
			       drawerLayout.closeDrawer(drawerList);
			else
			      drawerLayout.openDrawer(drawerList);
		        break;
		    }

		    return super.onKeyDown(keycode, e);
		}

}
