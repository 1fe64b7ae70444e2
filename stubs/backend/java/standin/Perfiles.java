/*
 * Stand-in for the app's PHP backend: profiles and people lists. pri_profile.php, pri_user.php,
 * pri_users_compatibily.php, pri_users.php, pri_encuentros.php and pri_wadies.php, plus the row
 * shapes the other lists share.
 */
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Backend.Peticion;
import standin.Store.Album;
import standin.Store.Foto;
import standin.Store.User;

final class Perfiles {

	private static final int POR_PAGINA = 10;

	private Perfiles() {
	}

	static void registrar() {
		Backend.op("pri_profile.php", "getMainData", Perfiles::getMainData);
		Backend.op("pri_user.php", "userinfo", p -> perfil(p.yo, p.yo));
		Backend.op("pri_profile.php", "setMainDataCampo", Perfiles::setMainDataCampo);
		Backend.op("pri_profile.php", "findHobbieMobile", Perfiles::findHobbie);
		Backend.op("pri_profile.php", "delHobbie", p -> {
			p.yo.aficiones.remove(p.i("fk", 0));
			return Backend.codigo(2);
		});
		Backend.op("pri_profile.php", "apliHobbie", p -> {
			Store.Aficion a = Backend.store().aficiones.get(p.i("fk", 0));
			if (a == null)
				return Backend.codigo(1).put("fk_hobbie", 0);
			p.yo.aficiones.add(a.id);
			return Backend.codigo(2).put("fk_hobbie", a.id);
		});
		Backend.op("pri_profile.php", "addHobbie", p -> {
			String v = p.s("valor");
			if (v.isEmpty())
				return Backend.codigo(1).put("creado", 0);
			Store.Aficion a = Backend.store().aficionPorNombre(v);
			if (a == null)
				a = Backend.store().nuevaAficion(v);
			p.yo.aficiones.add(a.id);
			return Backend.codigo(2).put("creado", a.id);
		});
		Backend.op("pri_profile.php", "aplilocmobile", p -> {
			Double lat = p.d("lat"), lng = p.d("lng");
			if (lat == null || lng == null)
				return Backend.error(1, "Ubicación no válida");
			String loc = p.s("localidad");
			if (loc.isEmpty() || loc.equals(","))
				loc = Geo.masCercana(lat, lng).localidad();
			ubicar(p.yo, lat, lng, loc);
			return Backend.codigo(2);
		});
		Backend.op("pri_profile.php", "apliloc", p -> {
			Geo.Ciudad c = Geo.ciudad(p.s("fk"));
			if (c == null)
				return Backend.error(1, "Localidad desconocida");
			ubicar(p.yo, c.lat, c.lng, c.localidad());
			return Backend.codigo(2);
		});
		Backend.op("pri_profile.php", "locamuni", Publico::searchCity);
		Backend.op("pri_profile.php", "setGCM", p -> {
			// The registration id under whichever name the client uses.
			for (String k : new String[] { "regid", "gcm", "gcmid", "registration_id", "id_gcm" })
				if (!p.s(k).isEmpty())
					p.yo.gcm = p.s(k);
			return p.yo.gcm == null ? Backend.codigo(1) : Backend.codigo(2);
		});
		Backend.op("pri_profile.php", "saveSocket", p -> {
			p.yo.socket = p.s("socket");
			return Backend.codigo(2);
		});
		Backend.op("pri_users_compatibily.php", "getUserMoreAffinityMobile", Perfiles::compatibles);
		Backend.op("pri_users_compatibily.php", "getUserMoreAffinity", Perfiles::compatibles);
		Backend.op("pri_users.php", "getUsersNear", Perfiles::cercanos);
		Backend.op("pri_encuentros.php", "getUser", Perfiles::buscar);
		Backend.op("pri_wadies.php", "parja", Perfiles::parja);
		Backend.op("pri_wadies.php", "chebtn", p -> {
			String t = Textos.premium(p.s("code"));
			if (t == null)
				return Backend.error(1, "Sección desconocida");
			return Backend.codigo(2).put("code", p.s("code")).put("txtSeccPrem", t);
		});
	}

	static void ubicar(User u, double lat, double lng, String localidad) {
		u.latitud = lat;
		u.longitud = lng;
		u.localidad = localidad;
	}

	// ---- rows

	/** "12 km" from viewer to u, "" when one location is unknown (or for oneself). */
	static String distancia(User u, User yo) {
		Double km = km(u, yo);
		return km == null || u == yo ? "" : Math.round(km) + " km";
	}

	static Double km(User u, User yo) {
		if (!u.tieneUbicacion() || !yo.tieneUbicacion())
			return null;
		return Geo.km(u.latitud, u.longitud, yo.latitud, yo.longitud);
	}

	private static boolean muestraNacimiento(User u, User yo) {
		return u == yo || u.avisos.get("bMostrarNacimiento") != 0;
	}

	/**
	 * What every row carries: ids (id_user also opens the profile), sex, name, photo, state. The
	 * profile screen reads id_userView and aliasView from the row it is opened with.
	 */
	static JSONObject fila(User u, User yo) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("id_user", u.wadid);
		j.put("id_userView", u.wadid);
		j.put("sex", u.sexo);
		j.put("alias", u.alias);
		j.put("aliasView", u.alias);
		j.put("picProfileView", u.fotoPerfil);
		j.put("age", Integer.toString(u.edad()));
		j.put("dateBirthday", muestraNacimiento(u, yo) ? u.fechaTexto() : "");
		j.put("localidad", u.localidad);
		j.put("distance", distancia(u, yo));
		j.put("bConnected", Backend.store().conectadoPara(u, yo));
		return j;
	}

	/** A row with affinity of kind tipo from the viewer. */
	static JSONObject filaAfinidad(User u, User yo, int tipo) throws JSONException {
		int pts = Affinity.puntos(tipo, yo.datosNacimiento(), u.datosNacimiento());
		return fila(u, yo).put("nameAffinityLevel", Affinity.nombreNivel(pts)).put("points", pts)
				.put("level", Affinity.nivel(pts));
	}

	/** Favourites and visits rows: {id, sex, foto, nombre, edad} and the row keys. */
	static JSONObject filaCorta(User u, User yo) throws JSONException {
		return fila(u, yo).put("id", u.wadid).put("foto", u.fotoPerfil).put("nombre", u.alias)
				.put("edad", Integer.toString(u.edad()));
	}

	// ---- profile

	private static JSONObject getMainData(Peticion p) throws JSONException {
		User t = p.s("id").isEmpty() ? p.yo : Backend.store().usuario(p.s("id"));
		if (t == null)
			return Backend.error(1, "Usuario desconocido");
		if (t != p.yo) {
			Store.Visita v = t.visitas.get(p.yo.wadid);
			if (v == null) {
				v = new Store.Visita(p.yo.wadid);
				t.visitas.put(p.yo.wadid, v);
			}
			v.veces++;
			v.ultima = System.currentTimeMillis();
			v.sinVer = true;
		}
		return perfil(t, p.yo);
	}

	/** getMainData: the whole profile of t as yo sees it. */
	static JSONObject perfil(User t, User yo) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("codigo", 2);
		j.put("id_userView", t.wadid);
		j.put("id_user", t.wadid);
		j.put("aliasView", t.alias);
		j.put("sex", t.sexo);
		j.put("picProfileView", t.fotoPerfil);
		j.put("dateBirthdayView", t.fechaTexto());
		j.put("ageView", Integer.toString(t.edad()));
		j.put("sloganView", t.slogan);
		j.put("bConnected", Backend.store().conectadoPara(t, yo));
		j.put("localidad", t.localidad);
		j.put("distance", distancia(t, yo));
		j.put("affinityView", Affinity.lista(yo.datosNacimiento(), t.datosNacimiento()));
		JSONArray albumes = new JSONArray();
		for (Album a : Backend.store().albumesDe(t.wadid)) {
			JSONObject aj = album(a, t == yo);
			if (t == yo || aj.getJSONArray("PhotosView").length() > 0)
				albumes.put(aj);
		}
		j.put("AlbumPhotoView", albumes);
		j.put("aboutMeView", t.sobreMi);
		for (Map.Entry<String, String> c : Textos.CAMPOS_OPCION.entrySet()) {
			String val = Textos.valor(c.getValue(), t.opciones.get(c.getKey()));
			j.put(c.getKey(), val == null ? "" : val);
		}
		j.put("professionView", t.profesion);
		j.put("nationalityView", t.nacionalidad);
		JSONArray aficiones = new JSONArray();
		for (int id : t.aficiones)
			aficiones.put(aficion(Backend.store().aficiones.get(id)));
		j.put("hobbiesView", aficiones);
		return j;
	}

	/** {id_folder, url_folder, folder_name, PhotosView [{id_photo, url_pic, private}]}. */
	static JSONObject album(Album a, boolean propietario) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("id_folder", Integer.toString(a.id));
		j.put("url_folder", a.carpeta);
		j.put("folder_name", a.nombre);
		j.put("profile", a.perfil ? 1 : 0);
		j.put("PhotosView", fotos(a, propietario));
		return j;
	}

	/** The album's photos; others do not see the private ones. */
	static JSONArray fotos(Album a, boolean propietario) throws JSONException {
		JSONArray r = new JSONArray();
		for (Foto f : a.fotos)
			if (propietario || !f.privada)
				r.put(new JSONObject().put("id_photo", Integer.toString(f.id))
						.put("url_pic", f.archivo).put("private", f.privada ? 1 : 0));
		return r;
	}

	private static JSONObject aficion(Store.Aficion a) throws JSONException {
		return new JSONObject().put("id_hobbie", a.id).put("name_hobbie", a.nombre);
	}

	private static JSONObject setMainDataCampo(Peticion p) throws JSONException {
		String campo = p.s("campo"), valor = p.texto("valor").trim();
		User u = p.yo;
		String lista = Textos.CAMPOS_OPCION.get(campo);
		if (lista != null) {
			if (Textos.valor(lista, valor) == null)
				return Backend.error(1, "Opción no válida");
			u.opciones.put(campo, valor);
		} else if (campo.equals("sloganView"))
			u.slogan = valor;
		else if (campo.equals("aboutMeView"))
			u.sobreMi = valor;
		else if (campo.equals("professionView"))
			u.profesion = valor;
		else if (campo.equals("nationalityView"))
			u.nacionalidad = valor;
		else
			return Backend.error(1, "Campo desconocido: " + campo);
		return Backend.codigo(2);
	}

	/** 1 already mine, 2 + hobbiesView (matches I do not have), 3 + valor (new). */
	private static JSONObject findHobbie(Peticion p) throws JSONException {
		String v = p.s("valor");
		Store.Aficion exacta = Backend.store().aficionPorNombre(v);
		if (exacta != null && p.yo.aficiones.contains(exacta.id))
			return Backend.codigo(1);
		JSONArray r = new JSONArray();
		for (Store.Aficion a : Backend.store().aficiones.values())
			if (!p.yo.aficiones.contains(a.id) && Geo.plano(a.nombre).contains(Geo.plano(v)))
				r.put(aficion(a));
		if (r.length() > 0)
			return Backend.codigo(2).put("hobbiesView", r);
		return Backend.codigo(3).put("valor", v);
	}

	// ---- lists

	/** Others that yo's preference (sex) and age range admit. */
	static List<User> admitidos(User yo) {
		List<User> r = new ArrayList<User>();
		for (User u : Backend.store().usuarios())
			if (u != yo && yo.admite(u.sexo) && u.edad() >= yo.edadMin && u.edad() <= yo.edadMax)
				r.add(u);
		return r;
	}

	/** Ordered by points of kind modo, 10 per page from offset; maxResults is the total. */
	private static JSONObject compatibles(Peticion p) throws JSONException {
		int modo = Math.max(1, Math.min(5, p.i("modo", 1)));
		int offset = Math.max(0, p.i("offset", 0));
		User yo = p.yo;
		List<User> lista = admitidos(yo);
		Affinity.Nacimiento mio = yo.datosNacimiento();
		lista.sort(Comparator.comparingInt((User u) -> -Affinity.puntos(modo, mio, u.datosNacimiento()))
				.thenComparingInt(u -> Integer.parseInt(u.wadid)));
		JSONArray filas = new JSONArray();
		for (int i = offset; i < lista.size() && i < offset + POR_PAGINA; i++) {
			User u = lista.get(i);
			u.vecesSugerido++;
			filas.put(filaAfinidad(u, yo, modo));
		}
		JSONObject pagina = new JSONObject().put("type", modo)
				.put("name_type", Affinity.TIPOS[modo - 1]).put("usersAffinityView", filas);
		return Backend.codigo(2).put("affinity", new JSONArray().put(pagina))
				.put("maxResults", lista.size()).put("offset", offset);
	}

	/** Admitted people with a known place within rangeKm (250 or more: no limit), nearest first. */
	private static JSONObject cercanos(Peticion p) throws JSONException {
		User yo = p.yo;
		double limite = limiteKm(yo.rangeKm);
		List<User> lista = new ArrayList<User>();
		for (User u : admitidos(yo)) {
			Double km = km(u, yo);
			if (km != null && km <= limite)
				lista.add(u);
		}
		lista.sort(Comparator.comparingDouble(u -> km(u, yo)));
		JSONArray filas = new JSONArray();
		for (User u : lista.subList(0, Math.min(50, lista.size())))
			filas.put(fila(u, yo));
		return Backend.codigo(2).put("usersView", filas);
	}

	private static double limiteKm(String km) {
		try {
			double d = Double.parseDouble(km.trim());
			return d >= 250 ? Double.MAX_VALUE : d;
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	/**
	 * Search: age_min..age_max, sex (1 women, 2 men, 3 both), name_user inside the alias, distance
	 * in km (250 or more: no limit) from the searcher's stored place, or from
	 * find_latitude/find_longitude when the searcher has none, type_affinity 1..5 and
	 * level_affinity (0 any, else at least that level: 1 Baja .. 4 Muy alta). Best points first.
	 * The app filters online people itself.
	 */
	private static JSONObject buscar(Peticion p) throws JSONException {
		User yo = p.yo;
		int min = p.i("age_min", 18), max = p.i("age_max", 99), sexo = p.i("sex", 3);
		int tipo = Math.max(1, Math.min(5, p.i("type_affinity", 1)));
		int nivel = p.i("level_affinity", 0);
		String nombre = Geo.plano(p.s("name_user"));
		double limite = limiteKm(p.s("distance"));
		Double lat = yo.latitud, lng = yo.longitud;
		if (lat == null || lng == null) {
			lat = p.d("find_latitude");
			lng = p.d("find_longitude");
		}
		Affinity.Nacimiento mio = yo.datosNacimiento();
		List<User> lista = new ArrayList<User>();
		for (User u : Backend.store().usuarios()) {
			if (u == yo || u.edad() < min || u.edad() > max)
				continue;
			if ((sexo == 1 && u.sexo != 1) || (sexo == 2 && u.sexo != 0))
				continue;
			if (!nombre.isEmpty() && !Geo.plano(u.alias).contains(nombre))
				continue;
			if (limite < Double.MAX_VALUE && (lat == null || lng == null || !u.tieneUbicacion()
					|| Geo.km(lat, lng, u.latitud, u.longitud) > limite))
				continue;
			if (nivel > 0 && Affinity.nivel(Affinity.puntos(tipo, mio, u.datosNacimiento())) < nivel)
				continue;
			lista.add(u);
		}
		lista.sort(Comparator.comparingInt((User u) -> -Affinity.puntos(tipo, mio, u.datosNacimiento()))
				.thenComparingInt(u -> Integer.parseInt(u.wadid)));
		JSONArray filas = new JSONArray();
		for (User u : lista)
			filas.put(filaAfinidad(u, yo, tipo));
		return Backend.codigo(2).put("Users", filas).put("total", lista.size());
	}

	// ---- comparisons

	/** parja: the caller against a name + birth date/time + sex: code 2 + both ways, or 1. */
	private static JSONObject parja(Peticion p) throws JSONException {
		String nombre = p.s("nombre");
		if (nombre.isEmpty())
			return new JSONObject().put("code", 1).put("mensaje",
					"Escribe el nombre de la otra persona.");
		LocalDate fecha;
		try {
			fecha = LocalDate.of(p.i("year", -1), p.i("mes", -1), p.i("dia", -1));
		} catch (RuntimeException e) {
			fecha = null;
		}
		if (fecha == null || fecha.isAfter(LocalDate.now()) || fecha.getYear() < 1900)
			return new JSONObject().put("code", 1).put("mensaje",
					"No se puede calcular la afinidad: la fecha de nacimiento no es válida.");
		int minutos = Math.max(0, Math.min(23, p.i("hour", 12))) * 60
				+ Math.max(0, Math.min(59, p.i("minutes", 0)));
		Affinity.Nacimiento yo = p.yo.datosNacimiento();
		// No place is given for the other person: same time zone as the caller, place unknown.
		Affinity.Nacimiento otro = new Affinity.Nacimiento(fecha, minutos, yo.utcMinutos, null, null);
		return new JSONObject().put("code", 2).put("name", nombre).put("sexo", p.i("sexo", 0))
				.put("affAtoB", Affinity.lista(yo, otro)).put("affBtoA", Affinity.lista(otro, yo));
	}
}
