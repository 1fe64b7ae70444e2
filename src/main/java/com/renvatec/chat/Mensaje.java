/*
 * Holds one chat message, built either from explicit values or from a JSON object that falls back
 * to defaults for missing keys. history_message equal to 1 marks a message loaded from history,
 * and leido marks it read. toString returns the JSON form.
 */
package com.renvatec.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class Mensaje {

	private String username,message;
	private int id_chatroom;
	private int history_message;
	/**
	 * Starts true and changes only through setLeido; neither constructor sets it.
	 */
	private boolean leido = true;
	private int id_message;
	
	public Mensaje(String username, String message, int id_chatroom, int history_message, int id_message){
		this.username = username;
		this.message = message;
		this.history_message = history_message;
		this.id_chatroom = id_chatroom;
		this.id_message = id_message;
	}

	public Mensaje(JSONObject mensaje){
		// Missing text fields become "", id_chatroom becomes 0 and history_message becomes 0,
		// meaning live. The id is read from the key "message_id" and defaults to
		// Integer.MAX_VALUE, so it never lowers Chat's message_from.
		this.username = mensaje.optString("username", "");
		this.message = mensaje.optString("message", "");
		this.id_chatroom = mensaje.optInt("id_chatroom", 0);
		this.history_message = mensaje.optInt("history_message", 0);
		this.id_message = mensaje.optInt("message_id", Integer.MAX_VALUE);
	}
	
	/**
	 * Includes leido but omits history_message and id_message, so this JSON cannot rebuild an
	 * identical message.
	 */
	public JSONObject getMensajeAsJSON(){
		JSONObject mensaje = new JSONObject();
		try {
			mensaje.put("username", this.username);
			mensaje.put("message", this.message);
			mensaje.put("id_chatroom", this.id_chatroom);
			mensaje.put("leido", this.leido);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mensaje;
	}
	
	@Override
	public String toString() {
		return this.getMensajeAsJSON().toString();
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getId_chatroom() {
		return id_chatroom;
	}

	public void setId_chatroom(int id_chatroom) {
		this.id_chatroom = id_chatroom;
	}

	public int getHistory_message() {
		return history_message;
	}

	public void setHistory_message(int history_message) {
		this.history_message = history_message;
	}
	public boolean isHistory(){
		// Only exactly 1 counts as history; any other value is treated as live.
		return (this.getHistory_message()==1);
	}
	public boolean isLeido() {
		return leido;
	}
	public void setLeido(boolean leido) {
		this.leido = leido;
	}
	public int getId_message() {
		return id_message;
	}
	public void setId_message(int id_message) {
		this.id_message = id_message;
	}
	
	
	
	
}
