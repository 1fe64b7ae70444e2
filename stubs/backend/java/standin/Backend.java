/*
 * Stand-in for the app's PHP backend: the program and its HTTP server. Serves the PHP scripts
 * (form posts with fields json and usually op), the photo files under /upload/users/albums/, and
 * the two public geo services the app calls (IP location /json/, place lookup
 * /findNearbyPlaceNameJSON). Run alone with
 *   java -cp <classes>:stubs/backend/data:<test class path> standin.Backend
 * System properties: standin.http.port (8585), standin.albums.dir (a fresh temp folder
 * <ftp root>/albums), standin.log (true: one line per request on stderr), standin.ftp.port (2121).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Backend {

	/** One operation of a script: reads the request, answers a JSON object. */
	interface Op {
		JSONObject run(Peticion p) throws Exception;
	}

	/** A request to a script: the json field (or {}), the other form fields, the caller. */
	static final class Peticion {
		final String script, op, ip;
		final JSONObject json;
		final Map<String, String> form;
		/** The user of the wadid sent, or null. */
		Store.User yo;
		/** Run after the answer is built, outside the store's lock. */
		final List<Runnable> despues = new ArrayList<Runnable>();

		Peticion(String script, String op, JSONObject json, Map<String, String> form, String ip) {
			this.script = script;
			this.op = op;
			this.json = json;
			this.form = form;
			this.ip = ip;
		}

		boolean tiene(String k) {
			return (json.has(k) && !json.isNull(k)) || form.containsKey(k);
		}

		/** The value as text (json first, then the form field), trimmed; "" when missing. */
		String s(String k) {
			if (json.has(k) && !json.isNull(k))
				return json.optString(k).trim();
			String v = form.get(k);
			return v == null ? "" : v.trim();
		}

		/** The value as text without trimming (message bodies). */
		String texto(String k) {
			if (json.has(k) && !json.isNull(k))
				return json.optString(k);
			String v = form.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int porDefecto) {
			try {
				return (int) Math.round(Double.parseDouble(s(k)));
			} catch (RuntimeException e) {
				return porDefecto;
			}
		}

		Double d(String k) {
			try {
				return Double.valueOf(s(k).replace(',', '.'));
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	private static final Store STORE = new Store();
	/** "script.php op" -> operation. */
	private static final Map<String, Op> OPS = new HashMap<String, Op>();
	private static HttpServer server;
	private static File albums;
	private static final boolean LOG = Boolean.getBoolean("standin.log");

	static {
		Publico.registrar();
		Perfiles.registrar();
		Relaciones.registrar();
		Galeria.registrar();
	}

	private Backend() {
	}

	static void op(String script, String op, Op o) {
		OPS.put(script + " " + op, o);
	}

	public static Store store() {
		return STORE;
	}

	/** Where photos live: <ftp root>/albums, served as /upload/users/albums/. */
	public static synchronized File albumsDir() {
		if (albums == null) {
			String dir = System.getProperty("standin.albums.dir");
			try {
				albums = dir != null ? new File(dir).getAbsoluteFile()
						: Files.createTempDirectory("standin-ftp").resolve("albums").toFile();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			albums.mkdirs();
			// The same folder for every copy of this class (tests load it again in their sandbox).
			System.setProperty("standin.albums.dir", albums.getPath());
		}
		return albums;
	}

	/** The FTP stand-in's root: the parent of the albums folder. */
	public static File ftpRoot() {
		return albumsDir().getParentFile();
	}

	/** Starts the stand-in once (later calls do nothing). */
	public static synchronized void start() {
		if (server != null)
			return;
		int puerto = Integer.getInteger("standin.http.port", 8585);
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 50);
		} catch (IOException e) {
			throw new IllegalStateException("no se puede abrir el puerto " + puerto, e);
		}
		server.createContext("/", Backend::atender);
		server.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		// The server's dispatcher thread takes its daemon state from the thread that starts it:
		// started from a daemon thread, it does not keep a test JVM alive.
		Thread arranque = new Thread(server::start, "standin-start");
		arranque.setDaemon(true);
		arranque.start();
		try {
			arranque.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.err.println("standin: HTTP en http://127.0.0.1:" + puerto + ", fotos en "
				+ albumsDir());
		ServidorChat.start();
		// The chat (socket.io) and FTP stand-ins start here too.
		try {
			Ftp.start();
		} catch (org.apache.ftpserver.ftplet.FtpException e) {
			throw new IllegalStateException("no se puede arrancar el FTP", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	// ---- HTTP

	private static void atender(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getRawPath();
			String ip = ex.getRemoteAddress().getAddress().getHostAddress();
			int fotos = ruta.indexOf("/upload/users/albums/");
			if (fotos >= 0) {
				servirFoto(ex, URLDecoder.decode(
						ruta.substring(fotos + "/upload/users/albums/".length()),
						StandardCharsets.UTF_8));
			} else if (ruta.endsWith("/json/") || ruta.endsWith("/json")) {
				enviar(ex, 200, Geo.ipJson(ip));
			} else if (ruta.endsWith("/findNearbyPlaceNameJSON")) {
				Map<String, String> q = campos(ex.getRequestURI().getRawQuery());
				try {
					enviar(ex, 200, Geo.lugarCercano(Double.parseDouble(q.get("lat")),
							Double.parseDouble(q.get("lng"))));
				} catch (RuntimeException e) {
					enviar(ex, 200, new JSONObject().put("geonames", new org.json.JSONArray()));
				}
			} else if (ruta.endsWith(".php")) {
				script(ex, ruta.substring(ruta.lastIndexOf('/') + 1), ip);
			} else {
				enviar(ex, 404, new JSONObject().put("error", "no encontrado: " + ruta));
			}
		} catch (Throwable t) {
			System.err.println("standin: error en " + ex.getRequestURI());
			t.printStackTrace();
			try {
				enviar(ex, 500, new JSONObject().put("error", String.valueOf(t)));
			} catch (Throwable ignorada) {
			}
		} finally {
			ex.close();
		}
	}

	private static void script(HttpExchange ex, String script, String ip) throws Exception {
		Map<String, String> form = campos(ex.getRequestURI().getRawQuery());
		form.putAll(campos(new String(leer(ex.getRequestBody()), StandardCharsets.UTF_8)));
		String j = form.get("json");
		JSONObject json = (j == null || j.trim().isEmpty()) ? new JSONObject() : new JSONObject(j);
		// The op inside json wins over the form's op.
		String op = json.optString("op", "").trim();
		if (op.isEmpty())
			op = form.containsKey("op") ? form.get("op").trim() : "";
		Peticion p = new Peticion(script, op, json, form, ip);
		JSONObject r;
		synchronized (STORE) {
			p.yo = STORE.usuario(p.s("wadid"));
			Op o = OPS.get(script + " " + op);
			if (o == null)
				r = new JSONObject().put("codigo", 0).put("error",
						"operación desconocida: " + script + " " + op);
			else if (script.startsWith("pri_") && p.yo == null)
				r = new JSONObject().put("codigo", 0).put("error", "sesión no válida");
			else
				r = o.run(p);
		}
		for (Runnable d : p.despues)
			d.run();
		if (LOG)
			System.err.println("standin: " + script + " " + op + " " + json + " -> " + r);
		enviar(ex, 200, r);
	}

	private static void servirFoto(HttpExchange ex, String relativa) throws IOException {
		Path base = albumsDir().toPath().toAbsolutePath().normalize();
		Path f = base.resolve(relativa).normalize();
		if (!f.startsWith(base) || !Files.isRegularFile(f)) {
			byte[] b = "no encontrado".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, b.length);
			ex.getResponseBody().write(b);
			return;
		}
		String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
		String tipo = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".webp") ? "image/webp" : "image/jpeg";
		byte[] b = Files.readAllBytes(f);
		ex.getResponseHeaders().set("Content-Type", tipo);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
			return;
		}
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	private static void enviar(HttpExchange ex, int estado, JSONObject r) throws IOException {
		byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(estado, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
	}

	private static byte[] leer(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	/** a=1&b=2 (URL-encoded, UTF-8) -> map. */
	static Map<String, String> campos(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty())
			return m;
		for (String par : s.split("&")) {
			if (par.isEmpty())
				continue;
			int i = par.indexOf('=');
			String k = i < 0 ? par : par.substring(0, i);
			String v = i < 0 ? "" : par.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	// ---- answers

	static JSONObject codigo(Object c) throws JSONException {
		return new JSONObject().put("codigo", c);
	}

	static JSONObject error(Object c, String mensaje) throws JSONException {
		return new JSONObject().put("codigo", c).put("mensaje", mensaje);
	}
}
