// Stand-in for Gottox's socket.io Java client (io.socket.SocketIO). The app only keeps a field of
// this type (ServicioChats.socket, never assigned) and calls emit on it in enviarMensaje; the live
// chat uses the nkzawa client instead. So this class connects nowhere: emit does nothing, which is
// harmless.
package io.socket;

public class SocketIO {
	/** Does nothing: this stand-in has no connection. */
	public void emit(String event, Object... args) {
	}
}
