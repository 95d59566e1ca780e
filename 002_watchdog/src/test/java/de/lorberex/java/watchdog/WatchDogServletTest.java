/*
 * Deploys WatchDogServlet in an embedded Jetty server and checks the servlet's status page and
 * live thread names. Without a config path the page reports Stop. With a path the watch dog
 * starts, the page shows Start and the file, and a CheckThread runs. Stopping the server must end
 * both CheckThread and CheckModuleLiveThread.
 */
package de.lorberex.java.watchdog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

/**
 * WatchDogServlet in einem Web-Container (Jetty): init mit dem Context-Parameter startet den WatchDog,
 * GET zeigt den Status, destroy faehrt ihn herunter.
 */
public class WatchDogServletTest {

	@Test
	public void servletStartsShowsAndStopsWatchDog() throws Exception {
		// ohne Konfiguration bleibt der WatchDog aus
		String page = get(startWebApp(""));
		assertTrue(page, page.contains("Web-Status: Stop"));

		// The mail server is only needed for the second web app, whose config points at it.
		GreenMail mail = WatchDogTestSupport.startMail();
		// Empty recall modules and sections leave only the CheckModuleLiveThread entry that
		// writeConfig always adds.
		String config = WatchDogTestSupport.writeConfig("WD-W", WatchDogTestSupport.freePort(), mail.getSmtp().getPort(), "", "");
		Server server = startWebApp(config);
		page = get(server);
		assertTrue(page, page.contains("Web-Status: Start") && page.contains("ContextFile: " + config));
		assertTrue(threadRuns("CheckThread"));

		// Stopping Jetty destroys the servlet; the 3000 ms pause gives the watch dog threads time
		// to end before they are checked.
		server.stop();
		Thread.sleep(3000);
		assertFalse(threadRuns("CheckThread"));
		assertFalse(threadRuns("CheckModuleLiveThread"));
		mail.stop();
	}

	/**
	 * Init order 1 makes Jetty create and initialise the servlet during start, so the watch dog
	 * runs before the first GET.
	 */
	private static Server startWebApp(String config) throws Exception {
		Server server = new Server(WatchDogTestSupport.freePort());
		ServletContextHandler context = new ServletContextHandler();
		// The config path travels as the context parameter named by WatchDog.MY_WEB_NAME.
		context.setInitParameter(WatchDog.MY_WEB_NAME, config);
		ServletHolder holder = new ServletHolder(new WatchDogServlet());
		holder.setInitOrder(1);
		context.addServlet(holder, "/WatchDogServlet");
		server.setHandler(context);
		server.start();
		return server;
	}

	private static String get(Server server) throws Exception {
		try (InputStream in = new URL("http://localhost:" + server.getConnectors()[0].getPort() + "/WatchDogServlet").openStream();
				Scanner s = new Scanner(in, "UTF-8")) {
			// The delimiter \A (start of input) makes the whole response body a single token.
			return s.useDelimiter("\\A").next();
		}
	}

	/**
	 * Looks through all threads currently known to the JVM for a live one with exactly this name.
	 */
	private static boolean threadRuns(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (name.equals(t.getName()) && t.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
