package com.renvatec;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows twelve text views in pairs, one "Mi" and one "Otro" per category. This class only looks
 * them up and exposes them, and nothing here writes their text.
 */
public class SignificadoActivity extends BaseActivity {

	private TextView tvAtraeMi, tvAtraeOtro, tvSexualMi, tvSexualOtro,
			tvEmocionalMi, tvEmocionalOtro, tvAmistadMi, tvAmistadOtro,
			tvIntelectualMi, tvIntelectualOtro, tvSocialMi, tvSocialOtro;
	private ProgressDialog dialogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// these views in place.
		setContentView(R.layout.activity_significado);
		super.onCreate(savedInstanceState);
		// The dialog is built but not shown here. It is reachable only through getDialogo and
		// setDialogo.
		dialogo = new ProgressDialog(this);
		dialogo.setMessage(getResources().getString(R.string.cargando));
		dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Each lookup yields null if the id is absent from activity_significado, and the matching
		// getter then returns null.
		tvAtraeMi = (TextView) findViewById(R.id.txtAtraeMi);
		tvAtraeOtro = (TextView) findViewById(R.id.txtAtraeOtro);
		tvSexualMi = (TextView) findViewById(R.id.tvAtraccion_sexualMi);
		tvSexualOtro = (TextView) findViewById(R.id.tvAtraccion_sexualOtro);
		tvEmocionalMi = (TextView) findViewById(R.id.tvAtraccion_emocionalMi);
		tvEmocionalOtro = (TextView) findViewById(R.id.tvAtraccion_emocionalOtro);
		tvAmistadMi = (TextView) findViewById(R.id.tvAfinidad_amistadMi);
		tvAmistadOtro = (TextView) findViewById(R.id.tvAfinidad_amistadOtro);
		tvIntelectualMi = (TextView) findViewById(R.id.tvAfinidad_IntelectualMi);
		tvIntelectualOtro = (TextView) findViewById(R.id.tvAfinidad_IntelectualOtro);
		tvSocialMi = (TextView) findViewById(R.id.tvAfinidadSocialMi);
		tvSocialOtro = (TextView) findViewById(R.id.tvAfinidadSocialOtro);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so one screen view is sent each time the screen comes back to
		// the foreground, not only on first creation.
		Tracker t = ((RenvatecApp) this.getApplication())
				.getTracker(RenvatecApp.TrackerName.APP_TRACKER);
		t.setScreenName(getString(R.string.significado));
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public ProgressDialog getDialogo() {
		return dialogo;
	}

	@Override
	public void setDialogo(ProgressDialog dialogo) {
		this.dialogo = dialogo;
	}

	/**
	 * @return the tvAtraeMi
	 */
	public TextView getTvAtraeMi() {
		return tvAtraeMi;
	}

	/**
	 * @param tvAtraeMi
	 *            the tvAtraeMi to set
	 */
	public void setTvAtraeMi(TextView tvAtraeMi) {
		// Setters replace only the stored reference. The view already in the layout stays as it is
		// and keeps showing whatever was set on it.
		this.tvAtraeMi = tvAtraeMi;
	}

	/**
	 * @return the tvAtraeOtro
	 */
	public TextView getTvAtraeOtro() {
		return tvAtraeOtro;
	}

	/**
	 * @param tvAtraeOtro
	 *            the tvAtraeOtro to set
	 */
	public void setTvAtraeOtro(TextView tvAtraeOtro) {
		this.tvAtraeOtro = tvAtraeOtro;
	}

	/**
	 * @return the tvSexualMi
	 */
	public TextView getTvSexualMi() {
		return tvSexualMi;
	}

	/**
	 * @param tvSexualMi
	 *            the tvSexualMi to set
	 */
	public void setTvSexualMi(TextView tvSexualMi) {
		this.tvSexualMi = tvSexualMi;
	}

	/**
	 * @return the tvSexualOtro
	 */
	public TextView getTvSexualOtro() {
		return tvSexualOtro;
	}

	/**
	 * @param tvSexualOtro
	 *            the tvSexualOtro to set
	 */
	public void setTvSexualOtro(TextView tvSexualOtro) {
		this.tvSexualOtro = tvSexualOtro;
	}

	/**
	 * @return the tvEmocionalMi
	 */
	public TextView getTvEmocionalMi() {
		return tvEmocionalMi;
	}

	/**
	 * @param tvEmocionalMi
	 *            the tvEmocionalMi to set
	 */
	public void setTvEmocionalMi(TextView tvEmocionalMi) {
		this.tvEmocionalMi = tvEmocionalMi;
	}

	/**
	 * @return the tvEmocionalOtro
	 */
	public TextView getTvEmocionalOtro() {
		return tvEmocionalOtro;
	}

	/**
	 * @param tvEmocionalOtro
	 *            the tvEmocionalOtro to set
	 */
	public void setTvEmocionalOtro(TextView tvEmocionalOtro) {
		this.tvEmocionalOtro = tvEmocionalOtro;
	}

	/**
	 * @return the tvAmistadMi
	 */
	public TextView getTvAmistadMi() {
		return tvAmistadMi;
	}

	/**
	 * @param tvAmistadMi
	 *            the tvAmistadMi to set
	 */
	public void setTvAmistadMi(TextView tvAmistadMi) {
		this.tvAmistadMi = tvAmistadMi;
	}

	/**
	 * @return the tvAmistadOtro
	 */
	public TextView getTvAmistadOtro() {
		return tvAmistadOtro;
	}

	/**
	 * @param tvAmistadOtro
	 *            the tvAmistadOtro to set
	 */
	public void setTvAmistadOtro(TextView tvAmistadOtro) {
		this.tvAmistadOtro = tvAmistadOtro;
	}

	/**
	 * @return the tvIntelectualMi
	 */
	public TextView getTvIntelectualMi() {
		return tvIntelectualMi;
	}

	/**
	 * @param tvIntelectualMi
	 *            the tvIntelectualMi to set
	 */
	public void setTvIntelectualMi(TextView tvIntelectualMi) {
		this.tvIntelectualMi = tvIntelectualMi;
	}

	/**
	 * @return the tvIntelectualOtro
	 */
	public TextView getTvIntelectualOtro() {
		return tvIntelectualOtro;
	}

	/**
	 * @param tvIntelectualOtro
	 *            the tvIntelectualOtro to set
	 */
	public void setTvIntelectualOtro(TextView tvIntelectualOtro) {
		this.tvIntelectualOtro = tvIntelectualOtro;
	}

	/**
	 * @return the tvSocialMi
	 */
	public TextView getTvSocialMi() {
		return tvSocialMi;
	}

	/**
	 * @param tvSocialMi
	 *            the tvSocialMi to set
	 */
	public void setTvSocialMi(TextView tvSocialMi) {
		this.tvSocialMi = tvSocialMi;
	}

	/**
	 * @return the tvSocialOtro
	 */
	public TextView getTvSocialOtro() {
		return tvSocialOtro;
	}

	/**
	 * @param tvSocialOtro
	 *            the tvSocialOtro to set
	 */
	public void setTvSocialOtro(TextView tvSocialOtro) {
		this.tvSocialOtro = tvSocialOtro;
	}

	/**
	 * The returned title is the same string that onResume sends as the analytics screen name.
	 */
	@Override
	public String getFrameTitle() {
		return getString(R.string.significado);
	}

}
