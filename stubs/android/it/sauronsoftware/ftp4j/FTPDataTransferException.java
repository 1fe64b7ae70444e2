// Stand-in for ftp4j (it.sauronsoftware.ftp4j): the data transfer of an upload broke (thrown by
// the stand-in FTPClient, after the listener's failed()).
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
	private static final long serialVersionUID = 1L;

	public FTPDataTransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
