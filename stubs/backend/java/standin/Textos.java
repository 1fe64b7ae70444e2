/*
 * Stand-in for the app's PHP backend: texts from textos.json (loadTxtMobile labels and option
 * lists, the premium pages of chebtn, the starting hobbies) and the profile fields that hold an
 * option id.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Textos {

	/** Profile field (getMainData / setMainDataCampo) -> its option list. */
	public static final Map<String, String> CAMPOS_OPCION = new LinkedHashMap<String, String>();
	static {
		String[] pares = { "coupleView", "opt_pareja", "heightView", "opt_altura", "weightView",
				"opt_peso", "constitucionView", "opt_complexion", "haircolorView", "opt_pelo",
				"eyecolorView", "opt_ojos", "personalityView", "opt_personalidad", "homeView",
				"opt_vivienda", "childrenView", "opt_hijos", "tobaccoView", "opt_tabaco",
				"drinkView", "opt_bebida", "educationView", "opt_educacion" };
		for (int i = 0; i < pares.length; i += 2)
			CAMPOS_OPCION.put(pares[i], pares[i + 1]);
	}

	private static final JSONObject DATOS;
	static {
		try (InputStream in = Backend.class.getResourceAsStream("/standin/textos.json")) {
			if (in == null)
				throw new IOException("falta /standin/textos.json en el class path");
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			DATOS = new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("textos", e);
		}
	}

	private Textos() {
	}

	/** loadTxtMobile section 4: {"titleAltura": "Altura:", ...}. */
	public static JSONObject etiquetas() throws JSONException {
		return new JSONObject(DATOS.getJSONObject("etiquetas").toString());
	}

	/** loadTxtMobile section 22: {"opt_pareja": [{"id", "val"}...], ...}. */
	public static JSONObject opciones() throws JSONException {
		return new JSONObject(DATOS.getJSONObject("opciones").toString());
	}

	/** The shown text of an option id, or null when the list has no such id. */
	public static String valor(String lista, String id) {
		JSONArray a = DATOS.optJSONObject("opciones").optJSONArray(lista);
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i).optString("id").equals(id))
				return a.optJSONObject(i).optString("val");
		return null;
	}

	/** Premium page text by code (sinlimi, desta), or null. */
	public static String premium(String code) {
		return DATOS.optJSONObject("premium").optString(code == null ? "" : code, null);
	}

	public static List<String> aficionesIniciales() {
		List<String> r = new ArrayList<String>();
		JSONArray a = DATOS.optJSONArray("aficiones");
		for (int i = 0; a != null && i < a.length(); i++)
			r.add(a.optString(i));
		return r;
	}
}
