/*
 * Shows one chat room's conversation and sends new lines into it. onCreate finds the room by the
 * "id_chatroom" extra, registers this screen as its listener, marks it active, paints the stored
 * conversation and scrolls to the last read line. Incoming messages reach onMensajeRecibido and
 * become one text view each in linearMensajes; the send button and the history label each post a
 * JSON request through ServicioChats. The static generarNotificacion posts a notification that
 * reopens this screen, with the room id as notification id so onResume can cancel it.
 */
package com.renvatec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.chat.Chat;
import com.renvatec.chat.ChatListener;
import com.renvatec.chat.Mensaje;
import com.renvatec.chat.ServicioChats;
import com.renvatec.server.Constantes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatListener {
	
	/**
	 * The room shown here, fetched in onCreate before any listener is set; the click, lifecycle
	 * and paint code all read it.
	 */
	private Chat chatroom;
	
	private ScrollView scrollMensajes;
	private LinearLayout linearMensajes;
	
	private TextView tvNombre;
	private ImageView ivFoto;
	
	private EditText etTexto;
	private ImageButton btnEnviar;
	
	private TextView tvHistorial;
	
	/**
	 * Screen density rounded to whole pixels per dp, used for margins and padding; density 1.5
	 * gives 0.5 + 1.5 = 2, density 0.75 gives 1.
	 */
	private int pixels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and drawerToggle is read only after that call
		// returns.
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		drawerToggle.setDrawerIndicatorEnabled(false);
		super.getActionBar().setDisplayHomeAsUpEnabled(true);
		
		final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		pixels = (int) (0.5f + scale);
		
		// The extras must carry "id_chatroom", as the intent built in generarNotificacion does.
		this.chatroom = ServicioChats.getChatroom(this.getIntent().getExtras().getInt("id_chatroom"));
		this.setTitle(getString(R.string.chats) + " - " + this.chatroom.getAliasRemoto());
		
		this.scrollMensajes = (ScrollView) this.findViewById(R.id.scrollMensajes);
		
		this.linearMensajes = (LinearLayout) this.findViewById(R.id.linearMensajes);
		this.linearMensajes.setWeightSum(100);
		
		this.tvNombre = (TextView) this.findViewById(R.id.tvNombre);
		this.ivFoto = (ImageView) this.findViewById(R.id.imgFotoEnviarMensaje);
		
		this.etTexto = (EditText) this.findViewById(R.id.etTexto);
		this.btnEnviar = (ImageButton) this.findViewById(R.id.btnEnviar);
		this.btnEnviar.setOnClickListener(this);		
		
		this.tvHistorial = (TextView) this.findViewById(R.id.tvHistorial);
		this.tvHistorial.setOnClickListener(this);
		
		// Each touch starts a thread that waits 700 ms, then scrolls to the bottom of the list on
		// the UI thread; returning false lets the EditText still handle the touch.
		this.etTexto.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Thread t = new Thread() {
					public void run() {
						try {
							sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable(){
							public void run() { scrollMensajes.smoothScrollTo(0, linearMensajes.getHeight()); }
						});
					}
				};
				t.start();
				return false;
			}
		});
		
		this.tvNombre.setText(this.chatroom.getAliasRemoto() + " - " + getString(this.chatroom.getOnlineRemotoAsResourceString()));
		
		this.ivFoto.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nofoto_h));
		this.ivFoto.setTag(this.ivFoto.getDrawable());
		this.ivFoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(Constantes.SERVER_URL + "/upload/users/albums/" + this.chatroom.getPicProfileRemoto(), ivFoto);
		
		// Registering comes before painting, so lines received from here on go through
		// onMensajeRecibido; the active flag is cleared only in onPause when the screen finishes.
		this.chatroom.addChatListener(this);
		chatroom.setActivo(true);
		
		pintarListadoMensajes();
		
		// The 100 ms pause gives the freshly added views time to be laid out before their top
		// positions are read; the scroll itself runs on the UI thread.
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable(){
					public void run() { scrollMensajes.smoothScrollTo(0, getLastReadPosition()); }
				});
			}
		};
		t.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home){
			finish();
	    	return true;
	    }else return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // Every resume marks the whole room read and cancels its notification, whose id is the room
	  // id passed to notify in generarNotificacion.
	  this.chatroom.setAllMessagesRead();
	  
	  NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	  mNotificationManager.cancel(this.chatroom.getId_chatroom());
	  
	  Tracker tt = ((RenvatecApp) getApplication()).getTracker(RenvatecApp.TrackerName.APP_TRACKER);
	  tt.setScreenName(getString(R.string.chats));
	  tt.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onPause(){
	  super.onPause();
	  // Rotation or going to the background leaves the room active; only a finishing screen clears
	  // the flag.
	  if(this.isFinishing()) this.chatroom.setActivo(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The room outlives this screen, so the listener added in onCreate is taken off here.
		this.chatroom.removeMensajeListener(this);
	}

	@Override
	public void onClick(View v) {
		JSONObject json = new JSONObject();
		
		switch(v.getId()){
		
			case R.id.btnEnviar:
				
				// Text and room id go into one JSON object, which is passed through
				// RenvatecToAlien, trimmed and sent under the "s" tag; the input is then cleared
				// and refocused.
				try {
					json.put("message", this.etTexto.getText().toString());
					json.put("id_chatroom", this.chatroom.getId_chatroom());
				} catch (JSONException e) { e.printStackTrace(); }
				
				ServicioChats.enviarMensajeV2("s", ServicioChats.RenvatecToAlien(json.toString()).trim());
				this.etTexto.setText("");
				this.etTexto.requestFocus();
				
				break;
				
			case R.id.tvHistorial:
				
				// Before asking for older lines the first message in the conversation is marked
				// unread; the request carries the room id and getMessageFrom under "prevm", and a
				// failing put is ignored.
				if(chatroom.getConversacion().size() > 0) chatroom.getConversacion().get(0).setLeido(false);
				
				JSONObject json1 = new JSONObject();
				
				try {
					json1.put("id_chatroom", this.chatroom.getId_chatroom());		
					json1.put("message_from", this.chatroom.getMessageFrom());
				} catch (JSONException e) {}
				
				ServicioChats.enviarMensajeV2("prevm", ServicioChats.RenvatecToAlien(json1.toString()).trim());
				
				break;
				
		}		
	}
	
	@Override
	public void onMensajeRecibido(final Mensaje mensaje) {
		// Painting and the delayed scroll are posted to the UI thread, so this works from whatever
		// thread the room calls it on; the scroll target is the last read line, as in onCreate.
		this.runOnUiThread(new Runnable(){
			public void run() {
				pintarMensaje(mensaje);
				Thread t = new Thread() {
					public void run() {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable(){
							public void run() { scrollMensajes.smoothScrollTo(0, getLastReadPosition()); }
						});
					}
				};
				t.start();
			}
		});
	}

	@Override
	public void onEstadoCambiado(boolean estado) {}
	
	/**
	 * The conversation holds the history first, in the order said, then the live lines. History
	 * lines go in at index 1, so they are painted from the newest back.
	 */
	private void pintarListadoMensajes(){
		ArrayList<Mensaje> conversacion = this.chatroom.getConversacion();
		for(int i=conversacion.size()-1; i>=0; i--) if(conversacion.get(i).isHistory()) pintarMensaje(conversacion.get(i));
		for(Mensaje m : conversacion) if(!m.isHistory()) pintarMensaje(m);
	}
	
	/**
	 * Returns the top, in pixels, of the child at the room's last read index. An index of 0 or
	 * less gives 0; an index past the end falls back to the last child, so index 7 with five
	 * children returns child 4's top; with no children it stays 0.
	 */
	private int getLastReadPosition(){
		int ultimo_leido = this.chatroom.getLastReadMessage();
		int i = 0;
		if(ultimo_leido > 0){
			View v = this.linearMensajes.getChildAt(ultimo_leido);
		    if(v == null) {
		    	// Fall back to the last existing child
		    	int j = this.linearMensajes.getChildCount();
		    	while(v == null && j > 0){
		    		v = this.linearMensajes.getChildAt(--j);
		    	}
		    	if(v != null) i = v.getTop();
		    } else {
			    i = v.getTop();
		    }
		}
		return i;
	}
	
	/**
	 * Each bubble is 80 percent of the display width, so a 1080 px display gives 864 px, with
	 * weight 80 of the sum 100 set on the list in onCreate. Lines whose username equals the remote
	 * alias sit left on one background, all others right on the other.
	 */
	private void pintarMensaje(Mensaje mensaje){
		
		TextView tv = new TextView(this);
		tv.setText(mensaje.getMessage());
		tv.setTextColor(getResources().getColor(R.color.blanco));
		
		tv.setTextIsSelectable(true);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		
	    android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(width * 0.80), LinearLayout.LayoutParams.WRAP_CONTENT, 80f);
	    params.setMargins(5*pixels, 5*pixels, 5*pixels, 0);
	    tv.setPadding(5*pixels, 5*pixels, 5*pixels, 5*pixels);
	    
	    tv.setTextSize(18);
		
		if(mensaje.getUsername().equals(this.chatroom.getAliasRemoto())){
			params.gravity = Gravity.LEFT;
			tv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.buttonlogin));
		}else{
			params.gravity = Gravity.RIGHT;
			tv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.loginform));
		}
		
		tv.setLayoutParams(params);
		
		// History lines go in at index 1, so child 0 stays first and each history line lands above
		// those added before it; live lines are appended.
		if(mensaje.isHistory()) this.linearMensajes.addView(tv, 1);
		else this.linearMensajes.addView(tv);
		
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the screen from a context that is not an Activity.
	 * The notification cancels itself when tapped, and a later one for the same room replaces it
	 * since both use the room id; FLAG_UPDATE_CURRENT refreshes that room's pending intent extras.
	 */
	public static void generarNotificacion(String sala, String mensaje, int id_sala, Context c){
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c).setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(((BitmapDrawable) c.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
			    .setContentTitle(sala)
			    .setContentText(mensaje)
			    .setTicker(c.getString(R.string.nuevo_mensaje))
			    .setDefaults(Notification.DEFAULT_ALL)
			    .setAutoCancel(true);
		
		Intent i = new Intent(c, ChatActivity.class);
		i.putExtra("id_chatroom", id_sala);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// One pending intent per room: the room id is its request code too.
		PendingIntent contIntent = PendingIntent.getActivity(c, id_sala, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(contIntent);
		
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id_sala, mBuilder.build());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow the hardware menu key
		if(keyCode == KeyEvent.KEYCODE_MENU) return true;
		else return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public String getFrameTitle() {
		return getString(R.string.chats) + " - " + this.chatroom.getAliasRemoto();
	}

}
