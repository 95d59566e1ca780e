/*
 * Starts two WatchDog processes, each a child JVM with a generated config naming the other as
 * client and server, both mailing to one GreenMail SMTP server. The test waits for A's WSDL and
 * checks that an unregistered name gets a SOAP fault. It then waits for OK mails in both
 * directions, kills B and expects A to mail warnings about B as server and as client. Processes
 * and mail server sit in fields so stop() can end them even when the test fails midway.
 */
package de.lorberex.java.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Scanner;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import de.lorberex.java.watchdog.client.WatchDogWebServiceService;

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

		// Retries for up to 30 seconds, since the child JVM needs time before it serves the WSDL.
		String wsdl = read("http://localhost:" + portA + "/watchdog?wsdl", 30000);
		assertTrue(wsdl, wsdl.contains("isLive") && wsdl.contains("WatchDogWebServiceService"));

		// ein Name, den die Konfiguration nicht kennt, wird mit dem SOAP-Fault des WatchDogs abgewiesen
		try {
			new WatchDogWebServiceService(new URL("http://localhost:" + portA + "/watchdog?wsdl")).getWatchDogPort()
					.isLive("WD-X", DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
			fail("WD-X ist nicht registriert");
		} catch (SOAPFaultException e) {
			// The WatchDog's fault text arrives as the exception message.
			assertEquals("Client not register by Server: WD-X", e.getMessage());
		}

		// jeder ruft den anderen erfolgreich auf
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-A-> Status OK, Server: WD-B", 30000));
		// A reports B and B reports A as server with status OK; each wait allows 30 seconds.
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-B-> Status OK, Server: WD-A", 30000));

		// destroy() ends process B; A must then report B both as server and as client.
		b.destroy();
		String text = WatchDogTestSupport.waitForMail(mail, "WD-A-> Status Warning, Server: WD-B", 30000);
		// On failure the message lists all mail subjects received so far.
		assertNotNull(WatchDogTestSupport.subjects(mail).toString(), text);
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-A-> Status Warning, Client: WD-B", 30000));
	}

	@After
	public void stop() {
		for (Process p : new Process[] { a, b }) {
			if (p != null) {
				// The null check covers a start that failed before its field was assigned.
				p.destroyForcibly();
			}
		}
		if (mail != null) {
			mail.stop();
		}
	}

	/**
	 * The peer appears both as a known client name and as a server reached through its WSDL URL.
	 */
	private static String peer(String name, int port) {
		return "<clients><name>" + name + "</name></clients><wsclient/>"
				+ "<Server><name>" + name + "</name><url>http://localhost:" + port + "/watchdog?wsdl</url></Server>";
	}

	private static Process start(String config) throws Exception {
		// The log sits next to the config path and receives the child's merged stdout and stderr.
		File log = new File(config + ".log");
		log.deleteOnExit();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// dieselben JVM-Optionen wie die Test-JVM (argLine = pvlight.jvm.args der Root-POM)
		List<String> command = new ArrayList<String>();
		command.add(java);
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-cp");
		// The same classpath lets the child find WatchDog and its libraries.
		command.add(System.getProperty("java.class.path"));
		command.add(WatchDog.class.getName());
		command.add(config);
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
	}

	private static String read(String url, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
				// The \A delimiter makes the whole stream one token; an empty response throws from
				// next() and is retried like a connection error.
				return s.useDelimiter("\\A").next();
			} catch (Exception e) {
				// Retries every 300 ms until the deadline, then rethrows the last exception.
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(300);
			}
		}
	}
}
