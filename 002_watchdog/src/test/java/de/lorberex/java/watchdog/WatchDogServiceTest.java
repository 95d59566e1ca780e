/*
 * Starts one watch dog per test class as a Spring bean, using a local GreenMail SMTP server and a
 * local HTTP status page, and checks the results only through the mails that arrive. The generated
 * config defines a subsystem module Import that never reports and a recall module Datenbank whose
 * callback returns an error text. It also defines three HTTP checks against the same page, each
 * with a different minimum size and expected string. Both tests share the running watch dog and
 * mailbox without resetting them, so each test only waits for the subjects it needs.
 */
package de.lorberex.java.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;

/**
 * Der WatchDog als Spring-Bean "WatchDogServices", gestartet mit initAsService(file) wie in PV Light (AFMemCache):
 * Modul-Pruefungen (subsystems, recallsystems) und URL-Pruefungen (HTTPTest) melden sich per Mail.
 */
public class WatchDogServiceTest {

	/**
	 * Shared by both tests: set up once in startWatchDog and released in stop, so every test sees
	 * all mails sent since startup.
	 */
	private static GreenMail mail;
	private static HttpServer http;
	private static AnnotationConfigApplicationContext context;
	private static WatchDog dog;

	@BeforeClass
	public static void startWatchDog() throws Exception {
		mail = WatchDogTestSupport.startMail();
		// Port 0 lets the OS choose a free port, which is read back below to build the check URL.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/status", exchange -> {
			// The page is 43 ASCII bytes and contains "laeuft" and "OK" but not "Fehler". So the
			// check "gut" (min 10, "laeuft") passes, "fehlt" misses its string, and "kurz" (min
			// 1000) is too short.
			byte[] page = "<html><body>System laeuft: OK</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/status";
		// Import has timeout 1 and nothing ever reports for it, so it is expected to become
		// overdue and escalate.
		String config = WatchDogTestSupport.writeConfig("WD-S", WatchDogTestSupport.freePort(), mail.getSmtp().getPort(),
				"<modul><name>Datenbank</name><timer>1000</timer></modul>",
				"<subsystems><modul><name>Import</name><timeout>1</timeout></modul></subsystems>"
						+ http("gut", url, 10, "laeuft") + http("fehlt", url, 10, "Fehler") + http("kurz", url, 1000, "OK"));

		// The package scan creates the WatchDog bean; it only starts working once initAsService
		// receives the config path.
		context = new AnnotationConfigApplicationContext("de.lorberex.java.watchdog");
		dog = context.getBean(WatchDog.class);
		dog.initAsService(config);
		// The returned text is what the Datenbank warning mail body must contain (checked in the
		// first test).
		dog.registerReCall("Datenbank", () -> "Datenbank nicht erreichbar");
	}

	@AfterClass
	public static void stop() {
		// Stopping the watch dog first keeps the mail and HTTP servers up while its threads end.
		dog.shutdown();
		context.close();
		http.stop(0);
		mail.stop();
	}

	@Test
	public void modulesThatStopReportingAreMailedWithEscalation() throws Exception {
		// The static instance must be the Spring bean itself, so static callers and the bean share
		// one watch dog.
		assertSame(dog, WatchDog.getInstance());
		// Subjects start with "WD-S", the wsserver name from the config; each wait polls for up to
		// 15000 ms.
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-S-> Status Warning, SubSystem: Import", 15000));
		// nach <message> Sekunden folgt die zweite Stufe
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-S-> Status Remember, SubSystem: Import", 15000));

		String text = WatchDogTestSupport.waitForMail(mail, "WD-S-> Status Warning, ReCallSystem: Datenbank", 15000);
		// The list of all received subjects is the failure message, so a wrong subject shows what
		// arrived instead.
		assertNotNull(WatchDogTestSupport.subjects(mail).toString(), text);
		assertTrue(text, text.contains("Datenbank nicht erreichbar"));
	}

	@Test
	public void urlWithoutExpectedStringOrTooShortIsMailed() throws Exception {
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-S-> Status Warning, HTTPCheck: fehlt", 15000));
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-S-> Status Warning, HTTPCheck: kurz", 15000));
		assertNotNull(WatchDogTestSupport.waitForMail(mail, "WD-S-> Status OK, HTTPCheck: gut", 15000));
		// With only 100 ms, waitForMail makes a single pass and returns null unless a warning for
		// "gut" is already in the mailbox.
		assertEquals(WatchDogTestSupport.subjects(mail).toString(), null,
				WatchDogTestSupport.waitForMail(mail, "WD-S-> Status Warning, HTTPCheck: gut", 100));
	}

	/**
	 * Builds one http section; minSize and string are the two conditions the page must meet.
	 */
	private static String http(String name, String url, int minSize, String string) {
		return "<http><name>" + name + "</name><url>" + url + "</url><minSize>" + minSize + "</minSize><string>" + string + "</string></http>";
	}
}
