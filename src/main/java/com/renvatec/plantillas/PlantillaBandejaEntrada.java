package com.renvatec.plantillas;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.MensajeActivity;
import com.renvatec.R;
import com.renvatec.server.Constantes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para rellenar la bandeja de entrada de la aplicación con el resultado de una respuesta del servidor
 */
public class PlantillaBandejaEntrada {
	
	/**
	 * This field is shared by all calls and is overwritten with the current display width each
	 * time mensajeBandeja runs.
	 */
	private static int screenWidth;
	
	public static void rellenarBandejaEntrada(JSONArray mensajes, MensajeActivity activity){
		//Conversor de dp a píxeles de android
		final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
		// 20 dp converted to pixels and rounded to the nearest value: at a density of 1.5,
		// 20*1.5+0.5 = 30.5, which gives 30.
		int pixels = (int) (20 * scale + 0.5f);
		
        Display display = activity.getWindowManager().getDefaultDisplay();
        
        // The height is passed down so that photo sizes follow the screen.
        int height = display.getHeight();
        display.getWidth();
		
		JSONObject mensaje;
		// A message that cannot be read as an object is logged and skipped, and the rest are still
		// added.
		for(int i=0;i<mensajes.length();i++){
			try {
				mensaje = mensajes.getJSONObject(i);
				//Añadimos cada mensaje a la bandeja
				mensajeBandeja(mensaje,activity,pixels,height);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Método que añade a la bandeja una vista con los datos de un mensaje
	 */
	public static void mensajeBandeja(JSONObject mensaje,MensajeActivity activity,int pixels, int height){
  		//Parámetros para crear la vista entera
  		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  		//Establecemos margenes para separar unos de otros
  		params1.setMargins(pixels, pixels/2, 0, 0);
  		//Layout padre
  		LinearLayout mensajeB =  new LinearLayout(activity);
  		mensajeB.setOrientation(LinearLayout.HORIZONTAL);
  		mensajeB.setLayoutParams(params1);
  		mensajeB.setWeightSum(100);
  		mensajeB.setOnClickListener(activity.manageClick);
  		
  		//Establecemos los parámetros para crear la foto del perfil
  		LinearLayout.LayoutParams lpFoto;
  		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        //Establecemos los parámetros del borde que envuelve a la imagen
        lpFoto = new LinearLayout.LayoutParams(0,height/7,30);
        //Tamaño de la foto en el objeto
        LinearLayout.LayoutParams lpImagen = new LinearLayout.LayoutParams((int)(screenWidth*0.22),(int)(screenWidth*0.22));       
        //Componente imagen
  		ImageView img = new ImageView(activity);
  		img.setLayoutParams(lpImagen);
  		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
  		//Añadimos la foto
  		mensajeB.addView(img);
  		
  		//Layout para los datos del usuario
  		LinearLayout datos = new LinearLayout(activity);
  		datos.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		datos.setLayoutParams(params3);		

		//Creamos una fila para poner el alias del remitente
        LinearLayout datos1 = new LinearLayout(activity);
        datos1.setOrientation(LinearLayout.HORIZONTAL);
        datos1.setWeightSum(100);

		LinearLayout linearNombre = new LinearLayout(activity);		
		linearNombre.setOrientation(LinearLayout.HORIZONTAL);
		//Creamos el alias del usuario en marquesina por si es muy largo
		 TextView nombre = new TextView(activity);
		 // A marquee only scrolls while the view is selected, hence setSelected(true). A limit of
		 // -1 repeats the scroll without end.
		 nombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		 nombre.setMarqueeRepeatLimit(-1);
		 nombre.setSingleLine(true);
		 nombre.setSelected(true);
		 nombre.setTextSize(22);
		 nombre.setTypeface(null, Typeface.BOLD);		
        datos1.addView(nombre);
        
        
        LinearLayout datos2 = new LinearLayout(activity);
  		datos2.setOrientation(LinearLayout.HORIZONTAL);
        
  		//Componente fecha
  		TextView tvFecha = new TextView(activity);
        tvFecha.setTextSize(14);
     
		
        datos2.addView(tvFecha);
		datos.addView(datos1);
		datos.addView(datos2);
		
		//Añadimos los datos
		mensajeB.addView(datos);		
		
		// If alias, dSend, rutaFoto or bRead is missing, the remaining steps are skipped, but the
		// row is still added to the inbox below.
		try{
			  nombre.setText(mensaje.getString("alias") + ": ");
	  		  tvFecha.setText(mensaje.getString("dSend"));
	  		
	  		  // The whole message is kept on the row so the click listener can read it.
	  		  mensajeB.setTag(mensaje);	  		  		 
	  		  
	  		  img.setTag(R.id.tag_1,img.getDrawable());
	  		  img.setTag(R.id.tag_2, mensaje.getString("rutaFoto"));
	  		  img.setTag(R.id.tag_3, false);
	  		  
	  		  String rutaFoto = mensaje.getString("rutaFoto");
	  		  String carpetaAlbumes = "upload/users/albums/";
	  		  // Every "upload/users/albums/" is removed and the prefix is added once, so
	  		  // "upload/users/albums/a.jpg" and "a.jpg" both load
	  		  // SERVER_URL/upload/users/albums/a.jpg.
	  		  rutaFoto = rutaFoto.replace(carpetaAlbumes, "");
	  		  
	  		  ImageLoader.getInstance()
	  		  .displayImage(Constantes.SERVER_URL+"/"+"upload/users/albums/"+rutaFoto, img);
	  		  	
	  		  //Comprobamos si está leído
	  		  TextView tvLeido = new TextView(activity);
	  		  if(mensaje.getInt("bRead")==1) tvLeido.setText(R.string.leido);
	  		  else tvLeido.setText(R.string.noleido);
	  		  // The read state becomes a third line under the name and date.
	  		  datos.addView(tvLeido);
	  		  
	  	}catch(JSONException e){
	  		e.printStackTrace();
	  	}	  
		activity.getBandeja().addView(mensajeB);
	}
}
