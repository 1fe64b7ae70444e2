// Stand-in for ftp4j (it.sauronsoftware.ftp4j): a negative reply of the FTP server, thrown by the
// stand-in FTPClient with the reply's code and text.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public FTPException(int code, String message) {
		super(message != null ? message.trim() : null);
		this.code = code;
	}

	/** The FTP reply code, e.g. 550. */
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return getClass().getName() + " [code=" + code + ", message= " + getMessage() + "]";
	}
}
