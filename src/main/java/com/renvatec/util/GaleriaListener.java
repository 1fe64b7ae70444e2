/*
 * Callback that SwipeGaleria invokes with a swipe's signed horizontal distance in pixels.
 */
package com.renvatec.util;

public interface GaleriaListener {
	abstract void onSwipeGaleria(int distancia);
}
