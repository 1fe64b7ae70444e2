package com.renvatec.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.renvatec.ChatActivity;
import com.renvatec.server.Constantes;
import com.renvatec.server.ServerUtilities;

import io.socket.SocketIO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicio que mantiene abierta constantemente una conexión
 * con el servidor para poder procesar los mensajes recibidos
 * o enviar nuevos cuando el usuario lo indique.
 */
public class ServicioChats extends Service {
	
	private static SharedPreferences sp;
	private static SocketIO socket = null;
	private static Socket sck = null;
	public static ArrayList<Chat> salas = new ArrayList<Chat>();
	
	// Estado de conexion
	private static boolean mIsOnline = true;
	private static boolean voluntary = false;
	
	// Listeners
	private static CopyOnWriteArrayList<NuevosChatsListener> listeners_updates = new CopyOnWriteArrayList<NuevosChatsListener>();
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		sp = getSharedPreferences("preferences",MODE_PRIVATE);
		
		try {
			rutinaConexionV2(getApplicationContext());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void rutinaConexionV2(final Context applicationContext) throws Throwable {
		// Un socket nuevo cada vez: el de IO.socket sin forceNew es el mismo y acumularía los listeners.
		IO.Options opciones = new IO.Options();
		opciones.forceNew = true;
		sck = IO.socket(Constantes.CHAT_URL, opciones);
		
		sck.on("w", new Emitter.Listener() {
			public void call(Object... args) {
				String socket = ServicioChats.AlienToRenvatec((String)args[0]);
				
				try {
					JSONObject json = new JSONObject();
					json.put("op", "saveSocket");
					json.put("socket", socket);
					json.put("wadid", sp.getString("wadid", null));
					ServerUtilities.guardarSocket(json);
					sck.emit("l", ServicioChats.RenvatecToAlien(sp.getString("wadid", null)).trim());
				} catch (JSONException | IOException e) {
					e.printStackTrace();
				}
			}
		}).on("s", new Emitter.Listener() {
			public void call(Object... args) {
				try {
					JSONObject data =  new JSONObject(ServicioChats.AlienToRenvatec((String)args[0]));
					reloadRooms(data.getJSONArray("salas"));
				} catch (JSONException e){
					e.printStackTrace();
				}
			}
		}).on("r", new Emitter.Listener() {
				public void call(Object... args) {
					try {
						JSONObject data =  new JSONObject(ServicioChats.AlienToRenvatec((String)args[0]));
						updateChatMessages(data, applicationContext);
					} catch (JSONException e){
						e.printStackTrace();
					}
				}
			}).on("disconnect", new Emitter.Listener() {
			  public void call(Object... args) {
				  System.out.println(args);
			  }
			}).on("connect_error", new Emitter.Listener() {
			  public void call(Object... args) {
				  System.out.println(args);
			  }
			}).on("error", new Emitter.Listener() {
			  public void call(Object... args) {
				  System.out.println(args);
			  }
			}).on("rcvh", new Emitter.Listener() {
				public void call(Object... args) {
					// Recibir mensajes del historial, definido por el tipo de automatico o no
					try {						
						JSONObject data =  new JSONObject(ServicioChats.AlienToRenvatec((String)args[0]));
						
						// Realizar el proceso de actualizacion iterando el arreglo
						Iterator i = data.keys();
						JSONArray ja = new JSONArray();
						while(i.hasNext()){
							String key = (String)i.next();
							JSONObject item = data.getJSONObject(key);
							ja.put(Integer.parseInt(key), item);
						}
						
						// Realizar el proceso en orden: automatico o no, el historial llega del mas
						// nuevo al mas antiguo y cada mensaje se inserta al inicio de la
						// conversacion, que queda en el orden en que se dijo
						for(int in=0; in<ja.length(); in++){
							JSONObject item = ja.optJSONObject(in);
							if(item!=null){
								item.put("history_message", 1);
								updateChatMessages(item, applicationContext);
							}
						}
						
					} catch (JSONException e){
						e.printStackTrace();
					}
				}
				});
		sck.connect();
	}

	/**
	 * Agrega el mensaje recibido a su sala y notifica a los listeners.
	 * 
	 * @param data El mensaje recibido
	 * @param ctx Contexto para generar la notificacion
	 */
	private static void updateChatMessages(JSONObject data, Context ctx) {
		// Recibir un mensaje cualquiera
		Mensaje m = new Mensaje(data);
		Chat c = ServicioChats.getChatroom(data.optInt("id_chatroom"));
		
		if(c!=null && m.getMessage().trim().length()>0){
			m.setLeido((c.isActive() || (!c.isActive() && m.isHistory())));
			
			c.addMensaje(m);
			if(!c.isActive() && !m.isHistory()){
				ChatActivity.generarNotificacion(m.getUsername(), m.getMessage(), 
						m.getId_chatroom(), ctx);
			}		
		}
		for(NuevosChatsListener l : listeners_updates) l.onChatModificado();
		
	}

	/**
	 * Busca el chat segun su ID de chatroom.
	 * @return El chat encontrado de la lista de chats o null.
	 */
	public static Chat getChatroom(int id_chatroom) {
		Chat c = null;
		for(int i=0; i<salas.size(); i++){
			if(salas.get(i).getId_chatroom() == id_chatroom) c = salas.get(i);
		}
		return c;
	}

	/**
	 * Emite un mensaje por el socket del chat.
	 * 
	 * @param op El evento con el que se envia el mensaje
	 * @param data Los datos requeridos por la operacion.
	 */
	public static void enviarMensaje(String op, Object data) {
		sck.emit(op, data);
	}

	public static void desconectar(){
		desconectarV2();
	}
	
	public static void desconectarV2(){
		sck.disconnect();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public static void addUpdateChatListener(NuevosChatsListener listener) {
		listeners_updates.add(listener);
	}
	public static boolean removeUpdateChatListener(NuevosChatsListener listener) {
		return listeners_updates.remove(listener);
	}

	/**
	 * Este metodo es utilizado para sincronizar la lista actual con los datos recibidos desde el servidor.
	 * Su comportamiento sigue los siguientes pasos:
	 * - Crea un nuevo chat: La sala se agrega a la lista global y el servidor es notificado de ello.
	 * - Si la sala ya existe: El estado del chat actual es sincronizado.
	 * Al final se notifica a los listeners.
	 * 
	 * @param array El arreglo de salas recibido desde el servidor.
	 * @throws JSONException
	 */
	private static void reloadRooms(JSONArray array) throws JSONException {
		for(int i=0; i<array.length(); i++){
			Chat c = new Chat(array.getJSONObject(i));
			if(!salas.contains(c)){
				
				salas.add(c);
				sck.emit("sc", RenvatecToAlien(""+c.getId_chatroom()).trim());
			} else {
				// Sincronizar la sala con la instancia actual
				Chat c2 = getChatroom(c.getId_chatroom());
				if(c2!=null) c2.updateChatInfo(c, false);
			}
		}
		for(NuevosChatsListener l : listeners_updates) l.onChatModificado();
		
	}

	/**
	 * Sin implementacion; la conexion se gestiona con setOnline.
	 */
	public static void setForeground(boolean foreground, Context context) {
	}
	/**
	 * Indica si el socket debe operar como si estuviera en modo online
	 * 
	 * @param online True para reconectar el socket, False para desconectarlo.
	 */
	public static void setOnline(boolean online, Context context) {
		if(online!=mIsOnline){
			
			mIsOnline = online;
			if(online){
				voluntary = false;
				try {
					rutinaConexionV2(context);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				voluntary = true;
				sck.disconnect();
			}
			
		}
	}

	/**
	 * Delete all the conversation from the execution time
	 */
	public static void cleanChats() {
		ServicioChats.salas.clear();
		ServicioChats.salas = new ArrayList<Chat>();
		
	}

	
	public static String AlienToRenvatec(String data){
		String ba = data.trim(); // Don't let the spaces touch me
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ba.length(); i = i + 9)
        {
            sb.append((char) Integer.parseInt(ba.substring(i, i + 8),2));
        }
        String res = new String(Base64.decode(sb.toString(),Base64.DEFAULT));
		return res;
	}
	
	public static String RenvatecToAlien(String data){
		String s = "";
		try {
			s = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return AsciiToBinary(s);
	}
	
	public static String AsciiToBinary(String ss)
    {
        byte[] by = ss.getBytes();
        StringBuilder sb = new StringBuilder(); 

        for (byte b : by)
        {
            int val = b;
            for (int i = 0; i < 8; i++)
            {
                sb.append((val & 128) == 0 ? 0 : 1);
                val <<= 1;
            }
            sb.append(' ');
        }
        return sb.toString();
    }
	
	/**
	 * Enviar un mensaje alien generico por el socket
	 * 
	 * @param action El evento a emitir
	 * @param data Los datos ya codificados
	 */
	public static void enviarMensajeV2(String action, String data){
		sck.emit(action, data);
	}
	


}
