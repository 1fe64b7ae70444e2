// Stand-in for ftp4j (it.sauronsoftware.ftp4j): the FTP server sent a reply that cannot be read
// (thrown by the stand-in FTPClient).
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
	private static final long serialVersionUID = 1L;

	public FTPIllegalReplyException(String message) {
		super(message);
	}
}
