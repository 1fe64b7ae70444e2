package com.renvatec.util;

import java.security.SecureRandom;
import java.util.Random;

public class FacebookUtils {

	/**
	 * Obtiene si el sexo de un objeto es masculino o femenino
	 * @param sex de 'user' en formato JSON
	 * @return '0' si es masculino y '1' si es femenino
	 */
	public static String getGender(Object sex) {
        //Sexos: Male ---> 0, Female ---> 1
        return ((sex.toString().equalsIgnoreCase("MALE"))) ? "0" : "1";
    }
	
	/**
	 * Obtiene el sexo preferido, el opuesto al indicado
	 * @param sex el sexo en formato '0'=masculino o '1'=femenino
	 * @return en los códigos de preferencia: '0' (mujeres) si sex es '0', y '1' (hombres) en otro caso
	 */
	public static String getPreference(String sex) {
       // Any value other than "0", including an empty one, maps to "1". A null sex throws.
       return (sex.equalsIgnoreCase("0"))? "0" : "1";
	}	
	
	/**
	 * Genera una contraseña aleatoria de 8 caracteres.
	 * @return String contraseña
	 */
	public static String generatePassword(){
		String chars = "abcdefghijkmnopqrstuvwxyz023456789";
		String pass = "";
		Random r = new SecureRandom();
		for (int i = 0 ; i < 8; i ++){
			int posicion_aleatoria = Math.abs(r.nextInt()) % 32;
			pass += chars.substring(posicion_aleatoria, posicion_aleatoria + 1);
		}
		
		return pass;
	}
	
	/**
	 * Obtener UTC en formato [+-]hh00
	 * @param timezone desplazamiento en horas
	 * @return String UTC, o "+0200" si no se puede leer timezone
	 */
	public static String getUTC(Object timezone){
		String utc = "+0200";
		
		// A null or unparsable timezone, such as "5.5", keeps the "+0200" default.
		try{
			int timezone_int = Integer.parseInt(timezone.toString());
			String signo = (timezone_int < 0) ? "-" : "+";
			// Pads the hours to two digits, e.g. -5 gives "-0500" and 10 gives "+1000". Only whole
			// hours are supported.
			String timezone_string = (Math.abs(timezone_int) < 10) ? "0" + Math.abs(timezone_int) : "" + Math.abs(timezone_int);
			utc = signo + timezone_string + "00";
		}catch (Exception e){			
		}
				
		return utc;
	}
}
