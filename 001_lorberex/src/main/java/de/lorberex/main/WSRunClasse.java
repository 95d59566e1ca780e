package de.lorberex.main;

import java.io.File;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Startet PV Light: Spring-Konfiguration mit PVService unter http://localhost:8080/WebService/pv,
 * PVSTATBERService und PVALISEWebService daneben (Adresse: pvlight.ws.address) und den RMI-Steuerdiensten.
 * Die Dateien aus conf/pv-light werden unter catalina.base gesucht (ohne Angabe: das aktuelle Verzeichnis).
 */
public class WSRunClasse {

	public static void main(String[] args) {
		start();
	}

	public static ConfigurableApplicationContext start() {
		if (System.getProperty("catalina.base") == null) {
			System.setProperty("catalina.base", new File(".").getAbsolutePath());
		}
		ConfigurableApplicationContext context = new ClassPathXmlApplicationContext("classpath:spring/pvlight-context.xml");
		context.registerShutdownHook();
		return context;
	}
}
