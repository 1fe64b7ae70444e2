/*
 * Tests the chat with two users at once. The user under test runs ServicioChats and its screens,
 * while the other user is an Otro: a separate socket.io client on Constantes.CHAT_URL that encodes
 * what it sends with RenvatecToAlien and decodes what it receives with AlienToRenvatec. The tests
 * cover appearing offline and online as the other client sees it, the PreChatActivity room list
 * with its unread count, and ChatActivity with history, sending, notifications for closed rooms
 * and opening a room from a notification. The static chat state is cleared before and after each
 * test, and every Otro socket is disconnected afterwards.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.renvatec.chat.ServicioChats;
import com.renvatec.server.Constantes;
import com.renvatec.server.ServerUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Appear offline/online, the chat list and a chat room, with two users at once. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Filled by each Otro constructor, so cerrar can disconnect every extra client even when a
	 * test fails midway.
	 */
	private final List<Socket> otros = new CopyOnWriteArrayList<Socket>();
	/**
	 * Set by each test that opens the room list, so cerrar can unregister it from the chat
	 * service.
	 */
	private PreChatActivity lista;

	@Before
	public void preparar() {
		Prueba.instalar();
		// Rooms left in ServicioChats by an earlier test would otherwise show up in this test's
		// list and counts.
		ServicioChats.cleanChats();
	}

	@After
	public void cerrar() {
		for (Socket s : otros)
			s.disconnect();
		// The list stops listening before the service disconnects and the rooms are cleared, so
		// clearing does not update a screen that is going away.
		ServicioChats.removeUpdateChatListener(lista);
		ServicioChats.desconectarV2();
		ServicioChats.cleanChats();
	}

	@Test
	public void aparecerDesconectadoYEnLinea() throws Exception {
		String ana = usuario("Ana"), luis = usuario("Luis");
		// The room exists before Ana's service starts, so it is already in her room list when she
		// connects.
		int sala = sala(ana, luis);
		iniciar(ana);
		Otro movilDeLuis = new Otro(luis);
		// Ana counts as online once she appears that way in the latest room list the server pushed
		// to Luis.
		Prueba.esperar(() -> movilDeLuis.online(ana) == 1);
		lista = Robolectric.buildActivity(PreChatActivity.class).setup().get();
		lista.findViewById(R.id.btnAparecerOffline).performClick();
		assertEquals(lista.getString(R.string.desconectado), ShadowToast.getTextOfLatestToast());
		Prueba.esperar(() -> movilDeLuis.online(ana) == 0);
		lista.findViewById(R.id.btnAparecerOnline).performClick();
		Prueba.esperar(() -> movilDeLuis.online(ana) == 1);
		// Back online, every line arrives once.
		movilDeLuis.decir(sala, "uno");
		movilDeLuis.decir(sala, "dos");
		// Waiting for "dos" and then asserting exactly two lines catches a line that is delivered
		// twice after going back online.
		Prueba.esperar(() -> ServicioChats.getChatroom(sala).getConversacion().toString().contains("dos"));
		assertEquals(2, ServicioChats.getChatroom(sala).getConversacion().size());
	}

	@Test
	public void listaDeChats() throws Exception {
		String ana = usuario("Ana"), luis = usuario("Luis");
		iniciar(ana);
		ActivityController<PreChatActivity> pc = Robolectric.buildActivity(PreChatActivity.class).setup();
		lista = pc.get();
		// Child 0 of the list is always the "Empezar chat" row, and rooms follow it from index 1.
		TextView empezar = (TextView) lista.getLinear().getChildAt(0);
		assertEquals("Empezar chat", empezar.getText().toString());
		empezar.performClick();
		Intent[] abierta = new Intent[1];
		// getNextStartedActivity takes each intent off the queue, so the one that ends the wait
		// has to be kept in the array. The lambda can only write to an effectively final holder.
		Prueba.esperar(() -> (abierta[0] = shadowOf(lista).getNextStartedActivity()) != null);
		assertEquals(EncuentrosEncontradosActivity.class.getName(), abierta[0].getComponent().getClassName());
		// With no rooms yet, "Empezar chat" opens a search whose "online" field is 1.
		assertEquals(1, new JSONObject(abierta[0].getStringExtra("data")).getInt("online"));

		// The room is created after the list is open, so the list has to pick it up while it is
		// showing. Luis shows as offline until his client connects.
		int sala = sala(ana, luis);
		Prueba.esperar(() -> fila(lista).equals("Luis - Desconectado"));
		Otro movilDeLuis = new Otro(luis);
		Prueba.esperar(() -> fila(lista).equals("Luis - En línea"));
		movilDeLuis.decir(sala, "hola");
		// The "(1)" counts the one unread line that Luis sent.
		Prueba.esperar(() -> fila(lista).equals("Luis - En línea (1)"));
		// Closed, the list no longer listens to the chat service.
		pc.pause().stop().destroy();
		// False means the listener was already gone, so destroying the screen unregistered it.
		assertFalse(ServicioChats.removeUpdateChatListener(lista));
	}

	@Test
	public void salaDeChat() throws Exception {
		String ana = usuario("Ana"), luis = usuario("Luis");
		int sala = sala(ana, luis);
		Otro movilDeLuis = new Otro(luis);
		// Eleven real lines go out, numbered 0 to 10, plus one blank line sent before number 5.
		for (int k = 0; k < 11; k++) {
			if (k == 5)
				movilDeLuis.decir(sala, " "); // refused, and so not in the latest ten either
			movilDeLuis.decir(sala, "línea " + k);
		}
		// Luis's client receives back only the 11 accepted lines, so the blank one was refused.
		Prueba.esperar(() -> movilDeLuis.lineas.size() == 11);
		// Ana starts after all the lines were sent, so her service loads only the latest ten, as
		// checked two lines below.
		iniciar(ana);
		lista = Robolectric.buildActivity(PreChatActivity.class).setup().get();
		Prueba.esperar(() -> fila(lista).startsWith("Luis") && ServicioChats.getChatroom(sala).getConversacion().size() == 10);
		lista.getLinear().getChildAt(1).performClick();
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(lista).getNextStartedActivity()).setup();
		LinearLayout lineas = (LinearLayout) c.get().findViewById(R.id.linearMensajes);
		// 11 children means ten lines plus one other view at index 0. After the history click the
		// lines sit at indexes 1 to 11, with "línea 0" first.
		Prueba.esperar(() -> lineas.getChildCount() == 11);
		c.get().findViewById(R.id.tvHistorial).performClick();
		Prueba.esperar(() -> lineas.getChildCount() == 12);
		assertEquals("línea 0", ((TextView) lineas.getChildAt(1)).getText().toString());
		assertEquals("línea 10", ((TextView) lineas.getChildAt(11)).getText().toString());

		((EditText) c.get().findViewById(R.id.etTexto)).setText("hola, Luis");
		c.get().findViewById(R.id.btnEnviar).performClick();
		// The sent line must show locally as child 12 and also reach Luis as his 12th received
		// line.
		Prueba.esperar(() -> lineas.getChildCount() == 13);
		Prueba.esperar(() -> movilDeLuis.lineas.size() == 12);
		assertEquals("hola, Luis", ((TextView) lineas.getChildAt(12)).getText().toString());
		movilDeLuis.decir(sala, "hola, Ana");
		Prueba.esperar(() -> lineas.getChildCount() == 14);

		// With the room closed, a new line raises a notification.
		c.get().finish();
		c.pause().stop().destroy();
		// Finishing and destroying the room must unregister it from its chatroom, which is what
		// makes the next line raise a notification instead.
		assertFalse(ServicioChats.getChatroom(sala).removeMensajeListener(c.get()));
		movilDeLuis.decir(sala, "¿sigues ahí?");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the room id, so each room keeps its own notification.
		Prueba.esperar(() -> shadowOf(nm).getNotification(sala) != null);
		Notification n = shadowOf(nm).getNotification(sala);
		assertEquals("Luis", shadowOf(n).getContentTitle().toString());
		assertEquals("¿sigues ahí?", shadowOf(n).getContentText().toString());

		// A line in a second room: each room's notification opens its own room, which shows
		// every line in the order said.
		String marta = usuario("Marta");
		int otraSala = sala(ana, marta);
		// Marta's line is sent only after Ana's service knows her room.
		Prueba.esperar(() -> ServicioChats.getChatroom(otraSala) != null);
		new Otro(marta).decir(otraSala, "soy Marta");
		Prueba.esperar(() -> shadowOf(nm).getNotification(otraSala) != null);
		// n is still the notification for Luis's room, not Marta's newer one, so the room that
		// opens must be Luis's and not the latest one.
		n.contentIntent.send();
		ChatActivity otra = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		List<String> dichas = new ArrayList<String>();
		for (int k = 0; k < 11; k++)
			dichas.add("línea " + k);
		// The expected order is the 11 numbered lines, then Ana's reply, then Luis's two later
		// lines: 14 in all.
		dichas.addAll(List.of("hola, Luis", "hola, Ana", "¿sigues ahí?"));
		List<TextView> vistas = Prueba.vistas(otra.findViewById(R.id.linearMensajes), TextView.class);
		// View 0 of the message list is skipped because it is not a chat line.
		assertEquals(dichas.toString(), vistas.subList(1, vistas.size()).stream().map(TextView::getText)
				.map(Object::toString).collect(Collectors.toList()).toString());
	}

	private static String usuario(String alias) {
		// Registers the alias with a fresh e-mail and returns the new user's wadid.
		return Prueba.registrar(alias, Prueba.correo(alias), "1", "2", "3/4/1990", "10:30");
	}

	/** The room of the two users, as HiloStartChat makes it. */
	private static int sala(String wadid, String otro) throws Exception {
		// The server returns the room for the pair, and its "id_chatroom" is the id used for
		// notifications and getChatroom.
		return ServerUtilities.startchat(new JSONObject().put("wadid", wadid).put("id_user", otro))
				.getInt("id_chatroom");
	}

	/** Launches the app for the user; the host then starts the chat service it asks for. */
	private static void iniciar(String wadid) {
		Robolectric.buildService(ServicioChats.class, Prueba.abrirConSesion(wadid)).create();
	}

	/** The text of the first room of the chat list, or "". */
	private static String fila(PreChatActivity a) {
		LinearLayout l = a.getLinear();
		// Index 1 is the first room row, and its second child holds the text, such as "Luis - En
		// línea (1)".
		return l.getChildCount() < 2 ? "" : ((TextView) ((LinearLayout) l.getChildAt(1)).getChildAt(1)).getText().toString();
	}

	/** The other user on a device of their own: a socket.io client speaking the app's format. */
	private final class Otro {
		final Socket s;
		final List<JSONObject> salas = new CopyOnWriteArrayList<JSONObject>();
		final List<JSONObject> lineas = new CopyOnWriteArrayList<JSONObject>();

		Otro(String wadid) throws Exception {
			IO.Options o = new IO.Options();
			// forceNew gives each Otro its own connection, so two clients in one test do not share
			// one.
			o.forceNew = true;
			s = IO.socket(Constantes.CHAT_URL, o);
			// On the server's "w" event the client identifies itself by emitting "l" with its
			// encoded wadid. "s" brings room lists and "r" brings chat lines.
			s.on("w", a -> s.emit("l", ServicioChats.RenvatecToAlien(wadid).trim()));
			s.on("s", a -> salas.add(leer(a[0])));
			s.on("r", a -> lineas.add(leer(a[0])));
			s.connect();
			otros.add(s);
			// The constructor returns only after the first room list arrives, so the user is
			// connected before the test sends anything.
			Prueba.esperar(() -> !salas.isEmpty());
		}

		void decir(int sala, String texto) throws Exception {
			// A line is the encoded JSON of the text and the room id, emitted as "s".
			s.emit("s", ServicioChats.RenvatecToAlien(new JSONObject().put("message", texto)
					.put("id_chatroom", sala).toString()).trim());
		}

		/** How the user shows in the latest room list: 1 online. */
		int online(String wadid) throws Exception {
			// Reads the first room of the most recent list. The user's flag is online1 or online2,
			// depending on which side of the pair they are.
			JSONObject r = salas.get(salas.size() - 1).getJSONArray("salas").getJSONObject(0);
			return r.getString("id_user1").equals(wadid) ? r.getInt("online1") : r.getInt("online2");
		}

		private JSONObject leer(Object dato) {
			try {
				return new JSONObject(ServicioChats.AlienToRenvatec((String) dato));
			} catch (Exception e) {
				// A payload that does not decode to JSON fails the test with an AssertionError and
				// is not stored.
				throw new AssertionError(e);
			}
		}
	}
}
