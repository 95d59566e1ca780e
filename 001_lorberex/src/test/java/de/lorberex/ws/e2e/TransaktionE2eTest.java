package de.lorberex.ws.e2e;

import static de.lorberex.ws.e2e.E2e.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.lorberex.main.PvClient;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.KontrolldatenRepo;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import vdv.ka.ion._2.TXBType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.pv._2.PVPortType;

/** Fahrt- und Buchungstransaktionen zu einer ausgegebenen Berechtigung ueber PVService bis zu den Partnern. */
public class TransaktionE2eTest {

	private static PvLight pv;
	private static PVPortType kvp, dl;
	/** die Berechtigung 4100/nr (Produkt 4096/1, AFB) */
	private static long nr;

	@BeforeClass
	public static void start() throws Exception {
		pv = PvLight.start();
		kvp = PvClient.port(PVPortType.class, pv.address + "/pv");
		dl = PvClient.port(PVPortType.class, pv.address + "/pv", 4101, 2);
		nr = seq();
		kvp.reqABER(BerechtigungE2eTest.aber(nr, nr, 1));
		answer(pv.partner.kvp, TXBType.class, nr);
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void reqEberRegistersControlDataAndForwardsToKvp() throws Exception {
		long seq = seq();
		TXEBERType eber = txVon(4101, 2, TXEBERType.class, seq, "fahrttransaktion", daten(tlv(0xE4, allgemein(13, seq), aft(nr, 2))));
		assertEquals(0L, dl.reqEBER(eber).getStatusCode().value());
		Monitoring m = mon(pv, seq);
		assertNotNull(pv.bean(KontrolldatenRepo.class).findByMonitoring(m));
		assertNotNull(answer(pv.partner.kvp, TXBType.class, seq));
		// an den KVP der Berechtigung weitergeleitet
		await(pv.partner.kvp, TXEBERType.class, t -> Arrays.equals(eber.getFahrttransaktion().getTransaktionsdaten(),
				t.getFahrttransaktion().getTransaktionsdaten()));
		dl.reqEBER(eber);
		refused(pv, pv.partner.dl, seq, 107, 219);
	}
}
