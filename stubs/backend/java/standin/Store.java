/*
 * Stand-in for the app's PHP backend: the data, all in memory (users, favourites, visits,
 * messages, albums and photos, hobbies, settings, chat rooms with their messages, GCM ids, socket
 * ids, password reminders, who is online). One instance, Backend.store(); every HTTP operation
 * runs holding its monitor, and its public methods are synchronized, so the chat server (later
 * work) can use them from its own threads.
 */
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

	public static final class User {
		public final String wadid;
		public String alias, email, pass, facebookId, pictureUrl;
		/** 0 hombre, 1 mujer (the app's genero / sex). */
		public int sexo;
		/** Who the user likes: both true = both. */
		public boolean gustanHombres, gustanMujeres;
		public LocalDate nacimiento;
		/** Local birth time in minutes after midnight. */
		public int minutosNacimiento;
		/** The utc text sent at registration ("+0100") and its minutes. */
		public String utc;
		public int utcMinutos;
		public int ciudadNacimiento;
		public String slogan = "", sobreMi = "", profesion = "", nacionalidad = "";
		/** campo (coupleView, heightView...) -> option id. */
		public final Map<String, String> opciones = new LinkedHashMap<String, String>();
		/** Profile picture, "url_folder/url_pic", or "". */
		public String fotoPerfil = "";
		public Double latitud, longitud;
		public String localidad = "";
		public String lang = "1", rangeKm = "250";
		public int edadMin = 18, edadMax = 99;
		public final Map<String, Integer> avisos = new LinkedHashMap<String, Integer>();
		public final Set<Integer> aficiones = new LinkedHashSet<Integer>();
		public final Set<String> favoritos = new LinkedHashSet<String>();
		/** Visitor wadid -> visit. */
		public final Map<String, Visita> visitas = new LinkedHashMap<String, Visita>();
		public int vecesSugerido;
		public String gcm, socket;

		User(String wadid) {
			this.wadid = wadid;
			for (String k : new String[] { "bMostrarNacimiento", "bMostrarEstado",
					"bAvisosPromociones", "bAvisosFavoritos", "bAvisosAmistad", "bAvisosVisitas",
					"bAvisosMensajes" })
				avisos.put(k, 1);
		}

		public int edad() {
			return Period.between(nacimiento, LocalDate.now()).getYears();
		}

		/** "d/m/yyyy", as the app splits it. */
		public String fechaTexto() {
			return nacimiento.getDayOfMonth() + "/" + nacimiento.getMonthValue() + "/"
					+ nacimiento.getYear();
		}

		public boolean tieneUbicacion() {
			return latitud != null && longitud != null;
		}

		/** Whether this user's preference admits someone of sex s (0 hombre, 1 mujer). */
		public boolean admite(int s) {
			return s == 0 ? gustanHombres : gustanMujeres;
		}

		public Affinity.Nacimiento datosNacimiento() {
			Geo.Ciudad c = Geo.ciudad(ciudadNacimiento);
			return new Affinity.Nacimiento(nacimiento, minutosNacimiento, utcMinutos,
					c == null ? null : c.lat, c == null ? null : c.lng);
		}
	}

	public static final class Visita {
		public final String visitante;
		public int veces;
		public long ultima;
		public boolean sinVer;

		Visita(String visitante) {
			this.visitante = visitante;
		}
	}

	public static final class Album {
		public final int id;
		public final String propietario, carpeta;
		public String nombre;
		public final boolean perfil;
		public final List<Foto> fotos = new ArrayList<Foto>();

		Album(int id, String propietario, String nombre, String carpeta, boolean perfil) {
			this.id = id;
			this.propietario = propietario;
			this.nombre = nombre;
			this.carpeta = carpeta;
			this.perfil = perfil;
		}
	}

	public static final class Foto {
		public final int id;
		public final Album album;
		public String archivo;
		public boolean privada;

		Foto(int id, Album album, String archivo) {
			this.id = id;
			this.album = album;
			this.archivo = archivo;
		}

		/** Path under the albums folder: "url_folder/url_pic". */
		public String ruta() {
			return album.carpeta + "/" + archivo;
		}
	}

	public static final class Mensaje {
		public final int id;
		public final String de, para, asunto, cuerpo;
		public final long fecha;
		public boolean leido, borradoDe, borradoPara;

		Mensaje(int id, String de, String para, String asunto, String cuerpo, long fecha) {
			this.id = id;
			this.de = de;
			this.para = para;
			this.asunto = asunto;
			this.cuerpo = cuerpo;
			this.fecha = fecha;
		}
	}

	/** A chat room of two users. */
	public static final class Sala {
		public final int id;
		public final String usuario1, usuario2;
		public final List<MensajeChat> mensajes = new ArrayList<MensajeChat>();

		Sala(int id, String usuario1, String usuario2) {
			this.id = id;
			this.usuario1 = usuario1;
			this.usuario2 = usuario2;
		}

		public boolean tiene(String wadid) {
			return usuario1.equals(wadid) || usuario2.equals(wadid);
		}

		public String otro(String wadid) {
			return usuario1.equals(wadid) ? usuario2 : usuario1;
		}
	}

	public static final class MensajeChat {
		public final int id, sala;
		public final String de, texto;
		public final long fecha;

		MensajeChat(int id, int sala, String de, String texto, long fecha) {
			this.id = id;
			this.sala = sala;
			this.de = de;
			this.texto = texto;
			this.fecha = fecha;
		}
	}

	public static final class Aficion {
		public final int id;
		public final String nombre;

		Aficion(int id, String nombre) {
			this.id = id;
			this.nombre = nombre;
		}
	}

	/** Told after addUserChat (outside the store's lock). */
	public interface Listener {
		void salaCreada(Sala sala, boolean nueva);
	}

	final Map<String, User> usuarios = new LinkedHashMap<String, User>();
	final Map<Integer, Album> albumes = new LinkedHashMap<Integer, Album>();
	final Map<Integer, Foto> fotos = new LinkedHashMap<Integer, Foto>();
	final Map<Integer, Mensaje> mensajes = new LinkedHashMap<Integer, Mensaje>();
	final Map<Integer, Sala> salas = new LinkedHashMap<Integer, Sala>();
	final Map<Integer, Aficion> aficiones = new LinkedHashMap<Integer, Aficion>();
	/** E-mail -> reminder token (rempass). */
	final Map<String, String> recordatorios = new LinkedHashMap<String, String>();
	private final Set<String> conectados = new HashSet<String>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private int siguienteUsuario = 101, siguienteId = 1;

	Store() {
		for (String a : Textos.aficionesIniciales())
			nuevaAficion(a);
	}

	synchronized int nuevoId() {
		return siguienteId++;
	}

	// ---- users

	public synchronized User usuario(String wadid) {
		return wadid == null ? null : usuarios.get(wadid.trim());
	}

	public synchronized List<User> usuarios() {
		return new ArrayList<User>(usuarios.values());
	}

	synchronized User porEmail(String email) {
		for (User u : usuarios.values())
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	synchronized User porFacebook(String fbid) {
		for (User u : usuarios.values())
			if (u.facebookId != null && u.facebookId.equals(fbid))
				return u;
		return null;
	}

	/** A new user with its profile album ("Profile" + wadid, as EditarPerfilActivity uploads). */
	synchronized User nuevoUsuario() {
		User u = new User(Integer.toString(siguienteUsuario++));
		usuarios.put(u.wadid, u);
		nuevoAlbum(u.wadid, "Perfil", true);
		return u;
	}

	// ---- online state (the chat server sets it)

	public synchronized void setOnline(String wadid, boolean online) {
		if (online)
			conectados.add(wadid);
		else
			conectados.remove(wadid);
	}

	public synchronized boolean isOnline(String wadid) {
		return conectados.contains(wadid);
	}

	/** bConnected as others see it: online and showing the state (bMostrarEstado). */
	synchronized int conectadoPara(User u, User quienMira) {
		if (!conectados.contains(u.wadid))
			return 0;
		return (u == quienMira || u.avisos.get("bMostrarEstado") != 0) ? 1 : 0;
	}

	// ---- albums and photos

	synchronized Album nuevoAlbum(String wadid, String nombre, boolean perfil) {
		int id = nuevoId();
		String carpeta = perfil ? "Profile" + wadid : wadid + "/" + id;
		Album a = new Album(id, wadid, nombre, carpeta, perfil);
		albumes.put(id, a);
		return a;
	}

	synchronized List<Album> albumesDe(String wadid) {
		List<Album> r = new ArrayList<Album>();
		for (Album a : albumes.values())
			if (a.propietario.equals(wadid))
				r.add(a);
		Collections.sort(r, (x, y) -> x.perfil == y.perfil ? x.id - y.id : (x.perfil ? -1 : 1));
		return r;
	}

	synchronized Album albumPerfil(String wadid) {
		for (Album a : albumes.values())
			if (a.propietario.equals(wadid) && a.perfil)
				return a;
		return nuevoAlbum(wadid, "Perfil", true);
	}

	synchronized Foto nuevaFoto(Album a, String archivo) {
		Foto f = new Foto(nuevoId(), a, archivo);
		a.fotos.add(f);
		fotos.put(f.id, f);
		return f;
	}

	synchronized void borrarFoto(Foto f) {
		f.album.fotos.remove(f);
		fotos.remove(f.id);
		User u = usuarios.get(f.album.propietario);
		if (u != null && u.fotoPerfil.equals(f.ruta()))
			u.fotoPerfil = "";
	}

	// ---- hobbies

	synchronized Aficion nuevaAficion(String nombre) {
		Aficion a = new Aficion(nuevoId(), nombre);
		aficiones.put(a.id, a);
		return a;
	}

	synchronized Aficion aficionPorNombre(String nombre) {
		for (Aficion a : aficiones.values())
			if (Geo.plano(a.nombre).equals(Geo.plano(nombre)))
				return a;
		return null;
	}

	// ---- messages

	synchronized Mensaje nuevoMensaje(String de, String para, String asunto, String cuerpo) {
		Mensaje m = new Mensaje(nuevoId(), de, para, asunto, cuerpo, System.currentTimeMillis());
		mensajes.put(m.id, m);
		return m;
	}

	// ---- chat rooms (pri_chat.php and the chat server)

	/** The one room of the two users, created if asked and missing. */
	public synchronized Sala salaEntre(String a, String b, boolean crear) {
		for (Sala s : salas.values())
			if (s.tiene(a) && s.tiene(b))
				return s;
		if (!crear)
			return null;
		Sala s = new Sala(nuevoId(), a, b);
		salas.put(s.id, s);
		return s;
	}

	public synchronized Sala sala(int id) {
		return salas.get(id);
	}

	public synchronized List<Sala> salasDe(String wadid) {
		List<Sala> r = new ArrayList<Sala>();
		for (Sala s : salas.values())
			if (s.tiene(wadid))
				r.add(s);
		return r;
	}

	public synchronized MensajeChat nuevoMensajeChat(int sala, String de, String texto) {
		Sala s = salas.get(sala);
		if (s == null || !s.tiene(de))
			return null;
		MensajeChat m = new MensajeChat(nuevoId(), sala, de, texto, System.currentTimeMillis());
		s.mensajes.add(m);
		return m;
	}

	/** Up to max messages of the room older than message id antesDe (0: the latest), newest first. */
	public synchronized List<MensajeChat> mensajesAnteriores(int sala, int antesDe, int max) {
		List<MensajeChat> r = new ArrayList<MensajeChat>();
		Sala s = salas.get(sala);
		if (s == null)
			return r;
		for (int i = s.mensajes.size() - 1; i >= 0 && r.size() < max; i--) {
			MensajeChat m = s.mensajes.get(i);
			if (antesDe <= 0 || m.id < antesDe)
				r.add(m);
		}
		return r;
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	void avisarSala(Sala s, boolean nueva) {
		for (Listener l : listeners)
			l.salaCreada(s, nueva);
	}
}
