package com.renvatec.plantillas;

import android.view.Display;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvatec.PreChatActivity;
import com.renvatec.R;
import com.renvatec.chat.Chat;
import com.renvatec.chat.ServicioChats;
import com.renvatec.server.Constantes;

import java.util.ArrayList;

/**
 * Clase para pintar las salas de chat en cada botón para acceder a ellas.
 * 	 
 */
public class PlantillaPreChat {

	/**
	 * Rebuilds the list from ServicioChats.salas on each call. linear is emptied first, and the
	 * rows are then added to activity.getLinear().
	 */
	public void crearPlantilla(PreChatActivity activity, LinearLayout linear){
		//Salas de chat abiertas
		ArrayList<Chat> salas = ServicioChats.salas;
		//La vista se limpia y se empieza a poblar
		linear.removeAllViews();
		if(salas.size()>0){			
			for(int i=0;i<salas.size();i++){
				//Formateamos para que dependiendo de la escala en dp al final nos quede 20 píxeles de pantalla
				//De esta forma no importa el tamaño de pantalla que tenga el terminal
				final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
				// 20 dp in pixels, for example 30 at a density of 1.5.
				int pixels = (int) (20 * scale + 0.5f);
				Display display = activity.getWindowManager().getDefaultDisplay();
		        display.getHeight();
		        int width = display.getWidth();
				//Añadimos un relleno
		        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
				LinearLayout linearRelleno = new LinearLayout(activity);
		        linearRelleno.setOrientation(LinearLayout.HORIZONTAL);
		        linearRelleno.setLayoutParams(params1);
		        linearRelleno.setBackgroundColor(activity.getResources().getColor(R.color.gris));
		        activity.getLinear().addView(linearRelleno);
				//Creamos la información del usuario
				Chat c = salas.get(i);
				//Sala de chat
				LinearLayout linearSala = new LinearLayout(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearSala.setLayoutParams(params);
				linearSala.setOrientation(LinearLayout.HORIZONTAL);
				linearSala.setWeightSum(100);
				//Guardamos el objeto a recuperar cuando lo clique el usuario
				linearSala.setTag(c);
				linearSala.setOnClickListener(activity.manageClick);
				//Si el remoto no está conectado se pone el fondo gris
				rellenarPlantilla(activity, linearSala, c, width, pixels);
				activity.getLinear().addView(linearSala); 
			}
		}else{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
			int pixels = (int) (20 * scale + 0.5f);
			params.setMargins(pixels, pixels, pixels, pixels);
			Button btn = new Button(activity);
			btn.setLayoutParams(params);
			
			btn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.loginform));
			btn.setText(activity.getResources().getString(R.string.emp_chat));
			btn.setTextColor(activity.getResources().getColor(R.color.blanco));
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(activity.manageClick);	
			// Id 1 is set on this button, while the room rows that share the same listener get no
			// id here.
			btn.setId(1);
			activity.getLinear().addView(btn);		 
		}
	}
	
	public void rellenarPlantilla(PreChatActivity activity, LinearLayout linear,Chat c, int width, int pixels){
		// Rooms whose remote user is not online get a grey background.
		if(!c.isOnline())
			linear.setBackgroundColor(activity.getResources().getColor(R.color.gris));
		// The photo is a square of 15% of the width, 108 pixels on a 720-pixel screen, with
		// margins of pixels/4 (30/4 = 7).
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(width*0.15), (int)(width*0.15));
		params1.setMargins(pixels/4, pixels/4, pixels/4, pixels/4);
		//Componente imagen Para el perfil principal
		ImageView img = new ImageView(activity);	 				
		img.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.nofoto_h));
		img.setTag(img.getDrawable());
		img.setLayoutParams(params1);		
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		//Añadimos la vista con la foto
		ImageLoader.getInstance()
		.displayImage(Constantes.SERVER_URL+"/"+"upload/users/albums/"+c.getPicProfileRemoto(), img); 
		linear.addView(img);
		//Componente de texto
		TextView tv = new TextView(activity);			
		// The unread count is appended right after the online-state text with no separator, so a
		// count of 3 shows as the state followed by "3".
		tv.setText(c.getAliasRemoto() + " - "+ activity.getString(c.getOnlineRemotoAsResourceString())+c.getUnreadMessages());
		tv.setTextColor(activity.getResources().getColor(R.color.blanco));
		tv.setTextSize(20);
		// With the text at 80% of the width, the photo at 15% and four margins, a 720-pixel row
		// takes 576 + 108 + 28 = 712 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(width*0.8), (int)(width*0.15));
		params.setMargins(pixels/4, pixels/4, pixels/4, pixels/4);
		tv.setLayoutParams(params);
		linear.addView(tv);
	}
}
