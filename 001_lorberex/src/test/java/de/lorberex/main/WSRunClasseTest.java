package de.lorberex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

import de.lorberex.pvlight.dataaccess.dao.repository.MonitoringRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import partners.PartnerServer;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.kvp_dl_pv._2.TXQEFSType;
import vdv.ka.pv._2.PVPortType;

/** Der Start von PV Light ueber WSRunClasse: Endpunkte, Anmeldung beim ZVM, ein reqA, RMI-Steuerdienst. */
public class WSRunClasseTest {

	private static PartnerServer partner;
	private static ConfigurableApplicationContext context;
	private static String address;
	private static int rmiPort;

	@BeforeClass
	public static void start() throws Exception {
		// die Seed-Daten erreichen die Partner unter http://localhost:8090/ka/zvm
		partner = PartnerServer.start(8090);
		address = "http://localhost:" + freePort() + "/WebService";
		rmiPort = freePort();
		// The same property names that PvLight sets.
		System.setProperty("pvlight.ws.address", address);
		System.setProperty("pvlight.rmi.port", String.valueOf(rmiPort));
		context = WSRunClasse.start();
	}

	@AfterClass
	public static void stop() {
		context.close();
		partner.stop();
	}

	@Test
	public void endpointsServeTheirWsdlsAndPvSignedOnAtZvm() throws Exception {
		assertTrue(read(address + "/pv?wsdl").contains("PVServices"));
		assertTrue(read(address + "/pvstatber?wsdl").contains("PV-STATBER-Services"));
		assertTrue(read(address + "/pvalise?wsdl").contains("PV-ALISE-Services"));
		assertFalse(partner.zvm.received().isEmpty());
		// The string form of the sign-on set serves as the failure message.
		assertTrue(partner.zvm.angemeldet.toString(), partner.zvm.angemeldet.contains("4096/3"));
	}

	@Test
	public void reqAIsAnsweredWithVx0AndMonitored() throws Exception {
		// Sent through PvClient's default sender 4100, role 1.
		VXMessageType vx = pvPort().reqA(txa(77));
		assertEquals(0L, vx.getStatusCode().value());

		MonitoringRepo monitoringRepo = context.getBean(MonitoringRepo.class);
		Monitoring monitoring = null;
		// Polls up to 50 times, 100 ms apart (about 5 s), because the monitoring row can appear
		// after the VX answer returns; if several rows match, the last one is kept.
		for (int i = 0; i < 50 && monitoring == null; i++) {
			for (Monitoring m : monitoringRepo.findAll()) {
				if (m.getTransTransaktionID() != null && m.getTransTransaktionID().getTransSequenznummer() == 77L) {
					monitoring = m;
				}
			}
			Thread.sleep(100);
		}
		assertNotNull(monitoring);
		assertEquals("TXA", monitoring.getTransactionName());
	}

	@Test
	public void notImplementedOperationIsAnsweredWithVx255() {
		// ServiceOperationInInterceptor lehnt ab, der WsFault OPERATION_NOT_IMPLEMENTED antwortet mit VX 255
		assertEquals(255L, pvPort().reqQEFS(new TXQEFSType()).getStatusCode().value());
	}

	@Test
	public void controlServiceAnswersOverRmi() {
		// afterPropertiesSet builds the RMI proxy; getObject is called only after it.
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceUrl("rmi://localhost:" + rmiPort + "/WsControlService");
		proxy.setServiceInterface(WsControlService.class);
		proxy.afterPropertiesSet();
		assertNotNull(((WsControlService) proxy.getObject()).testConnection());
	}

	/**
	 * A TXA from sender 4100 (role VALUE_2) to 4096 (role VALUE_4) with transaction type 84,
	 * reason 208 and the current time; only the sequence number varies.
	 */
	static TXAType txa(long sequenznummer) {
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(4100);
		id.setTransSenderRolle(KommunikationsParterRolle.VALUE_2);
		id.setTransSequenznummer(sequenznummer);
		IONTXHEADERType header = new IONTXHEADERType();
		header.setTransEmpfaengerID(4096);
		header.setTransEmpfaengerRolle(KommunikationsParterRolle.VALUE_4);
		header.setTransTransaktionID(id);
		header.setTransTransaktionsTyp(84L);
		header.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		TXAType txa = new TXAType();
		txa.setTxbase(header);
		txa.setTransAblehnungGrund(208);
		return txa;
	}

	/**
	 * Builds a new proxy on every call.
	 */
	static PVPortType pvPort() {
		return PvClient.port(PVPortType.class, address + "/pv");
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream one token; an empty response makes next
			// throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/**
	 * Same technique as PvLight.freePort: the port is free only when it is read.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
