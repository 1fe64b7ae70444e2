/*
 * Stand-in for the app's PHP backend: places. The cities table (ciudades.tsv) used by searchCity,
 * apliloc and the birth places, the IP table (ips.tsv) behind GET /json/, the nearest-place lookup
 * behind GET /findNearbyPlaceNameJSON, and distances (haversine, km).
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Geo {

	public static final class Ciudad {
		public final int geonameid;
		public final String nombre, region, pais, codigoPais, zona, utc;
		public final double lat, lng;

		Ciudad(String[] c) {
			geonameid = Integer.parseInt(c[0]);
			nombre = c[1];
			region = c[2];
			pais = c[3];
			codigoPais = c[4];
			zona = c[5];
			utc = c[6];
			lat = Double.parseDouble(c[7]);
			lng = Double.parseDouble(c[8]);
		}

		/** "Madrid, Comunidad de Madrid": the text kept as localidad. */
		public String localidad() {
			return nombre + ", " + region;
		}

		/** Minutes east of UTC from the "+hhmm" offset. */
		public int offsetMinutos() {
			return Geo.offsetMinutos(utc);
		}

		/** A searchCity row; CiudadesActivity shows name + " (UTC " + timezone + ")". */
		public JSONObject json() throws JSONException {
			JSONObject j = new JSONObject();
			j.put("name", nombre);
			j.put("adminName1", region);
			j.put("countryName", pais);
			j.put("timezone", utc);
			j.put("timezoneName", zona);
			j.put("geonameid", Integer.toString(geonameid));
			j.put("lat", lat);
			j.put("lng", lng);
			return j;
		}
	}

	private static final Map<Integer, Ciudad> CIUDADES = new LinkedHashMap<Integer, Ciudad>();
	private static final Map<String, Integer> IPS = new LinkedHashMap<String, Integer>();

	static {
		try {
			for (String[] c : leer("/standin/ciudades.tsv"))
				if (c.length >= 9) {
					Ciudad ciudad = new Ciudad(c);
					CIUDADES.put(ciudad.geonameid, ciudad);
				}
			for (String[] c : leer("/standin/ips.tsv"))
				if (c.length >= 2)
					IPS.put(c[0], Integer.parseInt(c[1]));
		} catch (IOException e) {
			throw new IllegalStateException("datos de lugares", e);
		}
	}

	private Geo() {
	}

	private static List<String[]> leer(String recurso) throws IOException {
		List<String[]> filas = new ArrayList<String[]>();
		InputStream in = Backend.class.getResourceAsStream(recurso);
		if (in == null)
			throw new IOException("falta " + recurso + " en el class path");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = r.readLine()) != null)
				if (!linea.startsWith("#") && linea.trim().length() > 0)
					filas.add(linea.split("\t"));
		}
		return filas;
	}

	public static Ciudad ciudad(int geonameid) {
		return CIUDADES.get(geonameid);
	}

	public static Ciudad ciudad(String geonameid) {
		try {
			return ciudad(Integer.parseInt(geonameid.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Cities whose name contains the text, accents and case ignored (at most 20). */
	public static List<Ciudad> buscar(String texto) {
		String t = plano(texto);
		List<Ciudad> r = new ArrayList<Ciudad>();
		if (t.length() == 0)
			return r;
		for (Ciudad c : CIUDADES.values())
			if (plano(c.nombre).contains(t) && r.size() < 20)
				r.add(c);
		return r;
	}

	public static Ciudad masCercana(double lat, double lng) {
		Ciudad mejor = null;
		double d = Double.MAX_VALUE;
		for (Ciudad c : CIUDADES.values()) {
			double dc = km(lat, lng, c.lat, c.lng);
			if (dc < d) {
				d = dc;
				mejor = c;
			}
		}
		return mejor;
	}

	/** The city of an IP address, or the one marked "*". */
	public static Ciudad porIp(String ip) {
		// Only addresses listed in ips.tsv are told apart here; any other address gets the city of
		// the "*" row, while a real IP-location service looks up each address it is given.
		Integer id = IPS.get(ip);
		if (id == null)
			id = IPS.get("*");
		return ciudad(id);
	}

	/** GET /json/: the caller's place, as an IP-location service gives it. */
	public static JSONObject ipJson(String ip) throws JSONException {
		Ciudad c = porIp(ip);
		JSONObject j = new JSONObject();
		j.put("ip", ip);
		j.put("country_code", c.codigoPais);
		j.put("country_name", c.pais);
		j.put("region_name", c.region);
		j.put("city", c.nombre);
		j.put("time_zone", c.zona);
		j.put("latitude", c.lat);
		j.put("longitude", c.lng);
		return j;
	}

	/** GET /findNearbyPlaceNameJSON?lat=..&lng=..: the nearest city of the table. */
	public static JSONObject lugarCercano(double lat, double lng) throws JSONException {
		// Only rows of ciudades.tsv are candidates, with no distance limit, so the reply holds the
		// single nearest row of that table however far away it is; a real nearby-place service
		// searches its full place database.
		Ciudad c = masCercana(lat, lng);
		JSONObject g = new JSONObject();
		g.put("name", c.nombre);
		g.put("toponymName", c.nombre);
		g.put("adminName1", c.region);
		g.put("countryName", c.pais);
		g.put("countryCode", c.codigoPais);
		g.put("lat", String.format(Locale.ROOT, "%.5f", c.lat));
		g.put("lng", String.format(Locale.ROOT, "%.5f", c.lng));
		g.put("geonameId", c.geonameid);
		g.put("distance", String.format(Locale.ROOT, "%.5f", km(lat, lng, c.lat, c.lng)));
		JSONObject r = new JSONObject();
		r.put("geonames", new JSONArray().put(g));
		return r;
	}

	/** Great-circle distance in km. */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "+0100" -> 60, "-0430" -> -270; anything else -> 0. */
	public static int offsetMinutos(String utc) {
		if (utc == null)
			return 0;
		String s = utc.trim();
		try {
			int signo = s.startsWith("-") ? -1 : 1;
			s = s.replace("+", "").replace("-", "").replace(":", "");
			if (s.length() <= 2)
				return signo * Integer.parseInt(s) * 60;
			int v = Integer.parseInt(s);
			return signo * ((v / 100) * 60 + v % 100);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Lower case without accents, for searches. */
	public static String plano(String s) {
		if (s == null)
			return "";
		String n = Normalizer.normalize(s.trim().toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
		return n.replaceAll("\\p{M}", "");
	}
}
