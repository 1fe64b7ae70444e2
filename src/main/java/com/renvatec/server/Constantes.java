package com.renvatec.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renvatec.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Direcciones, listas de opciones y utilidades comunes de la aplicación.
 */
public class Constantes {

	/**
	 * Dirección del servidor, sin barra final (las rutas de ServerUtilities empiezan por "/").
	 * Las fotos están en SERVER_URL + "/upload/users/albums/" + ruta.
	 */
	public static String SERVER_URL = System.getProperty("renvatec.server_url", "http://127.0.0.1:8585");

	/** Servicio de localización por IP (HiloGeoposicion); responde latitude y longitude. */
	public static String IP_LOCATION_URL = System.getProperty("renvatec.ip_location_url", "http://freegeoip.net/json/");

	/** Búsqueda del lugar más cercano (HiloGeoposicion), sin parámetros: se añaden ?lat=..&lng=... */
	public static String PLACE_LOOKUP_URL = System.getProperty("renvatec.place_lookup_url",
			"http://api.geonames.org/findNearbyPlaceNameJSON");

	/** Dirección del servidor de chat (socket.io) que usa ServicioChats. */
	public static String CHAT_URL = System.getProperty("renvatec.chat_url", "http://www.chatserver.example:5850");

	private static final int TIMEOUT_CONEXION = 15000;
	private static final int TIMEOUT_LECTURA = 30000;

	// Listas de opciones de la información personal. Cada opción es un mapa con "id" (lo que se
	// envía al servidor) y "val" (lo que se muestra). Empiezan con unos valores por defecto y
	// cargarTextos(context, 22) las sustituye por las del servidor.
	public static ArrayList<HashMap<String, String>> opt_pareja = opciones(
			"Soltero/a", "En pareja", "Casado/a", "Divorciado/a", "Viudo/a");
	public static ArrayList<HashMap<String, String>> opt_altura = opciones(
			"Menos de 1,60 m", "1,60 - 1,70 m", "1,70 - 1,80 m", "1,80 - 1,90 m", "Más de 1,90 m");
	public static ArrayList<HashMap<String, String>> opt_peso = opciones(
			"Menos de 50 kg", "50 - 65 kg", "65 - 80 kg", "80 - 95 kg", "Más de 95 kg");
	public static ArrayList<HashMap<String, String>> opt_complexion = opciones(
			"Delgada", "Normal", "Atlética", "Robusta");
	public static ArrayList<HashMap<String, String>> opt_pelo = opciones(
			"Moreno", "Castaño", "Rubio", "Pelirrojo", "Canoso");
	public static ArrayList<HashMap<String, String>> opt_ojos = opciones(
			"Marrones", "Negros", "Azules", "Verdes", "Grises");
	public static ArrayList<HashMap<String, String>> opt_personalidad = opciones(
			"Extrovertida", "Introvertida", "Tranquila", "Aventurera");
	public static ArrayList<HashMap<String, String>> opt_vivienda = opciones(
			"Solo/a", "Con mi familia", "Con amigos", "Con mi pareja");
	public static ArrayList<HashMap<String, String>> opt_hijos = opciones(
			"No tengo", "Tengo", "Quiero tener", "No quiero tener");
	public static ArrayList<HashMap<String, String>> opt_tabaco = opciones(
			"No fumo", "Fumo ocasionalmente", "Fumo");
	public static ArrayList<HashMap<String, String>> opt_bebida = opciones(
			"No bebo", "Bebo ocasionalmente", "Bebo");
	public static ArrayList<HashMap<String, String>> opt_educacion = opciones(
			"Primaria", "Secundaria", "Formación profesional", "Universitaria");

	/**
	 * Crea una lista de opciones con ids "1", "2", ... en el orden dado.
	 */
	private static ArrayList<HashMap<String, String>> opciones(String... valores) {
		ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < valores.length; i++) {
			HashMap<String, String> opcion = new HashMap<String, String>();
			opcion.put("id", Integer.toString(i + 1));
			opcion.put("val", valores[i]);
			lista.add(opcion);
		}
		return lista;
	}

	/**
	 * Envia una petición al servidor y devuelve su respuesta como JSON. Con pairs se hace un POST
	 * de formulario (UTF-8, application/x-www-form-urlencoded); con pairs null, un GET.
	 * 
	 * @return JSONObject respuesta del servidor, o null si la respuesta llega vacía.
	 * @throws IOException
	 *             si falla la conexión o el servidor responde con un error HTTP.
	 * @throws JSONException
	 *             si la respuesta no es un objeto JSON.
	 */
	public static JSONObject llamada(String url, ArrayList<BasicNameValuePair> pairs)
			throws ClientProtocolException, IOException, JSONException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT_CONEXION);
			con.setReadTimeout(TIMEOUT_LECTURA);
			con.setUseCaches(false);
			con.setRequestProperty("Accept", "application/json");

			if (pairs != null) {
				// Cuerpo del formulario: nombre=valor unidos por "&".
				StringBuilder sb = new StringBuilder();
				for (BasicNameValuePair par : pairs) {
					if (sb.length() > 0)
						sb.append('&');
					sb.append(URLEncoder.encode(par.getName(), "UTF-8"));
					sb.append('=');
					if (par.getValue() != null)
						sb.append(URLEncoder.encode(par.getValue(), "UTF-8"));
				}
				byte[] cuerpo = sb.toString().getBytes("UTF-8");

				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				con.setFixedLengthStreamingMode(cuerpo.length);
				OutputStream os = con.getOutputStream();
				try {
					os.write(cuerpo);
				} finally {
					os.close();
				}
			} else {
				con.setRequestMethod("GET");
			}

			// getInputStream lanza IOException cuando el código HTTP es de error.
			InputStream is = con.getInputStream();
			String respuesta;
			try {
				respuesta = leer(is);
			} finally {
				is.close();
			}

			// Quita la marca BOM que a veces dejan los scripts PHP.
			if (respuesta.startsWith("\uFEFF"))
				respuesta = respuesta.substring(1);
			respuesta = respuesta.trim();
			if (respuesta.length() == 0)
				return null;

			return new JSONObject(respuesta);
		} finally {
			con.disconnect();
		}
	}

	private static String leer(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copiar(is, bos);
		return new String(bos.toByteArray(), "UTF-8");
	}

	private static void copiar(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int leidos;
		while ((leidos = is.read(buffer)) != -1) {
			os.write(buffer, 0, leidos);
		}
	}

	/**
	 * Carga del servidor (loadTxtMobile) los textos de una sección.
	 * 
	 * Petición: json = {"wadid": ..., "lang": ..., "seccion": seccion}.
	 * 
	 * Respuesta de la sección 4: un objeto plano de etiquetas, p. ej.
	 * {"titleAltura": "Altura:", "titlePeso": "Peso:", "titleComplexion": "Complexión:",
	 * "titleColorPelo": "Pelo:", "titleColorOjos": "Ojos:"}.
	 * 
	 * Respuesta de la sección 22: para cada lista de opciones, un array de {id, val}, p. ej.
	 * {"opt_pareja": [{"id": "1", "val": "Soltero/a"}, ...], "opt_altura": [...], ...} con las
	 * claves opt_pareja, opt_altura, opt_peso, opt_complexion, opt_pelo, opt_ojos,
	 * opt_personalidad, opt_vivienda, opt_hijos, opt_tabaco, opt_bebida y opt_educacion. Las
	 * listas que falten o lleguen vacías conservan sus valores actuales.
	 * 
	 * @return JSONObject respuesta del servidor, o null si la petición falla.
	 */
	public static JSONObject cargarTextos(Context context, int seccion) {
		JSONObject respuesta = null;
		try {
			SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
			JSONObject json = new JSONObject();
			json.put("wadid", sp.getString("wadid", null));
			json.put("lang", sp.getString("lang", null));
			json.put("seccion", seccion);

			respuesta = ServerUtilities.cargarTextos(json);

			if (respuesta != null && seccion == 22) {
				// Se sustituyen las listas (no se modifican) para no cambiar los datos de los
				// adaptadores que ya las estén usando.
				opt_pareja = leerOpciones(respuesta, "opt_pareja", opt_pareja);
				opt_altura = leerOpciones(respuesta, "opt_altura", opt_altura);
				opt_peso = leerOpciones(respuesta, "opt_peso", opt_peso);
				opt_complexion = leerOpciones(respuesta, "opt_complexion", opt_complexion);
				opt_pelo = leerOpciones(respuesta, "opt_pelo", opt_pelo);
				opt_ojos = leerOpciones(respuesta, "opt_ojos", opt_ojos);
				opt_personalidad = leerOpciones(respuesta, "opt_personalidad", opt_personalidad);
				opt_vivienda = leerOpciones(respuesta, "opt_vivienda", opt_vivienda);
				opt_hijos = leerOpciones(respuesta, "opt_hijos", opt_hijos);
				opt_tabaco = leerOpciones(respuesta, "opt_tabaco", opt_tabaco);
				opt_bebida = leerOpciones(respuesta, "opt_bebida", opt_bebida);
				opt_educacion = leerOpciones(respuesta, "opt_educacion", opt_educacion);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respuesta;
	}

	/**
	 * Lee el array "nombre" de la respuesta como lista de opciones. Si no existe o no tiene
	 * ninguna opción válida devuelve la lista actual.
	 */
	private static ArrayList<HashMap<String, String>> leerOpciones(JSONObject respuesta,
			String nombre, ArrayList<HashMap<String, String>> actual) {
		JSONArray array = respuesta.optJSONArray(nombre);
		if (array == null)
			return actual;
		ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null || !item.has("id") || !item.has("val"))
				continue;
			HashMap<String, String> opcion = new HashMap<String, String>();
			opcion.put("id", item.optString("id"));
			opcion.put("val", item.optString("val"));
			lista.add(opcion);
		}
		return (lista.size() > 0) ? lista : actual;
	}

	/**
	 * Devuelve la posición de la opción cuyo "val" es el texto mostrado, o 0 (la primera) si no
	 * hay ninguna.
	 */
	public static int posicionSeleccion(ArrayList<HashMap<String, String>> lista, String texto) {
		if (lista != null && texto != null) {
			for (int i = 0; i < lista.size(); i++) {
				if (texto.equals(lista.get(i).get("val")))
					return i;
			}
		}
		return 0;
	}

	/**
	 * Une las partes con el separador dado, p. ej. implode(", ", {"a", "b"}) da "a, b".
	 */
	public static String implode(String separador, String[] partes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < partes.length; i++) {
			if (i > 0)
				sb.append(separador);
			sb.append(partes[i]);
		}
		return sb.toString();
	}

	/**
	 * Resultado de elegir una imagen: requestCode 1 es la cámara (el fichero de json.opt("uri")),
	 * 2 y 3 una imagen de la galería (data.getData(), que se copia a un fichero local). La imagen
	 * se sube por FTP con FTPUploader; json es el álbum de destino (url_folder, id_folder...).
	 */
	public static void onActivityResultImagenes(int requestCode, int resultCode, Intent data,
			Activity activity, JSONObject json) {
		if (resultCode != Activity.RESULT_OK)
			return;

		File fichero = null;
		String extension = "jpg";
		try {
			switch (requestCode) {
			case 1:
				Object uri = json.opt("uri");
				if (uri instanceof Uri && ((Uri) uri).getPath() != null) {
					fichero = new File(((Uri) uri).getPath());
					String nombre = fichero.getName();
					if (nombre.lastIndexOf('.') > 0)
						extension = nombre.substring(nombre.lastIndexOf('.') + 1);
				}
				break;
			case 2:
			case 3:
				if (data != null && data.getData() != null) {
					Uri uriDatos = data.getData();
					String tipo = activity.getContentResolver().getType(uriDatos);
					if (tipo != null) {
						String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(tipo);
						if (ext != null)
							extension = ext;
					}
					fichero = copiarImagen(activity, uriDatos, extension);
				}
				break;
			default:
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			fichero = null;
		}

		if (fichero == null || !fichero.exists()) {
			Toast.makeText(activity, R.string.foto_no_subida, Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle b = new Bundle();
		b.putString("ruta_local", fichero.getAbsolutePath());
		b.putLong("offset", 0L);
		b.putString("json", json.toString());
		// Nombre único en el servidor, conservando la extensión.
		b.putString("ruta_remota", System.currentTimeMillis() + "." + extension);

		new FTPUploader(activity).execute(b);
	}

	/**
	 * Copia el contenido elegido a un fichero de la caché de la aplicación.
	 */
	private static File copiarImagen(Activity activity, Uri uri, String extension)
			throws IOException {
		InputStream is = activity.getContentResolver().openInputStream(uri);
		if (is == null)
			return null;
		File fichero = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + "."
				+ extension);
		OutputStream os = new FileOutputStream(fichero);
		try {
			copiar(is, os);
		} finally {
			os.close();
			is.close();
		}
		return fichero;
	}
}
