/*
 * Load driver for the PV web service. It builds a JAX-WS proxy from the service's WSDL, then
 * schedules 40 WSAurufer tasks, each first run after one second and repeated every two seconds.
 */
package de.lorberex.main;

import de.lorberex.main.thrads.WSAurufer;
import de.lorberex.ws.PVServiceInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class TestWsClient {

	public static void main(String[] args) throws Throwable {

		String url = "http://localhost:8080/WebService/pv";
		// create a service element to connect to webservice
		Service service = Service.create(new URL(url
				+ "?wsdl"), new QName("http://ws.lorberex.de/", "PVServiceService"));
		// get service interface (proxy) from this service
		PVServiceInterface pvServiceInterface = service
				.getPort(PVServiceInterface.class);
		// One pool thread per task, so no task waits for a free thread.
		int corePoolSize = 20 * 2;
		ScheduledExecutorService ex = Executors
				.newScheduledThreadPool(corePoolSize);
		List<Runnable> threads = new ArrayList<Runnable>();
		for (int i = 0; i < corePoolSize; i++) {
			threads.add(new WSAurufer());
		}

		for (Runnable runnable : threads) {
			// The pool is never shut down, so its non-daemon threads keep the JVM running after
			// main returns.
			ex.scheduleAtFixedRate(runnable, 1L, 2L, TimeUnit.SECONDS);
		}
	}
}
