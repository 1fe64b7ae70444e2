package com.renvatec.conf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvatec.R;
import com.renvatec.util.RangeSeekBar;

import org.json.JSONException;

/**
 * General settings: age range, distance and preferred sex. They are saved to "preferences" and
 * then pushed to the server through NucleoConf.
 */
public class ConfGeneralActivity extends BaseConfActivity implements View.OnClickListener {

	private Spinner spnConfIdioma;
	private SeekBar skbConfDistancia;
	private TextView tvEdadMin,tvEdadMax,tvDistancia;
	private RadioButton cbHombre,cbMujer,cbAmbos;
	private LinearLayout linearEdad;
	private Button btnGuardar;
	private RangeSeekBar<Integer> rskb;
	private SharedPreferences sp;
	private int eMin,eMax,dist;
	private String distancia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate because the base class looks up the drawer views in this
		// layout.
		setContentView(R.layout.activity_conf_general);
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_conf_general);

		///previas
		sp=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// 25 and 45 apply only when nothing is stored yet.
		eMin=sp.getInt("ageMin", 25);
		eMax=sp.getInt("ageMax", 45);
		distancia=sp.getString("rangeKm", "19");

		///elementos de la vista
		spnConfIdioma=(Spinner)findViewById(R.id.spnConfIdioma);
		skbConfDistancia=(SeekBar)findViewById(R.id.skbConfDistancia);
		tvEdadMin=(TextView)findViewById(R.id.tvConfEdadMin);
		tvEdadMax=(TextView)findViewById(R.id.tvConfEdadMax);
		tvDistancia=(TextView)findViewById(R.id.tvConfDistancia);
		cbHombre=(RadioButton)findViewById(R.id.cbConfHombre);
		cbMujer=(RadioButton)findViewById(R.id.cbConfMujer);
		cbAmbos=(RadioButton)findViewById(R.id.cbConfAmbos);
		linearEdad=(LinearLayout)findViewById(R.id.linearConfEdad);
		btnGuardar=(Button)findViewById(R.id.btnGuardarConfGen);

		//establecer maximo seekbar

		skbConfDistancia.setMax(60);



		///obtener de las preferencias la distancia
		distancia=sp.getString("rangeKm", "19");
		// Integer.parseInt throws NumberFormatException if the stored string is not a whole
		// number.
		dist=Integer.parseInt(distancia);
		// Maps the stored distance to the bar. 0..50 shows km with progress equal to km; 150 or
		// more shows city at 51; 250 or more shows country at 56, the first positions the
		// listener reads as city and country. For example, "250" passes both later checks, and
		// the last one wins.
		if(dist<51)
		{tvDistancia.setText(Integer.toString(dist)+" Km");
		skbConfDistancia.setProgress(dist);
		}
		///se establece la posicion
		if(dist>=150)
		{
			tvDistancia.setText(R.string.ciudad);
			skbConfDistancia.setProgress(51);
			distancia="150";
		}
		if(dist>=250)
		{
			tvDistancia.setText(R.string.pais);
			skbConfDistancia.setProgress(56);
			distancia="250";
		}


		// Registered after the initial setProgress calls, so restoring the saved value does not
		// run this mapping.
		skbConfDistancia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Bar range 0..60. 0..50 means km, 51..55 means city ("150") and 56..60 means
				// country ("250"). For example, progress 58 passes both later checks and ends as
				// "250".
				if(progress<51)
				{
					tvDistancia.setText(Integer.toString(progress)+" Km");
					distancia=Integer.toString(progress);
				}
				if(progress>50)
				{tvDistancia.setText(R.string.ciudad);
				distancia="150";}
				if(progress>55)
				{tvDistancia.setText(R.string.pais);
				distancia="250";}
				
			}
		});


		///se establecen las edades
		tvEdadMin.setText(Integer.toString(eMin));
		tvEdadMax.setText(Integer.toString(eMax));


		//cajas de seleccion
		if(sp.getInt("bLikeMen", 0)!=0)
			cbHombre.setChecked(true);
		if(sp.getInt("bLikeWomen", 0)!=0)
			cbMujer.setChecked(true);
		if(sp.getInt("bLikeBoth", 0)!=0)
			cbAmbos.setChecked(true);

			
		btnGuardar.setOnClickListener(this);


		// The age bar is fixed to 18..80 and created in code rather than in the layout. Its thumbs
		// start at the stored ages.
		rskb=new RangeSeekBar<Integer>(18, 80, this);
		rskb.setSelectedValues(eMin, eMax);
		rskb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				tvEdadMin.setText(Integer.toString(minValue));
				tvEdadMax.setText(Integer.toString(maxValue));
				// eMin and eMax change only when the thumbs move; otherwise the values read from
				// preferences are saved back unchanged.
				eMin=minValue;
				eMax=maxValue;
			}
		});

		linearEdad.addView(rskb);

	}

	@Override
	public String getFrameTitle() {
		return getString(R.string.title_activity_conf_general);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor e=sp.edit();
		//edad
		e.putInt("ageMin", eMin);
		e.putInt("ageMax", eMax);
		//distancia
		e.putString("rangeKm", distancia);
		//le gusta
		if(cbHombre.isChecked()){
			e.putInt("bLikeMen", 1);
			e.putInt("bLikeWomen", 0);
			e.putInt("bLikeBoth", 0);
		}
		else if(cbMujer.isChecked()){
			e.putInt("bLikeMen", 0);
			e.putInt("bLikeWomen", 1);
			e.putInt("bLikeBoth", 0);
		}
		else if(cbAmbos.isChecked()){
			e.putInt("bLikeMen", 0);
			e.putInt("bLikeWomen", 0);
			e.putInt("bLikeBoth", 1);

		}
		// commit writes synchronously, so the preferences handed to NucleoConf already hold the
		// new values.
		e.commit();
		//Ponemos en el server
		NucleoConf nc=new NucleoConf(sp,this);
		try {
			nc.actualizarConf();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public Activity getChildActivity() {
		return ConfGeneralActivity.this;
	}



}
