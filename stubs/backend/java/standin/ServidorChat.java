/*
 * Stand-in for the app's PHP backend: its socket.io chat server (netty-socketio, which speaks the
 * protocol of the app's nkzawa socket.io client), on 127.0.0.1 port standin.chat.port (5850). It
 * shares the store's users and rooms. Every payload is one string in the app's wire format
 * (UTF-8 -> Base64 -> each character as 8 binary digits, a space after each). Server -> app: w
 * (the socket id), s ({salas: [room]}), r (a message), rcvh (history keyed "0", "1", ...).
 * App -> server: l (wadid: the user is online), sc (a room id: answered with its latest
 * messages, "autoloaded":1), s ({message, id_chatroom}: stored and sent as r to both users), prevm
 * ({id_chatroom, message_from}: older messages, "autoloaded":0); history comes newest first.
 * Whenever a user connects or leaves, or a room is made, the users concerned get s again.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

final class ServidorChat {

	/** Messages in one history answer. */
	private static final int PAGINA = 10;
	private static SocketIOServer server;
	/** Socket -> wadid, once it has sent l. */
	private static final Map<UUID, String> usuarios = new ConcurrentHashMap<UUID, String>();

	private ServidorChat() {
	}

	static synchronized void start() {
		if (server != null)
			return;
		Configuration c = new Configuration();
		c.setHostname("127.0.0.1");
		c.setPort(Integer.getInteger("standin.chat.port", 5850));
		// The port is free again right after a run ends (connections left in TIME_WAIT).
		c.getSocketConfig().setReuseAddress(true);
		// Long polling only: no websocket upgrade, whose probe can race the poll's closing noop and
		// hold a client's first lines until the next ping.
		c.setTransports(Transport.POLLING);
		server = new SocketIOServer(c);
		server.addConnectListener(cl -> cl.sendEvent("w", cifrar(cl.getSessionId().toString())));
		server.addEventListener("l", String.class, (cl, d, ack) -> entrar(cl, descifrar(d).trim()));
		server.addEventListener("sc", String.class, (cl, d, ack) -> historial(cl,
				Integer.parseInt(descifrar(d).trim()), 0, 1));
		server.addEventListener("prevm", String.class, (cl, d, ack) -> {
			JSONObject j = new JSONObject(descifrar(d));
			historial(cl, j.getInt("id_chatroom"), j.getInt("message_from"), 0);
		});
		server.addEventListener("s", String.class, (cl, d, ack) -> decir(cl, new JSONObject(descifrar(d))));
		server.addDisconnectListener(ServidorChat::salir);
		Backend.store().addListener((sala, nueva) -> {
			avisar(sala.usuario1);
			avisar(sala.usuario2);
		});
		server.start();
		System.err.println("standin: chat (socket.io) en http://127.0.0.1:" + c.getPort());
	}

	private static void entrar(SocketIOClient cl, String wadid) {
		if (Backend.store().usuario(wadid) == null)
			return;
		usuarios.put(cl.getSessionId(), wadid);
		Backend.store().setOnline(wadid, true);
		avisarConOtros(wadid);
	}

	private static void salir(SocketIOClient cl) {
		String wadid = usuarios.remove(cl.getSessionId());
		if (wadid == null || usuarios.containsValue(wadid))
			return;
		Backend.store().setOnline(wadid, false);
		avisarConOtros(wadid);
	}

	/** s to the user and to everyone sharing a room with the user. */
	private static void avisarConOtros(String wadid) {
		avisar(wadid);
		for (Store.Sala s : Backend.store().salasDe(wadid))
			avisar(s.otro(wadid));
	}

	/** s with all the user's rooms, to the user's sockets. */
	private static void avisar(String wadid) {
		try {
			avisarSalas(wadid);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void avisarSalas(String wadid) throws JSONException {
		Store st = Backend.store();
		JSONArray salas = new JSONArray();
		synchronized (st) {
			for (Store.Sala s : st.salasDe(wadid)) {
				Store.User u1 = st.usuario(s.usuario1), u2 = st.usuario(s.usuario2), yo = st.usuario(wadid);
				salas.put(new JSONObject().put("id_chatroom", s.id).put("id_user1", s.usuario1)
						.put("id_user2", s.usuario2).put("online1", st.conectadoPara(u1, yo))
						.put("online2", st.conectadoPara(u2, yo)).put("myIdUser", wadid)
						.put("alias1", u1.alias).put("alias2", u2.alias)
						.put("picProfile1", u1.fotoPerfil).put("picProfile2", u2.fotoPerfil));
			}
		}
		enviar(wadid, "s", new JSONObject().put("salas", salas));
	}

	/**
	 * A line said in a room: unless blank, stored, then r to both users (the sender's bubble comes
	 * from it).
	 */
	private static void decir(SocketIOClient cl, JSONObject j) throws JSONException {
		String wadid = usuarios.get(cl.getSessionId());
		Store.MensajeChat m = wadid == null || j.optString("message").trim().isEmpty() ? null
				: Backend.store().nuevoMensajeChat(j.optInt("id_chatroom"), wadid, j.optString("message"));
		if (m == null)
			return;
		Store.Sala s = Backend.store().sala(m.sala);
		JSONObject r = mensaje(m);
		enviar(s.usuario1, "r", r);
		enviar(s.usuario2, "r", r);
	}

	/** Up to PAGINA messages older than antesDe (0: the latest), to this socket as rcvh. */
	private static void historial(SocketIOClient cl, int sala, int antesDe, int automatico)
			throws JSONException {
		String wadid = usuarios.get(cl.getSessionId());
		Store.Sala s = Backend.store().sala(sala);
		if (wadid == null || s == null || !s.tiene(wadid))
			return;
		List<Store.MensajeChat> lista = Backend.store().mensajesAnteriores(sala, antesDe, PAGINA);
		if (lista.isEmpty())
			return;
		JSONObject h = new JSONObject();
		for (int i = 0; i < lista.size(); i++)
			h.put(Integer.toString(i), mensaje(lista.get(i)).put("autoloaded", automatico));
		cl.sendEvent("rcvh", cifrar(h.toString()));
	}

	private static JSONObject mensaje(Store.MensajeChat m) throws JSONException {
		Store.User u = Backend.store().usuario(m.de);
		return new JSONObject().put("username", u == null ? "" : u.alias).put("message", m.texto)
				.put("id_chatroom", m.sala).put("message_id", m.id);
	}

	private static void enviar(String wadid, String evento, JSONObject datos) {
		String cifrado = cifrar(datos.toString());
		for (Map.Entry<UUID, String> e : usuarios.entrySet()) {
			SocketIOClient cl = e.getValue().equals(wadid) ? server.getClient(e.getKey()) : null;
			if (cl != null)
				cl.sendEvent(evento, cifrado);
		}
	}

	/** The app's RenvatecToAlien. */
	static String cifrar(String texto) {
		StringBuilder sb = new StringBuilder();
		for (char ch : Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8))
				.toCharArray()) {
			String b = Integer.toBinaryString(ch);
			sb.append("00000000", b.length(), 8).append(b).append(' ');
		}
		return sb.toString().trim();
	}

	/** The app's AlienToRenvatec. */
	static String descifrar(String datos) {
		StringBuilder sb = new StringBuilder();
		for (String g : datos.trim().split("\\s+"))
			sb.append((char) Integer.parseInt(g, 2));
		return new String(Base64.getMimeDecoder().decode(sb.toString()), StandardCharsets.UTF_8);
	}
}
