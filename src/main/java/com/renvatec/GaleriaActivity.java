/*
 * Shows an album's photos as a two-column grid and in a full-screen zoomable viewer, and lets the
 * owner upload, delete, hide or rotate photos when the intent carries a wadid. onCreate parses the
 * album JSON from the "data" extra, and cargarImagenes builds the grid, keeping the image views in
 * imagenes in the same order as fotos. Tapping a thumbnail opens it in tivVisor, and swipes step
 * through imagenes. Long-press actions start server tasks, and id_imagenB marks a photo that
 * refresh drops from fotos before rebuilding the grid. Camera and picker results go, along with
 * the camera's fileUri, to Constantes.onActivityResultImagenes.
 */
package com.renvatec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.hilos.HiloBorrarImagen;
import com.renvatec.hilos.HiloImagenPrivada;
import com.renvatec.hilos.HiloRecargarFotos;
import com.renvatec.hilos.HiloRotarImagen;
import com.renvatec.server.Constantes;
import com.renvatec.util.MediaHelper;
import com.renvatec.util.ModernMethodsHelper;
import com.renvatec.util.TouchImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GaleriaActivity extends BaseActivity implements View.OnClickListener,
		TouchImageView.OnSwipeListener, View.OnLongClickListener {

	/**
	 * The album's "PhotosView" array; each entry must have id_photo and url_pic.
	 */
	private JSONArray fotos;
	private TableLayout tabla;
	private JSONObject album;
	private ArrayList<ImageView> imagenes;
	/**
	 * One cell size shared by every grid cell, set once in onCreate.
	 */
	private TableRow.LayoutParams params;
	private TouchImageView tivVisor;
	/**
	 * Index into imagenes of the photo shown in the viewer.
	 */
	private int posicion;
	private LinearLayout linearOcultador;
	/**
	 * wadid is set only when the intent carried it, and it enables uploads and long-press options.
	 * id_imagenU ends up as the id of the last photo placed in the grid, and id_imagenB is the
	 * photo to drop on the next refresh.
	 */
	private String wadid, id_imagenU, id_imagenB;
	private ProgressDialog dialogo;
	private Button btnSubirFotoCamara, btnSubirFotoGaleria;
	/**
	 * Where the camera is told to write its picture; it is saved across recreation.
	 */
	private Uri fileUri;

	public GaleriaActivity() {
		// The list exists before onCreate, so cargarImagenes can add to it straight away.
		imagenes = new ArrayList<ImageView>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_galeria);
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.imagenes));
		// The up arrow replaces the drawer indicator, and onOptionsItemSelected finishes the
		// activity when home is chosen.
		drawerToggle.setDrawerIndicatorEnabled(false);
		super.getActionBar().setDisplayHomeAsUpEnabled(true);

		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The camera's output location survives a recreation while the camera app is open.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		tivVisor = (TouchImageView) findViewById(R.id.tivVisor);
		// A third of the screen width is passed as the swipe setting, for example 360 on a display
		// 1080 pixels wide.
		tivVisor.setUmbralSwipe(width / 3);
		tivVisor.setVisibility(View.GONE);
		tivVisor.setOnSwipeListener(this);

		linearOcultador = (LinearLayout) findViewById(R.id.linearOcultador);
		linearOcultador.setVisibility(View.GONE);

		// The intent must have extras. Without a wadid the upload row is hidden and the upload
		// buttons are never looked up.
		if (!getIntent().getExtras().containsKey("wadid")) {
			((LinearLayout) findViewById(R.id.linearFotosSubir))
					.setVisibility(View.GONE);
		} else {
			wadid = getIntent().getExtras().getString("wadid");
			btnSubirFotoCamara = (Button) findViewById(R.id.btnSubirFotoCamara);
			btnSubirFotoGaleria = (Button) findViewById(R.id.btnSubirFotoGaleria);
			btnSubirFotoCamara.setOnClickListener(this);
			btnSubirFotoGaleria.setOnClickListener(this);
		}

		tabla = (TableLayout) findViewById(R.id.TablaGaleria);
		// Each cell is half the width less 20 pixels, with 5-pixel margins; on 1080 pixels that
		// gives 520 by 520 cells, and two cells plus margins take 1060.
		params = new TableRow.LayoutParams(width / 2 - 20, width / 2 - 20);
		params.setMargins(5, 5, 5, 5);
		try {
			// A JSON error here is only logged, and the grid stays empty.
			album = new JSONObject(getIntent().getExtras().getString("data"));
			fotos = album.getJSONArray("PhotosView");

			cargarImagenes();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker t = ((RenvatecApp) getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		// The screen view is sent on every resume, including a return from the camera or picker.
		t.setScreenName("Imagenes");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void recargarFotos() {
		JSONObject json = new JSONObject();
		try {
			// Sends the id of the last photo placed in the grid, together with the owner's wadid.
			json.put("id_photo", id_imagenU);
			json.put("wadid", wadid);
			HiloRecargarFotos hrf = new HiloRecargarFotos(this);
			hrf.execute(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one cell per photo: a centred spinner with the ImageView added over it, tags for
	 * later handlers, and an asynchronous load. The local posicion shadows the field and only
	 * tracks the column.
	 */
	public void cargarImagenes() throws JSONException {
		int posicion = 1;
		TableRow row = null;
		ImageView img;
		RelativeLayout relative;
		if (fotos.length() > 0) {
			for (int i = 0; i < fotos.length(); i++) {
				JSONObject foto = fotos.getJSONObject(i);
				img = new ImageView(this);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				// A new ImageView has no drawable yet, so tag_1 holds null. tag_2 is the photo id
				// that onLongClick reads, and tag_3 starts false.
				img.setTag(R.id.tag_1, img.getDrawable());
				img.setTag(R.id.tag_2, foto.getString("id_photo"));
				img.setTag(R.id.tag_3, false);
				// This is overwritten on each pass, so after the loop it holds the last photo's
				// id.
				id_imagenU = foto.getString("id_photo");
				img.setOnLongClickListener(this);
				img.setOnClickListener(this);

				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The view id equals the photo's index, but onClick finds thumbnails by identity
				// in imagenes, not by id.
				img.setId(i);
				// The launcher icon is a placeholder until ImageLoader sets the real picture.
				img.setImageResource(R.drawable.ic_launcher);

				relative = new RelativeLayout(this);
				relative.setLayoutParams(params);

				ProgressBar pb = new ProgressBar(this);
				pb.setIndeterminate(true);
				RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// The spinner is centred in its cell.
				rel_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				pb.setLayoutParams(rel_params);

				relative.addView(pb);
				relative.addView(img);

				// two images per table row
				if (posicion == 1) {
					// Column 1 starts a new row and column 2 appends to the current one, so five
					// photos give rows of 2, 2 and 1.
					posicion = 2;
					row = new TableRow(this);
					row.setWeightSum(100);
					row.addView(relative);
					tabla.addView(row);
				} else {
					posicion = 1;
					row.addView(relative);
				}
				// imagenes is kept in the same order as fotos, and the viewer and swipes index
				// into it.
				imagenes.add(img);
				// The picture URL is the server URL, then the upload path, then the album's
				// url_folder and the photo's url_pic.
				ImageLoader.getInstance().displayImage(
						Constantes.SERVER_URL + "/upload/users/albums/"
								+ album.getString("url_folder") + "/"
								+ foto.getString("url_pic"), img);
			}
		}
	}

	/**
	 * Every entry whose id_photo equals id_imagenB is removed through ModernMethodsHelper.remove,
	 * and any exception from remove is swallowed. After that id_imagenB is cleared, but only when
	 * fotos was non-empty.
	 */
	public void borrarImagen() throws JSONException {
		if (fotos.length() > 0) {
			for (int i = 0; i < fotos.length(); i++) {
				if (fotos.getJSONObject(i).getString("id_photo")
						.equals(id_imagenB)) {
					try {
						this.fotos = ModernMethodsHelper.remove(i, fotos);
					} catch (Exception e) {
					}
				}
			}
			id_imagenB = null;
		}
	}

	/**
	 * The grid and the view list are cleared before the marked photo is dropped, then everything
	 * is rebuilt from fotos, so indices match again.
	 */
	public void refresh() throws JSONException {
		tabla.removeAllViews();
		imagenes.clear();
		if (id_imagenB != null) {
			borrarImagen();
		}
		cargarImagenes();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open viewer and its overlay, and only leaves the activity when
		// neither is shown.
		if (tivVisor.getVisibility() == View.VISIBLE) {
			tivVisor.setVisibility(View.GONE);
			linearOcultador.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubirFotoCamara:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// MediaHelper supplies the target file. fileUri is kept so onActivityResult can pass
			// it on, and the request code is 1.
			File file = MediaHelper.getPictureFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
			fileUri = Uri.fromFile(file); 
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(cameraIntent, 1);
			break;
		case R.id.btnSubirFotoGaleria:
			// Before KitKat, ACTION_GET_CONTENT runs through a chooser with request code 2; from
			// KitKat on, ACTION_OPEN_DOCUMENT uses request code 3. Both ask only for image/jpeg.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setType("image/jpeg");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent,
								getResources().getString(
										R.string.seleccionar_imagen)),
										2);
			} else {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/jpeg");

				startActivityForResult(intent, 3);
			}
			break;
		default:
			// Any other clicked view is looked up among the thumbnails; if none matches, posicion
			// keeps its previous value.
			for (ImageView iv : imagenes) {
				if (iv == v) {
					posicion = imagenes.indexOf(iv);
				}
			}
			cargarImagen(posicion);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// fileUri is stored under "uri" for every request code; when it is null, put removes
			// the key.
			album.put("uri", fileUri);
			Constantes.onActivityResultImagenes(requestCode, resultCode, data,
					this, album);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here and read back in onCreate if the activity is recreated while the camera is
		// open.
		outState.putParcelable("fileUri", fileUri);
	}

	public ArrayList<ImageView> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<ImageView> imagenes) {
		this.imagenes = imagenes;
	}

	/**
	 * true moves forward and false moves back, staying within 0 to size minus 1. If the target
	 * thumbnail has no drawable yet, the index is restored and the viewer keeps the current photo.
	 */
	@Override
	public void onSwipe(boolean direccion) {
		if (direccion) {
			if (posicion + 1 < imagenes.size()) {
				posicion++;
				if (!cargarImagen(posicion)) {
					posicion--;
				}
			}
		} else {
			if (posicion > 0) {
				posicion--;
				if (!cargarImagen(posicion)) {
					posicion++;
				}
			}
		}
	}

	/**
	 * Returns false when the thumbnail has no drawable. Otherwise it shows the thumbnail's bitmap
	 * in the viewer, resets the zoom and shows the overlay.
	 */
	private boolean cargarImagen(int posicion) {
		BitmapDrawable bmp = (BitmapDrawable) imagenes.get(posicion)
				.getDrawable();
		if (bmp == null) {
			return false;
		} else {
			tivVisor.setImageBitmap(((BitmapDrawable) imagenes.get(posicion)
					.getDrawable()).getBitmap());
			tivVisor.resetZoom();
			tivVisor.setVisibility(View.VISIBLE);
			linearOcultador.setVisibility(View.VISIBLE);
			return true;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// tag_2 is the photo id set in cargarImagenes.
		final String id_img = v.getTag(R.id.tag_2).toString();
		final GaleriaActivity activity = this;

		// Options are offered only to the owner. The long press is consumed either way by
		// returning true.
		if (wadid != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.opcionesI);
			dialog.setItems(R.array.opcimg,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogo, int item) {
							// Options: 0 deletes after a confirmation, 1 makes the photo private,
							// 2 rotates it. Options 0 (on "Sí") and 1 set id_imagenB so the next refresh
							// drops the photo, while rotate clears it so the photo stays.
							if (item == 0) {
								new AlertDialog.Builder(activity)
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setTitle(R.string.borrar)
										.setMessage(R.string.borrar_imagen)
										.setPositiveButton(
												R.string.si,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface confirmDialog,
															int which) {
														id_imagenB = id_img;
														JSONObject json = new JSONObject();
														try {
															json.put("id_img",
																	id_img);
															json.put("wadid",
																	wadid);

															HiloBorrarImagen hbi = new HiloBorrarImagen(
																	activity);
															hbi.execute(json);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}).setNegativeButton(R.string.no, null)
										.show();
							}

							else if (item == 1) {
								id_imagenB = id_img;
								JSONObject json = new JSONObject();
								try {
									json.put("wadid", wadid);
									json.put("fkpho", id_img);
									json.put("private", 1);
									HiloImagenPrivada hip = new HiloImagenPrivada(
											activity);
									hip.execute(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else if (item == 2) {
								id_imagenB = null;
								JSONObject json = new JSONObject();
								try {
									json.put("wadid", wadid);
									json.put("id_img", id_img);
									json.put("origin", "mobile");
									HiloRotarImagen hri = new HiloRotarImagen(
											activity);
									hri.execute(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			dialog.show();
		}
		return true;
	}

	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	@Override
	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	public JSONArray getFotos() {
		return fotos;
	}

	public void setFotos(JSONArray fotos) {
		this.fotos = fotos;
	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.imagenes);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed, and every other key gets the default handling.
		return (keyCode == android.view.KeyEvent.KEYCODE_MENU ? true : super
				.onKeyDown(keyCode, event));
	}

}
