// Stand-in for ftp4j (it.sauronsoftware.ftp4j): a data transfer was aborted. Declared by the
// stand-in FTPClient's upload as in ftp4j (the app catches it); the stand-in has no abort, so it
// is never thrown.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
	private static final long serialVersionUID = 1L;
}
