package com.renvatec.chat;

/** 
 * Implementec esta interfaz para poder estar al tanto 
 * de los nuevos mensajes y cambios de estado que el chat 
 * ponga en conocimiento.
*/
public interface ChatListener {
	public void onMensajeRecibido(Mensaje mensaje); 
	public void onEstadoCambiado(boolean online);
}
