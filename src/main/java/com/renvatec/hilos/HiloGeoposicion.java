/*
 * Finds the device's location by trying sources in turn, then turns it into a named place the user
 * can save. The mode passed to execute picks the first source: GPS falls through to the network
 * and passive providers and then to an IP lookup, and each step is skipped once encontrado is
 * true. Location updates go to the activity. The background thread waits on this task's monitor
 * for the fields encontrado and loc, which this class reads but never writes. The resulting place
 * becomes a save row in the activity's results.
 */
package com.renvatec.hilos;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvatec.GeoposicionActivity;
import com.renvatec.R;
import com.renvatec.server.Constantes;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiloGeoposicion extends AsyncTask<Integer, Void, JSONObject> {
	/**
	 * Starting modes for execute; a later mode skips the sources before it.
	 */
	public static final int GPS = 1;
	public static final int RED = 2;
	public static final int IP = 3;
	
	public boolean encontrado = false;
	public Location loc = null;
	
	private GeoposicionActivity activity;
	
	public HiloGeoposicion(GeoposicionActivity geoposicionActivity) {
		this.activity = geoposicionActivity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.mostrarDialogoBuscando();
	}
	
	@Override
	protected JSONObject doInBackground(Integer... params) {
		// wait needs this object's monitor. A notify on the same task from another thread ends a
		// wait early; otherwise each wait runs its full timeout.
		synchronized(this) {
			try {
				JSONObject json;
				// With no break between cases, GPS runs all three steps, RED runs the last two and
				// IP only the lookup. A GPS start that finds nothing waits up to 30 + 30 + 60 =
				// 120 seconds, and an IP start up to 60.
				switch (params[0]) {
				case GPS:
					if (activity.isGPSEnabled())
						activity.locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, activity, activity.getMainLooper());
					wait(30000);
				case RED:
					if (activity.is3GEnabled() && !encontrado) {
						activity.locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, activity, activity.getMainLooper());
						activity.locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, activity, activity.getMainLooper());
					}
					if (!encontrado)
						wait(30000);
				case IP:
					if (!encontrado) {
						json = Constantes.llamada(Constantes.IP_LOCATION_URL, null);
						if (json != null) {
							Location location = new Location(activity.getPackageName());
							location.setLatitude(Double.parseDouble(json.getString("latitude")));
							location.setLongitude(Double.parseDouble(json.getString("longitude")));
							// Accuracy is in metres, so an IP fix is marked as good only to about
							// 10 km.
							location.setAccuracy(10000);
							location.setProvider("geoip");
							// The IP fix reaches the activity through the same callback as
							// provider updates.
							activity.onLocationChanged(location);
						}
					}
				default:
					break;
				}
				if (!encontrado)
					wait(60000);
				
				// Without a fix after all the waits, the task yields null and the error toast
				// follows.
				if (loc == null)
					return null;
				
				json = Constantes.llamada(Constantes.PLACE_LOOKUP_URL+"?lat="+loc.getLatitude()+"&lng="+loc.getLongitude()+"&username=YOUR_GEONAMES_USERNAME", null);
				if (json != null) {
					// Only the first entry of "geonames" is used; an empty array throws and the
					// task yields null.
					return json.getJSONArray("geonames").getJSONObject(0);
				} else {
					// If the lookup call returns null, the raw coordinates are returned instead,
					// and the row then reads just ", " because there is no name.
					json = new JSONObject();	
					json.put("lat", loc.getLatitude());
					json.put("lng", loc.getLongitude());
					return json;
				}
			} catch (IOException | JSONException | InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result != null) {
			LinearLayout l = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.item_editar_aficcion, null);
			TextView tv = (TextView)l.findViewById(R.id.tvAficcion);
			ImageView iv = (ImageView)l.findViewById(R.id.btnEliminarAficcion);
			
			// The place {"name":"Sevilla","adminName1":"Andalusia"} gives the row text "Sevilla,
			// Andalusia".
			tv.setText(result.optString("name")+", "+result.optString("adminName1"));
			// The full place JSON is attached to the icon's tag, and the icon gets id 1 with the
			// activity as its click listener.
			iv.setTag(result.toString());
			iv.setId(1);
			iv.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.ic_menu_save));
			iv.setOnClickListener(activity);
			activity.agregarResultado(l);
		} else {
			Toast.makeText(activity, R.string.error_loc, Toast.LENGTH_SHORT).show();
		}
		activity.ocultarDialogoBuscando();
	}
}
