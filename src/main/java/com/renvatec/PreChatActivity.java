/*
 * Lists the user's chats in one layout and rebuilds it with PlantillaPreChat on every resume and
 * whenever ServicioChats reports a changed chat. The activity registers itself as a ServicioChats
 * listener in onCreate and removes itself in onDestroy. Tapping a chat opens ChatActivity for that
 * chatroom, and the menu switches the user's online status.
 */
package com.renvatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvatec.chat.Chat;
import com.renvatec.chat.NuevosChatsListener;
import com.renvatec.chat.ServicioChats;
import com.renvatec.conf.NucleoConf;
import com.renvatec.plantillas.PlantillaPreChat;

import org.json.JSONException;

public class PreChatActivity extends BaseActivity implements
		NuevosChatsListener {

	/**
	 * Kept so the anonymous listener and Runnable below can pass the activity, since this inside
	 * them means the inner object.
	 */
	private PreChatActivity activity;
	private SharedPreferences sp;
	private LinearLayout linear;
	

	public LinearLayout getLinear() {
		return linear;
	}

	public void setLinear(LinearLayout linear) {
		this.linear = linear;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_pre_chat);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.chats));
		this.activity = this;
		this.sp = this.getSharedPreferences("preferences", MODE_PRIVATE);
		linear = (LinearLayout) findViewById(R.id.linearChats);
		linear.setBackgroundColor(getResources().getColor(
				R.color.verdea));
		ServicioChats.addUpdateChatListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ServicioChats outlives this screen, so the listener added in onCreate is taken off here.
		ServicioChats.removeUpdateChatListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnAparecerOnline:
			// Both online items fall through to the superclass handler, whose return value is what
			// this method returns.
			ServicioChats.setOnline(true, this);
			break;
		case R.id.btnAparecerOffline:
			ServicioChats.setOnline(false, this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is rebuilt on each resume, so changes made while another screen was in front
		// show up on return.
		PlantillaPreChat ppc = new PlantillaPreChat();
		ppc.crearPlantilla(this, linear);

		Tracker t = ((RenvatecApp) this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.chats));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public View.OnClickListener manageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Id 1 loads configuration 3 through NucleoConf. Any other view carries a Chat as its
			// tag, and its chatroom id is passed to ChatActivity.
			if (v.getId() == 1) {
				NucleoConf conf = new NucleoConf(sp, activity);
				try {
					conf.traerConf(3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Intent i = new Intent(getApplicationContext(), ChatActivity.class);
				i.putExtra("id_chatroom", ((Chat)v.getTag()).getId_chatroom());
				startActivity(i);
			}

		}

	};

	@Override
	public void onChatModificado() {

		// runOnUiThread keeps the rebuild, which touches views, on the UI thread whichever thread
		// ServicioChats calls back from.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				PlantillaPreChat ppc = new PlantillaPreChat();
				ppc.crearPlantilla(activity, linear);
			}
		});

	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.chats);
	}

}
