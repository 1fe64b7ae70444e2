/*
 * Callback that SwipeAfinidad invokes with a swipe's signed horizontal distance in pixels.
 */
package com.renvatec.util;

public interface AfinidadListener {
	abstract void onSwipeAfinidad(int distancia);
}
