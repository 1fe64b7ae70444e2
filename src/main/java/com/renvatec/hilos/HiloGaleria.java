/*
 * Background task bound to one ImageView in the gallery. doInBackground builds a URL under the
 * server's album upload path from the file name in params[0], and onPostExecute shows the returned
 * bitmap.
 */
package com.renvatec.hilos;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renvatec.GaleriaActivity;
import com.renvatec.server.Constantes;

import java.io.IOException;
import java.net.URL;

public class HiloGaleria extends AsyncTask<String, Void, Bitmap>{
	private ImageView img;
	
	public HiloGaleria(ImageView img, GaleriaActivity activity) {
		this.img = img;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap imagen = null;
		try {
			new URL(Constantes.SERVER_URL+"/upload/users/albums/"+params[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagen;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// A null bitmap falls back to the Drawable the caller stored in the view's tag; a tag that
		// is not a Drawable throws ClassCastException.
		if (result == null) {
			img.setImageDrawable((Drawable)img.getTag());
		} else {
			img.setImageBitmap(result);
		}
	}
}
