package com.renvatec.server;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers, one per server action. Each one builds form pairs and hands them to
 * Constantes.llamada. The whole request object is serialized under "json", and the action name
 * usually goes under "op". None of them catch anything: network, protocol and JSON errors reach
 * the caller. A null argument fails with NullPointerException at json.toString() before any
 * request is sent.
 */
public final class ServerUtilities {

	/**
	 * Read once when the class loads. Every path below begins with a slash, so a trailing slash
	 * here would produce a doubled one in each URL.
	 */
	private static final String SERVER_URL = Constantes.SERVER_URL;

	/**
	 * Login en el servidor.
	 * 
	 * @param json
	 *            datos a enviar en la petición.
	 * @return JSONObject respuesta del servidor.
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static JSONObject login(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// The action name travels twice, in the query string and as the "op" form field. If it
		// changes, keep both in step.
		String serverUrl = SERVER_URL + "/publicactions.php?op=logarsemobile";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// toString() takes a snapshot, so changes made to json after this line do not reach the
		// request.
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		nameValuePairs.add(new BasicNameValuePair("op", "logarsemobile"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	/**
	 * Registra en el servidor al usuario.
	 * 
	 * @param json
	 *            datos a enviar en la petición.
	 * @param op
	 *            operación a realizar en el servidor.
	 * @return JSONObject respuesta del servidor.
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public static JSONObject register(JSONObject json, String op)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/publicactions.php?op=" + op;
		// Datos a adjuntar a la petición.

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		// op goes into the URL exactly as given, so it should hold only characters that are legal
		// in a query string. The same value is also sent as the "op" form field.
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", op));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject traerafinidad(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/pri_users_compatibily.php";

		// The action name is written into the caller's object, replacing any "op" it already held,
		// and the caller still sees it after the call. It has to go in before the serialization
		// below, because this request has no separate "op" field and the server only finds the
		// action inside json.
		json.put("op", "getUserMoreAffinityMobile");
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject cargarperfil(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "getMainData"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject cargarmenu(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_user.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "userinfo"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject mensajes(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_messages.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// No "op" field is sent, so the action the server takes can only come from the contents of
		// json.
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		// Envia la petición al servidor.

		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject editar(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "setMainDataCampo"));

		// Envia la petición al servidor.

		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	/**
	 * pri_galeria.php is shared by the album, photo, privacy, rotation and permission calls. The
	 * "op" value alone selects the action, so a wrong op here runs a different gallery operation.
	 */
	public static JSONObject crearalbum(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "AddAlbum"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject agregarfavorito(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_generales.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		// Uses the caller's "op" when present and "opFav" otherwise, so one method covers more
		// than one favourite action. The fallback applies only to this form field; json is sent
		// unchanged.
		nameValuePairs.add(new BasicNameValuePair("op", json.optString("op",
				"opFav")));

		return Constantes.llamada(serverUrl, nameValuePairs);

	}

	public static JSONObject traerfavoritos(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/pri_fav.php";

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "getfav"));

		return Constantes.llamada(serverUrl, nameValuePairs);

	}

	public static JSONObject startchat(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/pri_chat.php";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "addUserChat"));

		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject agregarfoto(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// Coge la URL del servidor.

		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "addFTPPhoto"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject eliminarfoto(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.

		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "DelPhoto"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject recargarFotos(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "ViewPictures"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject eliminarAlbum(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "DelAlbum"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject recuperarMainData(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_generales.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "mainData"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject cargarVisitas(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_vis.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "getvis"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	/**
	 * This uses the same script as traerfavoritos; only the op differs ("getfavseg" instead of
	 * "getfav").
	 */
	public static JSONObject cargarMarcFav(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_fav.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "getfavseg"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject cargarTextos(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/publicactions.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "loadTxtMobile"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject agregarfotoperfil(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.

		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "addFTPPhotoPerfil"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	/**
	 * pri_profile.php serves many calls in this class. Here the caller chooses which one through
	 * json's "op".
	 */
	public static JSONObject llamadasAficcion(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		// getString requires "op" in json. Without it a JSONException is thrown and nothing is
		// sent. The action therefore comes from the caller and also travels inside the serialized
		// json.
		nameValuePairs.add(new BasicNameValuePair("op", json.getString("op")));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject buscarHobbies(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "findHobbieMobile"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject guardarGeoposicion(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "aplilocmobile"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject buscarEncuentros(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.

		String serverUrl = SERVER_URL + "/pri_encuentros.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		// Every getString here throws JSONException if its key is missing. All ten fields are
		// therefore required, and one missing field aborts the call before anything is sent. Each
		// value goes both as its own form field and again inside the "json" field.
		nameValuePairs.add(new BasicNameValuePair("age_max", json
				.getString("age_max")));
		nameValuePairs.add(new BasicNameValuePair("age_min", json
				.getString("age_min")));
		nameValuePairs.add(new BasicNameValuePair("distance", json
				.getString("distance")));
		nameValuePairs
				.add(new BasicNameValuePair("wadid", json.getString("wadid")));
		nameValuePairs.add(new BasicNameValuePair("find_latitude", json
				.getString("find_latitude")));
		nameValuePairs.add(new BasicNameValuePair("find_longitude", json
				.getString("find_longitude")));
		nameValuePairs.add(new BasicNameValuePair("level_affinity", json
				.getString("level_affinity")));
		nameValuePairs.add(new BasicNameValuePair("name_user", json
				.getString("name_user")));
		nameValuePairs
				.add(new BasicNameValuePair("sex", json.getString("sex")));
		nameValuePairs.add(new BasicNameValuePair("type_affinity", json
				.getString("type_affinity")));
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "getUser"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject cercadeti(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_users.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "getUsersNear"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject rpassword(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/publicactions.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// Only "json" is sent to the public script. As with the other calls that have no op field,
		// the action must be named inside json.
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject marcarIPrivada(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "setprivacy"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject rotarImagen(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "rotarFoto"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject significado(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		// This sends exactly the same request as cargarperfil: the same script with "getMainData".
		nameValuePairs.add(new BasicNameValuePair("op", "getMainData"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject guardarConf(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_config.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", json.getString("op")));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject buscarCiudad(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_profile.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "locamuni"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject setPermissions(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_galeria.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "setPermissions"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject textospremium(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_wadies.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		// textospremium and calcularafinidad build identical requests to the same script, with no
		// "op" field. The server can tell them apart only by what the caller puts in json.
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject calcularafinidad(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {
		// Coge la URL del servidor.
		String serverUrl = SERVER_URL + "/pri_wadies.php";
		// Datos a adjuntar a la petición.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject registrarGCM(JSONObject json)
			throws ClientProtocolException, IOException, JSONException {

		String serverUrl = SERVER_URL + "/pri_profile.php";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", "setGCM"));

		// Envia la petición al servidor.
		return Constantes.llamada(serverUrl, nameValuePairs);

	}

	public static JSONObject borrarVisita(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		// This uses the same script as cargarVisitas, but here the op comes from the caller rather
		// than being fixed.
		String serverUrl = SERVER_URL + "/pri_vis.php";

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		// Both "fk" and "op" must be in json, or getString throws before any request is made. Each
		// is sent as its own form field and again inside json.
		nameValuePairs.add(new BasicNameValuePair("fk", json.getString("fk")));
		nameValuePairs.add(new BasicNameValuePair("op", json.getString("op")));

		return Constantes.llamada(serverUrl, nameValuePairs);

	}

	public static JSONObject buscarCiudadPublic(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/publicactions.php";
		// Set before both reads below, so the "op" form field and the op inside json always match.
		// The caller's object keeps "searchCity" afterwards, replacing any earlier value.
		json.put("op", "searchCity");

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
		nameValuePairs.add(new BasicNameValuePair("op", json.getString("op")));

		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject comprobarLoginFB(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/publicactions.php";
		// Same pattern as buscarCiudadPublic, with "checkFBLogin": the caller's object is changed,
		// and both copies of op agree.
		json.put("op", "checkFBLogin");

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		nameValuePairs.add(new BasicNameValuePair("op", json.getString("op")));

		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject guardarCiudad(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/pri_profile.php";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		// Here "op" is added before "json", the reverse of most methods. The form body lists the
		// pairs in list order.
		nameValuePairs.add(new BasicNameValuePair("op", "apliloc"));
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		return Constantes.llamada(serverUrl, nameValuePairs);
	}

	public static JSONObject guardarSocket(JSONObject json)
			throws JSONException, ClientProtocolException, IOException {
		String serverUrl = SERVER_URL + "/pri_profile.php";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("op", "saveSocket"));
		nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

		return Constantes.llamada(serverUrl, nameValuePairs);
	}
}
