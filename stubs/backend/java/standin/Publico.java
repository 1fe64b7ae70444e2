/*
 * Stand-in for the app's PHP backend: publicactions.php (no session): logarsemobile,
 * registermobile, registermobilefb, checkFBLogin, searchCity, rempass, loadTxtMobile.
 */
package standin;

import java.time.LocalDate;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Backend.Peticion;
import standin.Store.User;

final class Publico {

	private static final String S = "publicactions.php";

	private Publico() {
	}

	static void registrar() {
		Backend.op(S, "logarsemobile", p -> {
			User u = Backend.store().porEmail(p.s("user"));
			if (u == null || !u.pass.equals(p.s("pass")))
				return Backend.error(1, "Usuario o contraseña incorrectos");
			return Backend.codigo(2).put("wadid", u.wadid).put("lang", u.lang);
		});
		Backend.op(S, "registermobile", Publico::registrar);
		Backend.op(S, "registermobilefb", Publico::registrar);
		Backend.op(S, "checkFBLogin", p -> {
			User u = p.s("fbid").isEmpty() ? null : Backend.store().porFacebook(p.s("fbid"));
			return new JSONObject().put("wadid", u == null ? "0" : u.wadid).put("lang",
					u == null ? "1" : u.lang);
		});
		Backend.op(S, "searchCity", Publico::searchCity);
		Backend.op(S, "rempass", p -> {
			User u = Backend.store().porEmail(p.s("email"));
			if (u == null)
				return Backend.error(1, "No hay ninguna cuenta con ese correo");
			// This stub only stores a random token in recordatorios under the account's e-mail and
			// sends no mail, although the code 2 reply says one was sent.
			Backend.store().recordatorios.put(u.email, UUID.randomUUID().toString());
			return Backend.error(2, "Te hemos enviado un correo para recuperar la contraseña");
		});
		Backend.op(S, "loadTxtMobile", p -> {
			int seccion = p.i("seccion", 0);
			if (seccion == 4)
				return Textos.etiquetas();
			if (seccion == 22)
				return Textos.opciones();
			JSONObject todo = Textos.opciones();
			JSONObject e = Textos.etiquetas();
			for (java.util.Iterator<String> k = e.keys(); k.hasNext();) {
				String n = k.next();
				todo.put(n, e.get(n));
			}
			return todo;
		});
	}

	/** {city} -> data [{name, adminName1, countryName, timezone, geonameid, lat, lng}]. */
	static JSONObject searchCity(Peticion p) throws JSONException {
		JSONArray data = new JSONArray();
		for (Geo.Ciudad c : Geo.buscar(p.s("city")))
			data.put(c.json());
		return Backend.codigo(2).put("data", data);
	}

	/**
	 * registermobile / registermobilefb: codigo "2" + wadid + lang, or "1" (data missing or wrong,
	 * under 18) / "3" (e-mail already registered) + mensaje.
	 */
	private static JSONObject registrar(Peticion p) throws JSONException {
		Store st = Backend.store();
		String alias = p.s("alias"), email = p.s("email"), pass = p.s("pass");
		if (alias.isEmpty() || !email.contains("@") || pass.isEmpty())
			return Backend.error("1", "Faltan datos");
		if (st.porEmail(email) != null)
			return Backend.error("3", "Ese correo ya está registrado");
		LocalDate fecha;
		try {
			fecha = LocalDate.of(p.i("ano", -1), p.i("mes", -1), p.i("dia", -1));
		} catch (RuntimeException e) {
			return Backend.error("1", "Fecha de nacimiento no válida");
		}
		if (fecha.plusYears(18).isAfter(LocalDate.now()))
			return Backend.error("1", "Hay que ser mayor de edad");
		int genero = p.i("genero", -1), preferencia = p.i("preferencia", -1);
		if (genero < 0 || genero > 1 || preferencia < 0 || preferencia > 2)
			return Backend.error("1", "Sexo o preferencia no válidos");
		Geo.Ciudad ciudad = Geo.ciudad(p.s("geonameid"));
		if (ciudad == null)
			return Backend.error("1", "Lugar de nacimiento desconocido");
		String fb = p.s("facebook_id");
		if (!fb.isEmpty() && st.porFacebook(fb) != null)
			return Backend.error("3", "Esa cuenta de Facebook ya está registrada");

		User u = st.nuevoUsuario();
		u.alias = alias;
		u.email = email;
		u.pass = pass;
		u.nacimiento = fecha;
		u.minutosNacimiento = minutos(p.s("hora"));
		u.utc = p.s("utc").isEmpty() ? ciudad.utc : p.s("utc");
		u.utcMinutos = Geo.offsetMinutos(u.utc);
		u.ciudadNacimiento = ciudad.geonameid;
		u.sexo = genero;
		// preferencia: "0" mujer, "1" hombre, "2" ambos.
		u.gustanMujeres = preferencia != 1;
		u.gustanHombres = preferencia != 0;
		u.facebookId = fb.isEmpty() ? null : fb;
		u.pictureUrl = p.s("picture_url");
		// Until the user sets a location, it is the birth place.
		Perfiles.ubicar(u, ciudad.lat, ciudad.lng, ciudad.localidad());
		return Backend.codigo("2").put("wadid", u.wadid).put("lang", u.lang);
	}

	/** "H:MM" -> minutes after midnight; an empty or odd time counts as 12:00. */
	private static int minutos(String hora) {
		try {
			String[] hm = hora.split(":");
			int h = Integer.parseInt(hm[0].trim()), m = Integer.parseInt(hm[1].trim());
			if (h >= 0 && h < 24 && m >= 0 && m < 60)
				return h * 60 + m;
		} catch (RuntimeException e) {
		}
		return 12 * 60;
	}
}
