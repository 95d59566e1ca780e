package de.lorberex.java.watchdog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Freie Ports, Konfig-Dateien und ein SMTP-Server (GreenMail) fuer die WatchDog-Tests. */
final class WatchDogTestSupport {

	private WatchDogTestSupport() {
	}

	/**
	 * Binds port 0 and closes the socket at once, returning a port number the OS reported free at
	 * that moment.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static GreenMail startMail() throws IOException {
		GreenMail mail = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		return mail;
	}

	/** wsserver mit kurzen Zeiten, recallsystems mit dem Pflichteintrag CheckModuleLiveThread, der SMTP-Server und weitere Abschnitte */
	static String writeConfig(String name, int port, int smtpPort, String recallModules, String sections) throws IOException {
		// The wsserver name becomes the subject prefix, e.g. "WD-S-> Status ...". recallModules go
		// inside recallsystems after the fixed CheckModuleLiveThread entry, and sections go
		// directly under watchdog.
		String xml = "<watchdog><wsserver><name>" + name + "</name><port>" + port + "</port>"
				+ "<threadstart>1</threadstart><threadwait>1</threadwait><timeout>3</timeout>"
				+ "<message>2</message><message2>100</message2><messagefinal>200</messagefinal><messageretry>300</messageretry></wsserver>"
				+ "<recallsystems><modul><name>CheckModuleLiveThread</name><timer>60000</timer></modul>"
				+ recallModules + "</recallsystems>"
				+ "<smtpserver><name>greenmail</name><address>127.0.0.1</address><port>" + smtpPort + "</port>"
				+ "<sender>wd@example.org</sender><recipient>ops@example.org</recipient><priority>1</priority></smtpserver>"
				+ sections + "</watchdog>";
		// The file is removed when the JVM exits; its absolute path is what initAsService and the
		// servlet parameter expect.
		File f = File.createTempFile("watchdog-" + name, ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f.getAbsolutePath();
	}

	/** wartet, bis eine Mail mit diesem Betreff angekommen ist, und liefert ihren Text (null: keine) */
	static String waitForMail(GreenMail mail, String subject, long millis) throws Exception {
		// The do-while always checks at least once. With millis 100 there is one pass, a 200 ms
		// sleep, then the deadline has passed and null is returned.
		long end = System.currentTimeMillis() + millis;
		do {
			for (MimeMessage m : mail.getReceivedMessages()) {
				if (subject.equals(m.getSubject())) {
					// Only the first message with an exactly equal subject counts; String.valueOf
					// turns the content into text for contains checks.
					return String.valueOf(m.getContent());
				}
			}
			Thread.sleep(200);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/**
	 * Used only to build readable failure messages for the assertions.
	 */
	static List<String> subjects(GreenMail mail) throws Exception {
		List<String> subjects = new ArrayList<String>();
		for (MimeMessage m : mail.getReceivedMessages()) {
			subjects.add(m.getSubject());
		}
		return subjects;
	}
}
