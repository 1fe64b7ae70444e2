/*
 * Stand-in for the app's PHP backend: pri_galeria.php (AddAlbum, DelAlbum, DelPhoto,
 * ViewPictures, setprivacy, rotarFoto, addFTPPhoto, addFTPPhotoPerfil, setPermissions). Photo
 * files live in Backend.albumsDir() under each album's url_folder (the FTP stand-in writes them
 * there; HTTP serves them as /upload/users/albums/<url_folder>/<url_pic>).
 */
package standin;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Backend.Peticion;
import standin.Store.Album;
import standin.Store.Foto;
import standin.Store.User;

final class Galeria {

	private static final String S = "pri_galeria.php";

	private Galeria() {
	}

	static void registrar() {
		Backend.op(S, "AddAlbum", p -> {
			String nombre = p.s("name_album");
			if (nombre.isEmpty())
				return Backend.error(1, "Falta el nombre del álbum");
			Album a = Backend.store().nuevoAlbum(p.yo.wadid, nombre, false);
			carpeta(a).mkdirs();
			return Backend.codigo(2).put("id_folder", Integer.toString(a.id))
					.put("url_folder", a.carpeta).put("folder_name", a.nombre);
		});
		Backend.op(S, "DelAlbum", p -> {
			Album a = album(p.yo, p.s("id_album"));
			// The profile photo album stays.
			if (a == null || a.perfil)
				return new JSONObject().put("borrado", 0);
			for (Foto f : a.fotos.toArray(new Foto[0])) {
				new File(carpeta(a), f.archivo).delete();
				Backend.store().borrarFoto(f);
			}
			carpeta(a).delete();
			Backend.store().albumes.remove(a.id);
			return new JSONObject().put("borrado", 1);
		});
		Backend.op(S, "DelPhoto", p -> {
			Foto f = foto(p.yo, p.s("id_img"));
			if (f == null)
				return Backend.codigo(1);
			archivo(f).delete();
			Backend.store().borrarFoto(f);
			return Backend.codigo(2);
		});
		Backend.op(S, "ViewPictures", Galeria::viewPictures);
		Backend.op(S, "setprivacy", p -> {
			Foto f = foto(p.yo, p.s("fkpho"));
			if (f == null)
				return Backend.codigo(1);
			f.privada = p.i("private", 1) != 0;
			return Backend.codigo(2);
		});
		// The turned picture gets a new file name (the app caches pictures by address); the
		// photo, and the profile photo where it is that one, point at it.
		Backend.op(S, "rotarFoto", p -> {
			Foto f = foto(p.yo, p.s("id_img"));
			if (f == null)
				return Backend.codigo(1);
			File antes = archivo(f);
			String ruta = f.ruta(), nombre = "girada" + System.nanoTime()
					+ f.archivo.substring(Math.max(0, f.archivo.lastIndexOf('.')));
			if (!rotar(antes, new File(carpeta(f.album), nombre)))
				return Backend.codigo(1);
			antes.delete();
			f.archivo = nombre;
			if (p.yo.fotoPerfil.equals(ruta))
				p.yo.fotoPerfil = f.ruta();
			return Backend.codigo(2);
		});
		Backend.op(S, "addFTPPhoto", p -> {
			Album a = album(p.yo, p.s("idAlbum"));
			if (a == null)
				a = albumPorCarpeta(p.yo, p.s("url_folder"));
			return registrarFoto(p, a, false);
		});
		Backend.op(S, "addFTPPhotoPerfil", p -> registrarFoto(p, Backend.store().albumPerfil(p.yo.wadid),
				true));
		Backend.op(S, "setPermissions", p -> {
			Album a = albumPorCarpeta(p.yo, p.s("folder"));
			if (a == null && p.s("folder").equals("Profile" + p.yo.wadid))
				a = Backend.store().albumPerfil(p.yo.wadid);
			if (a == null)
				return Backend.error(1, "Carpeta desconocida");
			carpeta(a).mkdirs();
			return Backend.codigo(2);
		});
	}

	static File carpeta(Album a) {
		return new File(Backend.albumsDir(), a.carpeta);
	}

	static File archivo(Foto f) {
		return new File(carpeta(f.album), f.archivo);
	}

	private static Album album(User yo, String id) {
		try {
			Album a = Backend.store().albumes.get(Integer.parseInt(id));
			return a != null && a.propietario.equals(yo.wadid) ? a : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Album albumPorCarpeta(User yo, String carpeta) {
		for (Album a : Backend.store().albumesDe(yo.wadid))
			if (a.carpeta.equals(carpeta))
				return a;
		return null;
	}

	private static Foto foto(User yo, String id) {
		try {
			Foto f = Backend.store().fotos.get(Integer.parseInt(id));
			return f != null && f.album.propietario.equals(yo.wadid) ? f : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Registers the uploaded file ruta_remota of the album's folder as a photo. */
	private static JSONObject registrarFoto(Peticion p, Album a, boolean perfil) throws JSONException {
		String nombre = p.s("ruta_remota");
		if (a == null)
			return Backend.error(1, "Álbum desconocido");
		if (nombre.isEmpty() || nombre.contains("/") || nombre.contains("\\") || nombre.contains(".."))
			return Backend.error(1, "Nombre de archivo no válido");
		if (!new File(carpeta(a), nombre).isFile())
			return Backend.error(1, "No se ha recibido el archivo " + a.carpeta + "/" + nombre);
		Foto f = null;
		for (Foto x : a.fotos)
			if (x.archivo.equals(nombre))
				f = x;
		if (f == null)
			f = Backend.store().nuevaFoto(a, nombre);
		if (perfil)
			p.yo.fotoPerfil = f.ruta();
		return Backend.codigo(2).put("id_photo", Integer.toString(f.id)).put("url_pic", f.archivo)
				.put("url_folder", a.carpeta).put("picProfileView", p.yo.fotoPerfil);
	}

	/**
	 * The photos of the album holding id_photo (GaleriaActivity sends its last photo); without
	 * one, the album of the caller's latest photo. Others do not see private photos.
	 */
	private static JSONObject viewPictures(Peticion p) throws JSONException {
		Foto f = null;
		try {
			f = Backend.store().fotos.get(Integer.parseInt(p.s("id_photo")));
		} catch (RuntimeException e) {
		}
		if (f == null)
			for (Foto x : Backend.store().fotos.values())
				if (x.album.propietario.equals(p.yo.wadid))
					f = x;
		if (f == null)
			return Backend.codigo(1).put("PhotoView", new org.json.JSONArray());
		Album a = f.album;
		boolean propietario = a.propietario.equals(p.yo.wadid);
		return Backend.codigo(2).put("id_folder", Integer.toString(a.id)).put("url_folder", a.carpeta)
				.put("PhotoView", Perfiles.fotos(a, propietario));
	}

	/** Writes the image file f turned 90 degrees clockwise to the file a, in its own format. */
	static boolean rotar(File f, File a) {
		try {
			String formato = null;
			try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
				Iterator<ImageReader> r = in == null ? null : ImageIO.getImageReaders(in);
				if (r != null && r.hasNext())
					formato = r.next().getFormatName();
			}
			BufferedImage img = formato == null ? null : ImageIO.read(f);
			if (img == null)
				return false;
			boolean jpeg = formato.toLowerCase().contains("jp");
			int w = img.getWidth(), h = img.getHeight();
			BufferedImage girada = new BufferedImage(h, w,
					jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			AffineTransform t = new AffineTransform();
			t.translate(h, 0);
			t.rotate(Math.PI / 2);
			Graphics2D g = girada.createGraphics();
			g.drawImage(img, t, null);
			g.dispose();
			return ImageIO.write(girada, jpeg ? "jpg" : formato, a);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
