package de.lorberex.main;

import java.net.ServerSocket;

import org.springframework.context.ConfigurableApplicationContext;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import partners.PartnerServer;

/**
 * PV Light, wie WSRunClasse es startet, mit den Partner-Stand-ins auf einem freien Port: die Partner-Adressen der
 * Systemparameter werden nach dem Start auf diesen Port gesetzt und neu geladen.
 */
public final class PvLight {

	public final PartnerServer partner;
	public final ConfigurableApplicationContext context;
	/** Adresse der Endpunkte: <address>/pv, /pvstatber, /pvalise */
	public final String address;
	public final int rmiPort;

	private PvLight(PartnerServer partner, ConfigurableApplicationContext context, String address, int rmiPort) {
		this.partner = partner;
		this.context = context;
		this.address = address;
		this.rmiPort = rmiPort;
	}

	public static PvLight start() throws Exception {
		// Started with port 0; the port it actually got is read from partner.port below.
		PartnerServer partner = PartnerServer.start(0);
		String address = "http://localhost:" + freePort() + "/WebService";
		int rmiPort = freePort();
		// System properties are JVM-wide and stay set for any later start in the same JVM.
		System.setProperty("pvlight.ws.address", address);
		System.setProperty("pvlight.rmi.port", String.valueOf(rmiPort));
		ConfigurableApplicationContext context = WSRunClasse.start();
		ConfigurationService configuration = context.getBean(ConfigurationService.class);
		for (ConfigurationParameter parameter : configuration.getAllConfParams()) {
			String value = parameter.getConfValue();
			// Only values containing the local partner authority with port 8090 are changed; that
			// part becomes the same host with partner.port, and null values are skipped.
			if (value != null && value.contains("//localhost:8090/")) {
				parameter.setConfValue(value.replace("//localhost:8090/", "//localhost:" + partner.port + "/"));
				// Persists each changed parameter one by one.
				configuration.updateConfParam(parameter);
			}
		}
		// Reloads the system parameters so the services use the rewritten addresses.
		context.getBean(WsControlService.class).initializeSystemParameters();
		return new PvLight(partner, context, address, rmiPort);
	}

	public <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	public void stop() {
		context.close();
		partner.stop();
	}

	/**
	 * Binds port 0, reads the port the system chose, then closes the socket; the port is free only
	 * at that moment.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
