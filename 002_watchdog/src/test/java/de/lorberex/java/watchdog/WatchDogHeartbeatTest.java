package de.lorberex.java.watchdog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * Zwei eigenstaendige WatchDogs (WatchDog.main, je ein Prozess) tauschen isLive ueber ihren SOAP-Dienst aus;
 * faellt einer aus, meldet der andere das per Mail.
 */
public class WatchDogHeartbeatTest {

	private GreenMail mail;
	private Process a;
	private Process b;

	@Test
	public void heartbeatsAndPeerDown() throws Exception {
		mail = WatchDogTestSupport.startMail();
		int smtp = mail.getSmtp().getPort();
		int portA = WatchDogTestSupport.freePort();
		int portB = WatchDogTestSupport.freePort();
		a = start(WatchDogTestSupport.writeConfig("WD-A", portA, smtp, "", peer("WD-B", portB)));
		b = start(WatchDogTestSupport.writeConfig("WD-B", portB, smtp, "", peer("WD-A", portA)));

		String wsdl = read("http://localhost:" + portA + "/watchdog?wsdl", 30000);
		assertTrue(wsdl, wsdl.contains("isLive") && wsdl.contains("WatchDogWebServiceService"));

		// jeder ruft den anderen erfolgreich auf
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-A-> Status OK, Server: WD-B", 30000));
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-B-> Status OK, Server: WD-A", 30000));

		b.destroy();
		String text = WatchDogTestSupport.waitForMail(mail, "WD-A-> Status Warning, Server: WD-B", 30000);
		assertNotNull(WatchDogTestSupport.subjects(mail).toString(), text);
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-A-> Status Warning, Client: WD-B", 30000));
	}

	@After
	public void stop() {
		for (Process p : new Process[] { a, b }) {
			if (p != null) {
				p.destroyForcibly();
			}
		}
		if (mail != null) {
			mail.stop();
		}
	}

	private static String peer(String name, int port) {
		return "<clients><name>" + name + "</name></clients><wsclient/>"
				+ "<Server><name>" + name + "</name><url>http://localhost:" + port + "/watchdog?wsdl</url></Server>";
	}

	private static Process start(String config) throws Exception {
		File log = new File(config + ".log");
		log.deleteOnExit();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "--add-opens", "java.base/java.lang=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), WatchDog.class.getName(), config)
				.redirectErrorStream(true).redirectOutput(log).start();
	}

	private static String read(String url, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
				return s.useDelimiter("\\A").next();
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(300);
			}
		}
	}
}
