/*
 * Stand-in for the app's PHP backend: the affinity rule, used alike by the compatible lists
 * (pri_users_compatibily.php), the profile's points (getMainData affinityView), the search
 * (pri_encuentros.php level_affinity) and the comparisons (pri_wadies.php parja).
 */
package standin;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rule (one for all five kinds; only the weights and targets change per kind).
 *
 * Kinds, in the app's page order (modo / type_affinity 1..5): 1 sexual, 2 emotional,
 * 3 friendship, 4 intellectual, 5 social.
 *
 * From A's point of view towards B (so A->B and B->A may differ):
 * - day: dd = (dayOfYear(B) - dayOfYear(A)) mod 365; the kind k prefers dd near (k-1)*73 days;
 *   cDay = 1 - circularDistance(dd, (k-1)*73, 365) / 182.5
 * - hour: both birth times taken to UTC (local time minus the birth place's utc offset);
 *   dh = (minutes(B) - minutes(A)) mod 1440; the kind prefers dh near (k-1)*288 minutes;
 *   cHour = 1 - circularDistance(dh, (k-1)*288, 1440) / 720
 * - place: cPlace = 1 - min(1, km(birth place A, birth place B) / 3000); 0.5 when a place is
 *   unknown (parja gives no place for the other person).
 * points = round(100 * (wDay*cDay + wHour*cHour + wPlace*cPlace) / (wDay + wHour + wPlace)),
 * with (wDay, wHour, wPlace) = sexual (5,3,2), emotional (6,2,2), friendship (3,2,5),
 * intellectual (3,5,2), social (2,2,6).
 * Level: 0-24 "Baja" (1), 25-49 "Media" (2), 50-74 "Alta" (3), 75-100 "Muy alta" (4).
 */
public final class Affinity {

	public static final String[] TIPOS = { "Atracción sexual", "Atracción emocional",
			"Afinidad de amistad", "Afinidad intelectual", "Afinidad social" };
	public static final String[] NIVELES = { "Baja", "Media", "Alta", "Muy alta" };
	private static final int[][] PESOS = { { 5, 3, 2 }, { 6, 2, 2 }, { 3, 2, 5 }, { 3, 5, 2 },
			{ 2, 2, 6 } };

	/** Birth data of one person: date, local time in minutes, utc offset of the place, place. */
	public static final class Nacimiento {
		public final LocalDate fecha;
		public final int minutos;
		public final int utcMinutos;
		public final Double lat, lng;

		public Nacimiento(LocalDate fecha, int minutos, int utcMinutos, Double lat, Double lng) {
			this.fecha = fecha;
			this.minutos = minutos;
			this.utcMinutos = utcMinutos;
			this.lat = lat;
			this.lng = lng;
		}
	}

	private Affinity() {
	}

	/** Points 0..100 of kind tipo (1..5) from a towards b. */
	public static int puntos(int tipo, Nacimiento a, Nacimiento b) {
		int k = tipo - 1;
		int dd = Math.floorMod(dia(b) - dia(a), 365);
		double cDia = 1 - circular(dd, k * 73, 365) / 182.5;
		int dh = Math.floorMod(utc(b) - utc(a), 1440);
		double cHora = 1 - circular(dh, k * 288, 1440) / 720.0;
		double cLugar = 0.5;
		if (a.lat != null && a.lng != null && b.lat != null && b.lng != null)
			cLugar = 1 - Math.min(1.0, Geo.km(a.lat, a.lng, b.lat, b.lng) / 3000.0);
		int[] w = PESOS[k];
		double p = (w[0] * cDia + w[1] * cHora + w[2] * cLugar) / (w[0] + w[1] + w[2]);
		return (int) Math.round(100 * p);
	}

	/** 1 Baja, 2 Media, 3 Alta, 4 Muy alta. */
	public static int nivel(int puntos) {
		return Math.min(4, puntos / 25 + 1);
	}

	public static String nombreNivel(int puntos) {
		return NIVELES[nivel(puntos) - 1];
	}

	/** The five kinds in order: [{type, name_type, name_point, points, level}]. */
	public static JSONArray lista(Nacimiento a, Nacimiento b) throws JSONException {
		JSONArray r = new JSONArray();
		for (int t = 1; t <= 5; t++) {
			int p = puntos(t, a, b);
			JSONObject j = new JSONObject();
			j.put("type", t);
			j.put("name_type", TIPOS[t - 1]);
			j.put("name_point", nombreNivel(p));
			j.put("points", p);
			j.put("level", nivel(p));
			r.put(j);
		}
		return r;
	}

	private static int dia(Nacimiento n) {
		return Math.min(n.fecha.getDayOfYear(), 365) - 1;
	}

	private static int utc(Nacimiento n) {
		return n.minutos - n.utcMinutos;
	}

	private static double circular(int valor, int objetivo, int ciclo) {
		int d = Math.floorMod(valor - objetivo, ciclo);
		return Math.min(d, ciclo - d);
	}
}
