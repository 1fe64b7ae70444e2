package com.renvatec.chat;

public interface NuevosChatsListener {

	/**
	 * Llamado cuando el servicio de chat
	 * modifica el arreglo global de salas de chat,
	 * ya sea porque ha actualizado el estado de una
	 * o porque ha recibido mensajes nuevos.
	 */
	public void onChatModificado();
	
}
