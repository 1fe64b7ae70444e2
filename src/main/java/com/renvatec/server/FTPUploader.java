/*
 * Uploads each local image named in a Bundle to an FTP album folder in the background, then hands
 * that bundle's JSON, with the stored wadid, remote path and album id added, to HiloGuardarFoto.
 * onPreExecute shows a progress dialog, doInBackground runs enviarImagen for each bundle in turn,
 * and onPostExecute dismisses the dialog. The FTP client, resume offset and error flag are static,
 * so all instances share one connection and its state. The transfer listener reports progress to
 * the dialog while it is showing and to a notification otherwise. On a failed or aborted transfer
 * it reconnects and reads the remote file size into offset.
 */
package com.renvatec.server;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.renvatec.R;
import com.renvatec.hilos.HiloGuardarFoto;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FTPUploader extends AsyncTask<Bundle, Void, Void> {
	static FTPClient con = new FTPClient();
	/**
	 * Byte position the upload resumes from; enviarImagen resets it from the bundle's "offset"
	 * key, where a missing key gives 0.
	 */
	static long offset = 0;
	static boolean ha_dado_error = false;
	ProgressDialog d;
	private Activity activity;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Uses the activity from the constructor; the bar stays indeterminate until the first
		// transferred callback switches it to a percentage.
		d = new ProgressDialog(activity);
		d.setTitle(R.string.cargando);
		d.setIndeterminate(true);
		d.setMax(100);
		d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		d.show();
	}
	
	@Override
	protected Void doInBackground(Bundle... params) {
		// A JSONException in one bundle is printed and the loop moves on to the next bundle.
		for(Bundle b:params){
			try {
				boolean res = enviarImagen(b);
				if(res){
						// The JSON is parsed again from the bundle; idAlbum copies id_folder, or
						// becomes an empty string when that key is absent.
						JSONObject json = new JSONObject(b.getString("json"));
						json.put("wadid", activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
						json.put("ruta_remota", b.getString("ruta_remota"));
						json.put("idAlbum", json.optString("id_folder"));
						HiloGuardarFoto hgf = new HiloGuardarFoto(activity);
						hgf.execute(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		d.dismiss();
	}
	
	public FTPUploader(Activity context) {
		activity = context;
	}

	private boolean enviarImagen(Bundle b) throws JSONException{
		
		boolean resultado = true;
		
		File sFile = new File(b.getString("ruta_local"));
		final String nombre_fichero = sFile.getName();
		offset = b.getLong("offset");
		String ruta_ftp = activity.getResources().getString(R.string.ruta_ftp);
		final JSONObject json = new JSONObject(b.getString("json"));
		// Any other value is prefixed directly to "albums/", so it needs a trailing slash, e.g.
		// "fotos/" gives "fotos/albums/<url_folder>".
		if(ruta_ftp.equals("/"))
			ruta_ftp = "";
		
		try {
			con.setPassive(true);
		
			// Connection and login happen only if the shared client is not already in that state.
			if(!con.isConnected())
				con.connect(activity.getResources().getString(R.string.ip_ftp), Integer.parseInt(activity.getResources().getString(R.string.puerto_ftp)));
			con.setAutoNoopTimeout(5 * 60 * 1000);
			if(!con.isAuthenticated())
				con.login(activity.getResources().getString(R.string.login_ftp), activity.getResources().getString(R.string.pass_ftp));
			// Percentages below are integer math over this size, e.g. 50000 of 200000 bytes gives
			// 50000*100/200000 = 25.
			final int size = (int)sFile.length();
			final NotificationManager notificationManager =(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			final NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(activity)
			        .setContentTitle(activity.getString(R.string.enviando_imagen))
			        .setContentText(activity.getString(R.string.completado)+" 0%")
			        .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false);
			
			FTPDataTransferListener listener = new FTPDataTransferListener() {
				int enviados = 0;
				@Override
				public void transferred(int length) {
					enviados += length;
					// Progress goes to the dialog while it shows and to the notification
					// otherwise; the fixed id makes each update replace the same notification.
					if (d.isShowing()) {
						// The dialog is changed on the UI thread, not on this transfer thread.
						final int porcentaje = enviados * 100 / size;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								d.setIndeterminate(false);
								d.setProgress(porcentaje);
							}
						});
					}else{
						mBuilder.setContentText(activity.getString(R.string.completado)+" "+(enviados * 100 / size)+"%");
						mBuilder.setProgress(100, (enviados * 100 / size), false);
						notificationManager.notify(R.layout.activity_foto, mBuilder.build());
					}
				}
				
				@Override
				public void started() {
				}
				
				@Override
				public void failed() {
					notificationManager.cancel(R.layout.activity_foto);
					try {
						//ahora sí nos metemos con el offset, una IllegalStateException no es un error para nosotros, y podemos evitarla haciendo un disconnect
						boolean dbc = false;
						// Disconnecting first clears the old session; if that throws, dbc forces a
						// fresh connect even though isConnected may still report true.
						if (con.isConnected()) 
							try {
								con.disconnect(true);
							} catch (Exception e) {
								// vale, no se ha podido desconectar, pero ya nos da la igual esa excepción
								dbc = true;
							}
						if (!con.isConnected() || dbc)
							con.connect(activity.getResources().getString(R.string.ip_ftp), Integer.parseInt(activity.getResources().getString(R.string.puerto_ftp)));
						con.setAutoNoopTimeout(5 * 60 * 1000);
						if (!con.isAuthenticated())
							con.login(activity.getResources().getString(R.string.login_ftp), activity.getResources().getString(R.string.pass_ftp));
						// After reconnecting, offset becomes the number of bytes the server
						// already holds under the local file name.
						offset = con.fileSize(nombre_fichero);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					ha_dado_error = true;
				}
				
				@Override
				public void completed() {
					// Only the notification is removed here; the dialog is closed later in
					// onPostExecute.
					notificationManager.cancel(R.layout.activity_foto);
				}
				
				@Override
				public void aborted() {
					notificationManager.cancel(R.layout.activity_foto);
					try {
						//ahora sí nos metemos con el offset, una IllegalStateException no es un error para nosotros, y podemos evitarla haciendo un disconnect
						boolean dbc = false;
						if (con.isConnected()) 
							try {
								con.disconnect(true);
							} catch (Exception e) {
								// vale, no se ha podido desconectar, pero ya nos da la igual esa excepción
								dbc = true;
							}
						if (!con.isConnected() || dbc)
							con.connect(activity.getResources().getString(R.string.ip_ftp), Integer.parseInt(activity.getResources().getString(R.string.puerto_ftp)));
						con.setAutoNoopTimeout(5 * 60 * 1000);
						if (!con.isAuthenticated())
							con.login(activity.getResources().getString(R.string.login_ftp), activity.getResources().getString(R.string.pass_ftp));
						offset = con.fileSize(nombre_fichero);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
					ha_dado_error = true;
				}
			};
			//Esto se encarga de subir las imagenes nuevas
			JSONObject folder = new JSONObject();
			folder.put("wadid", activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("wadid", null));
			folder.put("folder", json.getString("url_folder"));
			folder.put("op", "setPermissions");
			ServerUtilities.setPermissions(folder);
			
			// The remote folder comes from url_folder; the file is uploaded under its local name
			// and renamed to ruta_remota afterwards, so the final name appears only once the
			// upload has finished.
			con.changeDirectory(ruta_ftp+"albums/"+json.getString("url_folder"));
			con.upload(sFile, offset, listener);
			con.rename(sFile.getName(), b.getString("ruta_remota"));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			resultado = false;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			resultado = false;
		} catch (IOException e) {
			e.printStackTrace();
			resultado = false;
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
			// After an illegal reply the rename is still tried, and resultado stays true if the
			// rename succeeds.
			try
			{
				con.rename(sFile.getName(), b.getString("ruta_remota"));
			} catch(Exception ee)
			{
				ee.printStackTrace();
				resultado = false;
			}
		} catch (FTPException e) {
			e.printStackTrace();
			resultado = false;
		} catch (FTPDataTransferException e) {
			e.printStackTrace();
			resultado = false;
		} catch (FTPAbortedException e) {
			e.printStackTrace();
			resultado = false;
		} catch (Throwable e) {
			e.printStackTrace();
			resultado = false;
		}
		try {
			// The client is disconnected after every image, whatever the outcome, so the next
			// bundle connects and logs in again.
			con.disconnect(true);
		} catch (IllegalStateException | IOException | FTPIllegalReplyException | FTPException e) {
			e.printStackTrace();
		}
		// True only if no exception escaped the upload, or if an illegal reply was followed by a
		// successful rename.
		return resultado;
	}

}
