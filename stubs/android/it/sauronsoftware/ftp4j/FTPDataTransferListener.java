// Stand-in for ftp4j (it.sauronsoftware.ftp4j): the listener of an upload made by the stand-in
// FTPClient (which hands on to Apache commons-net). started() when the data transfer begins,
// transferred(n) after each chunk of n bytes, then completed() when the server confirmed it, or
// failed() when the data transfer broke. aborted() is for an aborted transfer; the stand-in
// FTPClient has no abort, so it never calls it.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
	void started();

	void transferred(int length);

	void completed();

	void aborted();

	void failed();
}
