package com.renvatec.util;

import org.json.JSONArray;

/**
 * Helpers for methods that the platform JSON classes do not offer on every version.
 */
public class ModernMethodsHelper {

	/**
	 * Returns a new JSONArray with every element of array except the one at index. The given array
	 * is not changed; an index out of range gives a plain copy.
	 */
	public static JSONArray remove(int index, JSONArray array) {
		JSONArray resultado = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				resultado.put(array.opt(i));
			}
		}
		return resultado;
	}
}
