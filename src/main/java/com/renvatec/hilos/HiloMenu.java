/*
 * Loads a profile in the background and fills the menu header of a BaseActivity with it.
 * onPostExecute starts an ImageLoader download of the profile picture into the given ImageView and
 * tags that view. It sets the name and birthday/age text, stores the whole reply as the profile
 * layout's tag, and puts a sex-dependent placeholder on the activity's image. performClickOn,
 * called before the task finishes, makes onPostExecute click a view afterwards.
 */
package com.renvatec.hilos;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.BaseActivity;
import com.renvatec.R;
import com.renvatec.server.Constantes;
import com.renvatec.server.ServerUtilities;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloMenu extends AsyncTask<JSONObject, Void, JSONObject> {

	private BaseActivity activity;
	private ImageView img;
	private boolean perform_click = false;
	private View item_to_click = null;

	public HiloMenu(BaseActivity activity, ImageView img) {
		this.activity = activity;
		this.img = img;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject item = null;
		try {
			item = ServerUtilities.cargarperfil(params[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		if (result != null) {
			try {
				ImageLoader.getInstance().displayImage(
						Constantes.SERVER_URL + "/upload/users/albums/"
								+ result.getString("picProfileView"), img);

				Drawable drawable;
				// A "sex" of 1 picks nofoto_h. Any other value, or a missing key (default 0),
				// picks nofoto_v.
				if (result.optInt("sex", 0) == 1) {
					drawable = activity.getResources().getDrawable(
							R.drawable.nofoto_h);
				} else {
					drawable = activity.getResources().getDrawable(
							R.drawable.nofoto_v);
				}

				// tag_1 keeps the drawable the view holds at this moment, tag_2 holds the picture
				// file name, and tag_3 holds a false flag.
				img.setTag(R.id.tag_1, img.getDrawable());
				img.setTag(R.id.tag_2, result.getString("picProfileView"));
				img.setTag(R.id.tag_3, false);

				activity.getTvNombre().setText(result.getString("aliasView"));
				activity.getTvDatos().setText(
						result.getString("dateBirthdayView") + ", "
								+ result.getString("ageView"));
				activity.getLinearPerfil().setTag(result);

				activity.getImg().setImageDrawable(drawable);
				activity.getImg().setTag(activity.getImg().getDrawable());
				
				// Runs after all views and tags are set, so the click's handler sees the loaded
				// profile data.
				if (perform_click && item_to_click!=null)
					item_to_click.performClick();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}



	public void performClickOn(View item) {
		perform_click = true;
		item_to_click = item;
	}

}
