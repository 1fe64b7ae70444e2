/*
 * Stand-in for the app's PHP backend: what ties users together and the account settings.
 * pri_generales.php (mainData, addfav, remfav), pri_fav.php (getfav, getfavseg), pri_vis.php
 * (getvis, olvi), pri_messages.php (getbe, getme, markread, readmsg, delmsg, sendmsg),
 * pri_chat.php (addUserChat) and pri_config.php (getconfig, setconfig, setpassword, setmail).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Backend.Peticion;
import standin.Store.Mensaje;
import standin.Store.User;
import standin.Store.Visita;

final class Relaciones {

	private Relaciones() {
	}

	static void registrar() {
		Backend.op("pri_generales.php", "mainData", Relaciones::mainData);
		Backend.op("pri_generales.php", "addfav", p -> favorito(p, true));
		Backend.op("pri_generales.php", "remfav", p -> favorito(p, false));
		// ServerUtilities.agregarfavorito's fallback op: "fav" true means it is one already.
		Backend.op("pri_generales.php", "opFav", p -> favorito(p, !p.s("fav").equals("true")));
		Backend.op("pri_fav.php", "getfav", p -> {
			JSONArray r = new JSONArray();
			for (String id : p.yo.favoritos) {
				User u = Backend.store().usuario(id);
				if (u != null)
					r.put(Perfiles.filaCorta(u, p.yo));
			}
			return Backend.codigo(2).put("favoritos", r);
		});
		Backend.op("pri_fav.php", "getfavseg", p -> {
			JSONArray r = new JSONArray();
			for (User u : Backend.store().usuarios())
				if (u.favoritos.contains(p.yo.wadid))
					r.put(Perfiles.filaCorta(u, p.yo));
			return Backend.codigo(2).put("favoritos", r);
		});
		Backend.op("pri_vis.php", "getvis", Relaciones::getvis);
		Backend.op("pri_vis.php", "olvi", p -> {
			Visita v = p.yo.visitas.remove(p.s("fk"));
			return Backend.codigo(v == null ? 1 : 2);
		});
		Backend.op("pri_messages.php", "getbe", p -> bandeja(p.yo, true));
		Backend.op("pri_messages.php", "getme", p -> bandeja(p.yo, false));
		Backend.op("pri_messages.php", "markread", p -> {
			Mensaje m = mensaje(p.yo, p.s("id"));
			if (m == null)
				return Backend.codigo(1);
			if (m.para.equals(p.yo.wadid))
				m.leido = true;
			return Backend.codigo(2);
		});
		Backend.op("pri_messages.php", "readmsg", p -> {
			Mensaje m = mensaje(p.yo, p.s("fk"));
			if (m == null)
				return Backend.error(1, "Mensaje no encontrado");
			if (m.para.equals(p.yo.wadid))
				m.leido = true;
			return Backend.codigo(2).put("cuerpo", m.cuerpo).put("asunto", m.asunto)
					.put("dSend", fecha(m.fecha));
		});
		Backend.op("pri_messages.php", "delmsg", p -> {
			Mensaje m = mensaje(p.yo, p.s("fk"));
			if (m == null)
				return Backend.codigo(1);
			if (m.para.equals(p.yo.wadid))
				m.borradoPara = true;
			if (m.de.equals(p.yo.wadid))
				m.borradoDe = true;
			return Backend.codigo(2);
		});
		Backend.op("pri_messages.php", "sendmsg", p -> {
			User para = Backend.store().usuario(p.s("fk"));
			String cuerpo = p.texto("msg");
			if (para == null || para == p.yo)
				return Backend.error(1, "Destinatario desconocido");
			if (cuerpo.trim().isEmpty())
				return Backend.error(1, "El mensaje está vacío");
			Mensaje m = Backend.store().nuevoMensaje(p.yo.wadid, para.wadid, p.texto("asunto").trim(),
					cuerpo);
			return Backend.codigo(2).put("id", m.id);
		});
		Backend.op("pri_chat.php", "addUserChat", p -> {
			User otro = Backend.store().usuario(p.s("id_user"));
			if (otro == null || otro == p.yo)
				return Backend.error(1, "Usuario desconocido");
			boolean nueva = Backend.store().salaEntre(p.yo.wadid, otro.wadid, false) == null;
			Store.Sala s = Backend.store().salaEntre(p.yo.wadid, otro.wadid, true);
			p.despues.add(() -> Backend.store().avisarSala(s, nueva));
			return Backend.codigo(2).put("id_chatroom", s.id).put("nueva", nueva ? 1 : 0);
		});
		Backend.op("pri_config.php", "getconfig", p -> config(p.yo));
		Backend.op("pri_config.php", "setconfig", Relaciones::setconfig);
		Backend.op("pri_config.php", "setpassword", p -> {
			String nueva = p.s("password_change");
			if (!p.yo.pass.equals(p.s("password_change_last")))
				return Backend.error(1, "La contraseña actual no es correcta");
			if (nueva.isEmpty() || !nueva.equals(p.s("password_change2")))
				return Backend.error(3, "Las contraseñas nuevas no coinciden");
			p.yo.pass = nueva;
			return Backend.codigo(2);
		});
		Backend.op("pri_config.php", "setmail", p -> {
			String mail = p.s("mail_change");
			User otro = mail.isEmpty() ? null : Backend.store().porEmail(mail);
			if (!mail.contains("@") || (otro != null && otro != p.yo))
				return Backend.error(1, "Correo no válido o ya registrado");
			p.yo.email = mail;
			return Backend.codigo(2);
		});
	}

	static String fecha(long ms) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(ms));
	}

	/** Visits received, users who marked me favourite, times suggested, unread messages. */
	private static JSONObject mainData(Peticion p) throws JSONException {
		int fav = 0, msg = 0;
		for (User u : Backend.store().usuarios())
			if (u.favoritos.contains(p.yo.wadid))
				fav++;
		for (Mensaje m : Backend.store().mensajes.values())
			if (m.para.equals(p.yo.wadid) && !m.leido && !m.borradoPara)
				msg++;
		return Backend.codigo(2).put("numVis", p.yo.visitas.size()).put("numFavSeg", fav)
				.put("numEnc", p.yo.vecesSugerido).put("numMsg", msg);
	}

	private static JSONObject favorito(Peticion p, boolean poner) throws JSONException {
		User u = Backend.store().usuario(p.s("fk"));
		if (poner) {
			if (u == null || u == p.yo)
				return Backend.error(1, "Usuario desconocido");
			p.yo.favoritos.add(u.wadid);
		} else
			p.yo.favoritos.remove(p.s("fk"));
		return Backend.codigo(2);
	}

	/** nuevos (not seen yet) and visitantes (seen), latest first; then all count as seen. */
	private static JSONObject getvis(Peticion p) throws JSONException {
		List<Visita> lista = new ArrayList<Visita>(p.yo.visitas.values());
		lista.sort(Comparator.comparingLong((Visita v) -> -v.ultima));
		JSONArray nuevos = new JSONArray(), vistos = new JSONArray();
		for (Visita v : lista) {
			User u = Backend.store().usuario(v.visitante);
			if (u == null)
				continue;
			JSONObject f = Perfiles.filaCorta(u, p.yo).put("sin_ver", v.sinVer ? 1 : 0)
					.put("fecha", fecha(v.ultima)).put("veces", Integer.toString(v.veces));
			(v.sinVer ? nuevos : vistos).put(f);
			v.sinVer = false;
		}
		return Backend.codigo(2).put("nuevos", nuevos).put("visitantes", vistos);
	}

	/** A message of mine (sent or received) by id. */
	private static Mensaje mensaje(User yo, String id) {
		try {
			Mensaje m = Backend.store().mensajes.get(Integer.parseInt(id.replace("msgrow_", "")));
			return m != null && (m.de.equals(yo.wadid) || m.para.equals(yo.wadid)) ? m : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Inbox (recibidos) or sent: data [{DT_RowId, alias, subject, fk, dSend, rutaFoto, bRead}]. */
	private static JSONObject bandeja(User yo, boolean recibidos) throws JSONException {
		List<Mensaje> lista = new ArrayList<Mensaje>();
		for (Mensaje m : Backend.store().mensajes.values())
			if (recibidos ? m.para.equals(yo.wadid) && !m.borradoPara
					: m.de.equals(yo.wadid) && !m.borradoDe)
				lista.add(m);
		lista.sort(Comparator.comparingInt((Mensaje m) -> -m.id));
		JSONArray data = new JSONArray();
		for (Mensaje m : lista) {
			User otro = Backend.store().usuario(recibidos ? m.de : m.para);
			JSONObject f = new JSONObject();
			f.put("DT_RowId", "msgrow_" + m.id);
			f.put("alias", otro == null ? "" : otro.alias);
			f.put("subject", m.asunto);
			f.put("fk", otro == null ? "0" : otro.wadid);
			f.put("dSend", fecha(m.fecha));
			f.put("rutaFoto", otro == null ? "" : otro.fotoPerfil);
			f.put("sex", otro == null ? 0 : otro.sexo);
			f.put("bRead", m.leido ? 1 : 0);
			data.put(f);
		}
		return Backend.codigo(2).put("data", data);
	}

	static JSONObject config(User u) throws JSONException {
		JSONObject j = Backend.codigo(2);
		j.put("fk_language", u.lang);
		j.put("rangeKm", u.rangeKm);
		j.put("ageMin", u.edadMin);
		j.put("ageMax", u.edadMax);
		boolean ambos = u.gustanHombres && u.gustanMujeres;
		j.put("bLikeWomen", u.gustanMujeres && !ambos ? 1 : 0);
		j.put("bLikeMen", u.gustanHombres && !ambos ? 1 : 0);
		j.put("bLikeBoth", ambos ? 1 : 0);
		for (String k : u.avisos.keySet())
			j.put(k, u.avisos.get(k));
		j.put("locLatitude", u.latitud == null ? "" : Double.toString(u.latitud));
		j.put("locLng", u.longitud == null ? "" : Double.toString(u.longitud));
		j.put("localidad", u.localidad);
		return j;
	}

	/** The general, privacy and notification settings (NucleoConf sends them all). */
	private static JSONObject setconfig(Peticion p) throws JSONException {
		User u = p.yo;
		int min = p.i("ageMin", u.edadMin), max = p.i("ageMax", u.edadMax);
		if (min < 18 || min > max)
			return Backend.error(1, "Edades no válidas");
		u.edadMin = min;
		u.edadMax = max;
		if (!p.s("rangeKm").isEmpty())
			u.rangeKm = p.s("rangeKm");
		int mujeres = p.i("bLikeWomen", 0), hombres = p.i("bLikeMen", 0), ambos = p.i("bLikeBoth", 0);
		if (mujeres + hombres + ambos > 0) {
			u.gustanMujeres = mujeres != 0 || ambos != 0;
			u.gustanHombres = hombres != 0 || ambos != 0;
		}
		for (String k : u.avisos.keySet())
			if (p.tiene(k))
				u.avisos.put(k, p.i(k, 0) != 0 ? 1 : 0);
		return Backend.codigo(2);
	}
}
