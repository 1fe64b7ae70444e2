/*
 * Stand-in for the app's PHP backend: its FTP server for photos (Apache FtpServer). One user,
 * renvatec / renvatec, with write permission and Backend.ftpRoot() as home, so the app's uploads
 * to albums/<url_folder>/ land in the folder served as /upload/users/albums/. Listens on
 * 127.0.0.1, port standin.ftp.port (2121), as the app's string resources ip_ftp and puerto_ftp say.
 */
package standin;

import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

final class Ftp {

	private Ftp() {
	}

	static FtpServer start() throws FtpException {
		int puerto = Integer.getInteger("standin.ftp.port", 2121);
		ListenerFactory escucha = new ListenerFactory();
		escucha.setServerAddress("127.0.0.1");
		escucha.setPort(puerto);
		BaseUser u = new BaseUser();
		u.setName("renvatec");
		u.setPassword("renvatec");
		u.setHomeDirectory(Backend.ftpRoot().getAbsolutePath());
		u.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		// Without a file the user manager keeps its users in memory.
		UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
		usuarios.save(u);
		FtpServerFactory f = new FtpServerFactory();
		f.addListener("default", escucha.createListener());
		f.setUserManager(usuarios);
		FtpServer s = f.createServer();
		s.start();
		System.err.println("standin: FTP en ftp://127.0.0.1:" + puerto + ", raíz " + Backend.ftpRoot());
		return s;
	}
}
