/*
 * Holds one two-user chat room read from a JSON object. It works out which of the two users is the
 * remote party by comparing each user id with myIdUser. It also keeps the room's message list, an
 * unread counter and the lowest message id seen. addMensaje and updateChatInfo are the two entry
 * points that change this state, and each ends by calling every registered ChatListener.
 */
package com.renvatec.chat;

import com.renvatec.R;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat {

	/**
	 * The numbered fields mirror the JSON keys one to one; myIdUser is the local user and decides
	 * which side is remote.
	 */
	private int id_chatroom, id_user1, id_user2, online1,
	online2, myIdUser;
	private String alias1, alias2, picProfile1, picProfile2;
	
	// simple management
	private int idUserRemoto;
	/**
	 * The Remoto fields are derived in the constructor and again in updateChatInfo; their setters
	 * change them without touching the numbered fields.
	 */
	private String picProfileRemoto;
	private int onlineRemoto;
	private String aliasRemoto;
	/**
	 * Counts live messages that arrive while the chat is inactive; it returns to zero on
	 * setActivo(true) or on any message added while active.
	 */
	private int unread_messages = 0;
	/**
	 * Lowest id_message seen so far. Starting at Integer.MAX_VALUE means the first message always
	 * lowers it: after ids 40, 35 and 50 it holds 35.
	 */
	private int message_from = Integer.MAX_VALUE;
	
	
	/**
	 * History messages are inserted at index 0 and live messages are appended at the end.
	 */
	private ArrayList<Mensaje> conversacion = new ArrayList<Mensaje>();
	
	// Estado
	private boolean activo = false;
	
	// Listeners
	private LinkedList<ChatListener> listeners_mensajes = new LinkedList<ChatListener>();
	
	// constructor
	public Chat(JSONObject chatroom) throws JSONException {
		this.id_chatroom = chatroom.getInt("id_chatroom");
		this.id_user1 = chatroom.getInt("id_user1");
		this.id_user2 = chatroom.getInt("id_user2");
		this.online1 = chatroom.getInt("online1");
		this.online2 = chatroom.getInt("online2");
		this.myIdUser = chatroom.getInt("myIdUser");
		this.alias1 = chatroom.getString("alias1");
		this.alias2 = chatroom.getString("alias2");
		this.picProfile1 = chatroom.getString("picProfile1");
		this.picProfile2 = chatroom.getString("picProfile2");
		
		// Remote is user2 when id_user1 equals myIdUser, otherwise user1, which also covers a
		// myIdUser matching neither id. For example, id_user1=7, id_user2=9 and myIdUser=9 give a
		// remote id of 7.
		this.idUserRemoto = (this.id_user1==this.myIdUser)? this.id_user2 : this.id_user1;
		this.picProfileRemoto = (this.id_user1==this.myIdUser)? this.picProfile2 : this.picProfile1;
		this.onlineRemoto = (this.id_user1==this.myIdUser)? this.online2 : this.online1;
		this.aliasRemoto = (this.id_user1==this.myIdUser)? this.alias2 : this.alias1;
	}
	
	// Gestion de listeners
	public void addChatListener(ChatListener listener) {
		this.listeners_mensajes.add(listener);
	}
	public String getUnreadMessages(){
		// Gives "" for zero, otherwise a suffix with a leading space, such as " (3)", ready to
		// append to a title.
		return (unread_messages==0)?"":" ("+this.unread_messages+")";
	}
	public void setActivo(boolean activo) {
		// Activating clears the counter; deactivating leaves it as it was.
		if(activo) this.unread_messages=0;
		this.activo=activo;
	}
	public boolean isActive() {
		return this.activo;
	}
	public boolean removeMensajeListener(ChatListener listener) {
		return this.listeners_mensajes.remove(listener);
	}
	
	
	public int getOnlineRemoto() {
		return onlineRemoto;
	}
	public int getOnlineRemotoAsResourceString() {
		// Any nonzero value maps to the online string here, while isOnline requires exactly 1.
		return (onlineRemoto==0)? R.string.offline : R.string.online;
	}
	public void setOnlineRemoto(int onlineRemoto) {
		this.onlineRemoto = onlineRemoto;
	}
	public String getPicProfileRemoto() {
		return picProfileRemoto;
	}
	public void setPicProfileRemoto(String picProfileRemoto) {
		this.picProfileRemoto = picProfileRemoto;
	}
	public String getAliasRemoto() {
		return aliasRemoto;
	}
	public void setAliasRemoto(String aliasRemoto) {
		this.aliasRemoto = aliasRemoto;
	}
	
	/**
	 * Este metodo determina si dos objetos chats son iguales o no
	 */
	@Override
	public boolean equals(Object comp) {
		// Equality depends only on idUserRemoto, so two rooms with the same remote user compare
		// equal; List.contains and remove rely on this.
		Chat c = (Chat)comp;
		return (c.idUserRemoto == this.idUserRemoto);
	}
	
	@Override
	public String toString() {
		return this.getChatJSON().toString();
	}
	
	/**
	 * The Remoto fields are not written, since readers such as updateChatInfo recompute them. On
	 * JSONException the stack trace is printed and the partly filled object is returned.
	 */
	public JSONObject getChatJSON(){
		JSONObject chat = new JSONObject();
		try {
			chat.put("id_chatroom", this.id_chatroom);
			chat.put("id_user1", this.id_user1);
			chat.put("id_user2", this.id_user2);
			chat.put("online1", this.online1);
			chat.put("online2", this.online2);
			chat.put("myIdUser", this.myIdUser);
			chat.put("alias1", this.alias1);
			chat.put("alias2", this.alias2);
			chat.put("picProfile1", this.picProfile1);
			chat.put("picProfile2", this.picProfile2);
			// The conversation is stored as the list's string form, built from each Mensaje's JSON
			// text, not as a JSON array.
			chat.put("conversacion", this.conversacion.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return chat;
		
	}
	
	public int getId_chatroom() {
		return id_chatroom;
	}
	public void setId_chatroom(int id_chatroom) {
		this.id_chatroom = id_chatroom;
	}
	public int getId_user1() {
		return id_user1;
	}
	public void setId_user1(int id_user1) {
		this.id_user1 = id_user1;
	}
	public int getId_user2() {
		return id_user2;
	}
	public void setId_user2(int id_user2) {
		this.id_user2 = id_user2;
	}
	public int getOnline1() {
		return online1;
	}
	public void setOnline1(int online1) {
		this.online1 = online1;
	}
	public int getOnline2() {
		return online2;
	}
	public void setOnline2(int online2) {
		this.online2 = online2;
	}
	public int getMyIdUser() {
		return myIdUser;
	}
	public void setMyIdUser(int myIdUser) {
		this.myIdUser = myIdUser;
	}
	public String getAlias1() {
		return alias1;
	}
	public void setAlias1(String alias1) {
		this.alias1 = alias1;
	}
	public String getAlias2() {
		return alias2;
	}
	public void setAlias2(String alias2) {
		this.alias2 = alias2;
	}
	public String getPicProfile1() {
		return picProfile1;
	}
	public void setPicProfile1(String picProfile1) {
		this.picProfile1 = picProfile1;
	}
	public String getPicProfile2() {
		return picProfile2;
	}
	public void setPicProfile2(String picProfile2) {
		this.picProfile2 = picProfile2;
	}
	public int getIdUserRemoto() {
		return idUserRemoto;
	}
	public void setIdUserRemoto(int idUserRemoto) {
		this.idUserRemoto = idUserRemoto;
	}
	public ArrayList<Mensaje> getConversacion() {
		return conversacion;
	}
	public void setConversacion(ArrayList<Mensaje> conversacion) {
		this.conversacion = conversacion;
	}
	public void addMensaje(Mensaje mensaje){
		// Los mensajes del historial se insertan al inicio de la conversacion
		if(mensaje.isHistory()) conversacion.add(0, mensaje);
		else conversacion.add(mensaje);
		
		// Consumo de historico
		message_from = (mensaje.getId_message()<message_from)? mensaje.getId_message() : message_from;
		
		// Global listener & behavior
		if(!this.isActive() && !mensaje.isHistory()){
			this.unread_messages++;
		} else if (this.isActive()) {
			this.unread_messages=0;
		}
		// Listeners run after the list and counters are updated, for history messages as well.
		for(ChatListener l : this.listeners_mensajes) l.onMensajeRecibido(mensaje);
		
	}
	/**
	 * Copies origin by reading back its getChatJSON output, then recomputes the remote fields. A
	 * null origin changes nothing and notifies no one.
	 */
	public void updateChatInfo(Chat origin, boolean copy_messages) throws JSONException {
		if(origin!=null){
			JSONObject json = origin.getChatJSON();
			
			this.id_chatroom = json.getInt("id_chatroom");
			this.id_user1 = json.getInt("id_user1");
			this.id_user2 = json.getInt("id_user2");
			this.online1 = json.getInt("online1");
			this.online2 = json.getInt("online2");
			this.myIdUser = json.getInt("myIdUser");
			this.alias1 = json.getString("alias1");
			this.alias2 = json.getString("alias2");
			this.picProfile1 = json.getString("picProfile1");
			this.picProfile2 = json.getString("picProfile2");
			
			this.idUserRemoto = (this.id_user1==this.myIdUser)? this.id_user2 : this.id_user1;
			this.picProfileRemoto = (this.id_user1==this.myIdUser)? this.picProfile2 : this.picProfile1;
			this.onlineRemoto = (this.id_user1==this.myIdUser)? this.online2 : this.online1;
			this.aliasRemoto = (this.id_user1==this.myIdUser)? this.alias2 : this.alias1;
			
			// Assigns origin's own list, so both chats then share one ArrayList.
			if(copy_messages) this.conversacion = origin.getConversacion();
			
			//notificar al chat su nuevo estado a traves de sus listeners
			for(ChatListener l : this.listeners_mensajes) l.onEstadoCambiado(this.isOnline());
		}
	}
	public boolean isOnline(){
		// Only a value of exactly 1 counts as online.
		return (this.getOnlineRemoto()==1);
	}
	/**
	 * Returns the index of the first unread message, or the list size when all are read. Read,
	 * read, unread, read gives 2; an empty list gives 0.
	 */
	public int getLastReadMessage() {
		int i = 0;
		while(i<this.conversacion.size() && this.conversacion.get(i).isLeido()){
			i++;
		}
		return i;
	}
	/**
	 * Does not touch unread_messages; setActivo handles that separately.
	 */
	public void setAllMessagesRead() {
		for(int i=0; i<this.conversacion.size(); i++){
			this.conversacion.get(i).setLeido(true);;
		}
	}

	public int getMessageFrom() {
		return message_from;
	}

	public void setMessageFrom(int message_from) {
		this.message_from = message_from;
	}
	
	
	
}
