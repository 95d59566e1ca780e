/*
 * Drives the ALISE control service end to end over RMI against one PvLight instance started per
 * class. The tests cover terminal group maintenance, which must reach the KVP partner as TXAMK
 * messages, and fetching the KOSE product list into the stored configuration. They also cover CSV
 * export and import as gzipped bytes. All tests share the database, so each one uses its own
 * terminal group numbers (30, 40, 41).
 */
package de.lorberex.alise.e2e;

import static de.lorberex.alise.e2e.Alise.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.rmi.service.IAliseWsControlService;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.dataaccess.dao.repository.IKAOrganisationRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.IKoseKonfigurationRepo;
import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.kose._2.TXKKPRODLISTReqType;
import vdv.ka.kose.attachments._2.TXKKPRODLISTEntryType;

/** AliseWsControlService ueber RMI: Terminalgruppen, Produktzuordnungen und KVP-Berechtigungen (TXAMK an die KVP), KOSE-Produktliste, CSV */
public class AliseControlServiceTest {

	private static PvLight pv;
	private static IAliseWsControlService control;

	@BeforeClass
	public static void start() throws Exception {
		// Started once for all tests; pv.rmiPort gives the port the service is registered on.
		pv = PvLight.start();
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceUrl("rmi://localhost:" + pv.rmiPort + "/AliseWsControlService");
		proxy.setServiceInterface(IAliseWsControlService.class);
		// afterPropertiesSet builds the proxy, so it must come before getObject.
		proxy.afterPropertiesSet();
		control = (IAliseWsControlService) proxy.getObject();
	}

	@AfterClass
	public static void stop() {
		pv.stop();
	}

	@Test
	public void terminalgruppenpflegeGehtAlsTxamkAnDieKvp() throws Exception {
		Terminalgruppe neu = new Terminalgruppe();
		neu.getTerminalGruppeId().setTerminalgruppennummer(30);
		neu.getTerminalGruppeId().setPvId(4096);
		neu.setBezeichnung("Bahnhof");
		control.insertTerminalgruppe(neu);
		Terminalgruppe tg = pv.bean(ITerminalgruppeRepository.class).findOneByTerminalGruppeId(tgId(30));
		// Stored inactive and without permissions, so only the changes below produce messages.
		TerminalgruppeProduktzuordnung pz = produktzuordnung(pv, tg, 100L, TerminalGruppenType.TERMINALGRUPPE, false);

		TerminalgruppeBerechtigung ber = new TerminalgruppeBerechtigung();
		ber.setTerminalgruppeProduktzuordnung(pz);
		ber.setKvp(pv.bean(IKAOrganisationRepository.class).findOne(5L));
		ber.setKvpTyp(KVPType.BKVP);
		ber = (TerminalgruppeBerechtigung) control.addTermianlgruppeBerechtigung(ber);
		control.aendernStatus(pz, true);
		control.changeTGType(pz, TerminalGruppenType.TERMINALGRUPPE_TERMINAL);
		tg.setBezeichnung("Hauptbahnhof");
		control.updateTerminalgruppe(tg);

		List<TXAMKType130> txamk = pv.partner.kvpAlise.received(TXAMKType130.class);
		// The loop header sleeps 100 ms after each check and gives up after about 10 s. The
		// assertions below then report whatever has arrived.
		for (int i = 0; i < 100 && txamk.size() < 4; i++, Thread.sleep(100)) {
			txamk = pv.partner.kvpAlise.received(TXAMKType130.class);
		}
		// asynchron gesendet: Reihenfolge beliebig; 2 Berechtigung, 0 Status, 1 Typ, 4 Bezeichnung
		Map<Long, TXAMKType130> typen = new TreeMap<>();
		for (TXAMKType130 t : txamk) {
			assertEquals(4100L, t.getTxbase().getTransEmpfaengerID());
			typen.put(t.getAmKonfigurationTyp(), t);
		}
		assertEquals("[0, 1, 2, 4]", typen.keySet().toString());
		assertEquals("Hauptbahnhof", typen.get(4L).getAmTerminalGruppeBezeichnung());

		// Berechtigung einer aktiven Produktzuordnung wird nicht geloescht
		try {
			// The status was set to active above, so the deletion must be refused. The message
			// count stays at 4, meaning the refusal sent no TXAMK.
			control.deleteTerminalgruppeBerechtigung(ber);
			fail();
		} catch (AliseException e) {
			assertEquals(4, pv.partner.kvpAlise.received(TXAMKType130.class).size());
		}
	}

	@Test
	public void koseProduktlisteWirdAbgerufen() throws Exception {
		// The partner offers one acceptance entry, organisation 4100 with product 4096/1. After
		// the fetch, a stored configuration row for 4100 and product number 1 shows the list was
		// read and saved. The protocol text serves as the failure message.
		TXKKPRODLISTEntryType eintrag = new TXKKPRODLISTEntryType();
		eintrag.setOrgAkzeptanzKandidat(4100);
		eintrag.getProdProduktID().add(produkt(4096, 1));
		pv.partner.kose.akzeptanz.add(eintrag);

		StringBuilder protokoll = control.koseKonfigurationAbrufen();
		assertNotNull(pv.partner.kose.last(TXKKPRODLISTReqType.class));
		assertNotNull(protokoll.toString(), pv.bean(IKoseKonfigurationRepo.class).findOneByOrganisationIDAndProduktIdProduktNummer(4100, 1L));
	}

	@Test
	public void csvExportUndImport() throws Exception {
		// TG40 is created without KVP types, so it has no permissions. Each export therefore
		// begins with a header line, and data rows follow after a newline.
		terminalgruppe(pv, 40, TerminalGruppenType.NONE, false);
		String tgs = gunzip(control.exportTerminalgruppen());
		assertTrue(tgs, tgs.contains("\n40;4096;TG40;"));
		String pzs = gunzip(control.exportTerminalgruppeProduktzuordnungen());
		assertTrue(pzs, pzs.contains("\n40;4096;NONE;false;1;"));
		String bers = gunzip(control.exportTerminalgruppeBerechtigungen());
		assertTrue(bers, bers.startsWith("kvpTyp;"));

		// The re-imported TG40 row already exists, so only the appended TG41 row counts as an
		// insert.
		CsvImportStatistic statistik = control.importTerminalgruppen(gzip(tgs + "41;4096;TG41;neu\n"));
		assertEquals(1, statistik.getInserts());
		assertNotNull(pv.bean(ITerminalgruppeRepository.class).findOneByTerminalGruppeId(tgId(41)));
		statistik = control.importTerminalgruppeBerechtigungen(gzip(bers + "AKVP;TG40;1;4096;4100\n"));
		assertEquals(1, statistik.getInserts());
		// die gespeicherten Berechtigungen erneut importiert: keine ungueltige Zeile
		statistik = control.importTerminalgruppeBerechtigungen(control.exportTerminalgruppeBerechtigungen());
		assertEquals(statistik.getMessage().toString(), 0, statistik.getInvalid());

		// eine Zeile mit unbekanntem Terminalgruppen-Typ wird uebersprungen
		statistik = control.importTerminalgruppeProduktzuordnungen(gzip(pzs + "41;4096;KEINER;false;1;x;4096\n"));
		assertEquals(1, statistik.getInvalid());
		// die unveraenderte Zeile von TG40 wird nicht geaendert (und nicht als TXAMK gemeldet)
		assertFalse(statistik.getMessage().toString(), statistik.getMessage().toString().contains("TG40' wurde"));
		// eine leere Statusspalte laesst den Status der Zuordnung unveraendert
		statistik = control.importTerminalgruppeProduktzuordnungen(gzip(pzs.replace("\n40;4096;NONE;false;", "\n40;4096;NONE;;")));
		assertEquals(statistik.getMessage().toString(), 0, statistik.getInvalid());
	}

	private static String gunzip(byte[] gzip) throws Exception {
		// The \A delimiter makes the whole stream one token. An empty stream has no token and
		// gives an empty string. Bytes are decoded with the platform charset.
		try (Scanner s = new Scanner(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(gzip))))) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private static byte[] gzip(String csv) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the writer in try-with-resources finishes the GZIP stream before toByteArray
		// reads it.
		try (Writer w = new OutputStreamWriter(new GZIPOutputStream(out))) {
			w.write(csv);
		}
		return out.toByteArray();
	}
}
