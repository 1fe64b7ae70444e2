// Stand-in for ftp4j (it.sauronsoftware.ftp4j): the FTP client, a small working replacement that
// hands on to Apache commons-net's FTPClient. Only the members server/FTPUploader calls.
// As in ftp4j: connect/login/changeDirectory/rename/fileSize/disconnect throw FTPException (with
// the reply code) on a negative reply, FTPIllegalReplyException on an unreadable reply, and
// IllegalStateException when not connected (or not logged in); upload stores the file under its
// own name in the current directory, in binary mode, passive (local passive mode) unless
// setPassive(false), from restartAt on (REST), and reports to its listener: started(),
// transferred(n) per chunk, completed(); on a broken data transfer failed() and then
// FTPDataTransferException. setAutoNoopTimeout: a NOOP is sent when the connection has been idle
// that long.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class FTPClient {
	/** Size of the chunks an upload is copied in. */
	private static final int TAM_BLOQUE = 8192;

	private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
	private boolean conectado = false;
	private boolean autenticado = false;
	private boolean pasivo = true;
	private long autoNoopTimeout = 0;
	private long ultimaActividad = 0;
	private Timer temporizadorNoop;

	public synchronized void setPassive(boolean passive) {
		this.pasivo = passive;
	}

	public synchronized boolean isConnected() {
		return conectado;
	}

	public synchronized boolean isAuthenticated() {
		return autenticado;
	}

	/** Connects to host:port; returns the server's welcome lines. */
	public synchronized String[] connect(String host, int port) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		if (conectado) {
			throw new IllegalStateException("Client already connected to " + host);
		}
		try {
			ftp.connect(host, port);
		} catch (MalformedServerReplyException e) {
			cerrarSocket();
			throw new FTPIllegalReplyException(e.getMessage());
		} catch (IOException e) {
			cerrarSocket();
			throw e;
		}
		int codigo = ftp.getReplyCode();
		if (!FTPReply.isPositiveCompletion(codigo)) {
			String respuesta = ftp.getReplyString();
			cerrarSocket();
			throw new FTPException(codigo, respuesta);
		}
		conectado = true;
		autenticado = false;
		actividad();
		programarNoop();
		return ftp.getReplyStrings();
	}

	public synchronized void login(String username, String password) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		comprobarConectado();
		try {
			autenticado = false;
			if (!ftp.login(username, password)) {
				throw negativa();
			}
			autenticado = true;
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			actividad();
		}
	}

	/** Sends a NOOP when the connection has been idle for this many milliseconds (0: never). */
	public synchronized void setAutoNoopTimeout(long autoNoopTimeout) {
		if (this.autoNoopTimeout == autoNoopTimeout && (temporizadorNoop != null || !conectado)) {
			return;
		}
		this.autoNoopTimeout = autoNoopTimeout;
		programarNoop();
	}

	public synchronized void changeDirectory(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		comprobarAutenticado();
		try {
			if (!ftp.changeWorkingDirectory(path)) {
				throw negativa();
			}
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			actividad();
		}
	}

	public synchronized void rename(String oldPath, String newPath) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		comprobarAutenticado();
		try {
			if (!ftp.rename(oldPath, newPath)) {
				throw negativa();
			}
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			actividad();
		}
	}

	/** The size in bytes of a remote file (SIZE, in binary mode). */
	public synchronized long fileSize(String path) throws IllegalStateException, IOException,
			FTPIllegalReplyException, FTPException {
		comprobarAutenticado();
		try {
			if (!ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
				throw negativa();
			}
			if (!FTPReply.isPositiveCompletion(ftp.sendCommand("SIZE", path))) {
				throw negativa();
			}
			String linea = ftp.getReplyStrings()[0];
			try {
				return Long.parseLong(linea.substring(3).trim());
			} catch (RuntimeException e) {
				throw new FTPIllegalReplyException(linea);
			}
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			actividad();
		}
	}

	/**
	 * Uploads the file under its own name into the current directory, from byte restartAt on
	 * (the part before it is taken as already on the server).
	 */
	public synchronized void upload(File file, long restartAt, FTPDataTransferListener listener)
			throws IllegalStateException, FileNotFoundException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		comprobarAutenticado();
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		InputStream entrada = new FileInputStream(file);
		try {
			saltar(entrada, restartAt);
			if (!ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
				throw negativa();
			}
			if (pasivo) {
				ftp.enterLocalPassiveMode();
			} else {
				ftp.enterLocalActiveMode();
			}
			ftp.setRestartOffset(restartAt > 0 ? restartAt : 0);
			OutputStream salida;
			try {
				salida = ftp.storeFileStream(file.getName());
			} finally {
				ftp.setRestartOffset(0);
			}
			if (salida == null) {
				throw negativa();
			}
			if (listener != null) {
				listener.started();
			}
			IOException fallo = null;
			boolean copiado = false;
			try {
				byte[] bloque = new byte[TAM_BLOQUE];
				int leidos;
				while ((leidos = entrada.read(bloque)) != -1) {
					salida.write(bloque, 0, leidos);
					salida.flush();
					if (listener != null) {
						listener.transferred(leidos);
					}
				}
				salida.close();
				copiado = true;
			} catch (IOException e) {
				fallo = e;
			} finally {
				if (!copiado) {
					// Broken transfer (or a listener that threw): close the data connection and
					// read the server's final reply so the control connection stays usable.
					cerrar(salida);
					try {
						ftp.completePendingCommand();
					} catch (IOException e) {
						// the transfer already failed
					}
					actividad();
				}
			}
			if (fallo != null) {
				if (listener != null) {
					listener.failed();
				}
				throw new FTPDataTransferException("Data transfer failed: " + fallo.getMessage(), fallo);
			}
			if (!ftp.completePendingCommand()) {
				throw negativa();
			}
			if (listener != null) {
				listener.completed();
			}
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			cerrar(entrada);
			actividad();
		}
	}

	/** Closes the connection, sending QUIT first when sendQuitCommand. */
	public synchronized void disconnect(boolean sendQuitCommand) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		comprobarConectado();
		try {
			if (sendQuitCommand && !FTPReply.isPositiveCompletion(ftp.sendCommand("QUIT"))) {
				throw negativa();
			}
		} catch (MalformedServerReplyException e) {
			throw new FTPIllegalReplyException(e.getMessage());
		} finally {
			conectado = false;
			autenticado = false;
			programarNoop();
			cerrarSocket();
		}
	}

	private void comprobarConectado() {
		if (!conectado) {
			throw new IllegalStateException("Client not connected");
		}
	}

	private void comprobarAutenticado() {
		comprobarConectado();
		if (!autenticado) {
			throw new IllegalStateException("Client not authenticated");
		}
	}

	/** The FTPException of the last (negative) reply. */
	private FTPException negativa() {
		return new FTPException(ftp.getReplyCode(), ftp.getReplyString());
	}

	private void actividad() {
		ultimaActividad = System.currentTimeMillis();
	}

	/** (Re)starts the idle NOOP timer while connected with a timeout set; stops it otherwise. */
	private void programarNoop() {
		if (temporizadorNoop != null) {
			temporizadorNoop.cancel();
			temporizadorNoop = null;
		}
		if (conectado && autoNoopTimeout > 0) {
			long periodo = Math.min(autoNoopTimeout, 1000);
			temporizadorNoop = new Timer("ftp-auto-noop", true);
			temporizadorNoop.schedule(new TimerTask() {
				@Override
				public void run() {
					noopSiInactivo();
				}
			}, periodo, periodo);
		}
	}

	private synchronized void noopSiInactivo() {
		if (conectado && autoNoopTimeout > 0
				&& System.currentTimeMillis() - ultimaActividad >= autoNoopTimeout) {
			try {
				ftp.sendNoOp();
			} catch (IOException e) {
				// the next command will report the broken connection
			}
			actividad();
		}
	}

	private static void saltar(InputStream entrada, long n) throws IOException {
		while (n > 0) {
			long saltados = entrada.skip(n);
			if (saltados <= 0) {
				if (entrada.read() == -1) {
					return;
				}
				saltados = 1;
			}
			n -= saltados;
		}
	}

	private void cerrarSocket() {
		try {
			ftp.disconnect();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void cerrar(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// nothing left to do
		}
	}
}
