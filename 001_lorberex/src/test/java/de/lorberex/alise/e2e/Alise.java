/*
 * Helpers for the end-to-end tests. They read and write fields by reflection, fill ION headers and
 * ID objects, change a system parameter and reload it, and store terminal groups with their
 * product assignments and permissions. Two polling helpers wait up to about 10 s for asynchronous
 * results: one for a partner's answer to a given sequence number, one for a list that is no longer
 * empty.
 */
package de.lorberex.alise.e2e;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.main.PvLight;
import de.lorberex.pvlight.share.service.rmi.WsControlService;
import partners.Partner;
import de.lorberex.pvlight.dataaccess.dao.repository.IKAOrganisationRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ProduktdatenRepo;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXRETType;

/** Hilfen der ALISE-Tests: TX-Objekte (die VDV-KA-Stand-ins haben nur Getter), Terminalgruppen-Daten, Warten. */
final class Alise {

	private Alise() {
	}

	/** Setzt Felder (Paare Name, Wert) per Reflection */
	static <T> T set(T object, Object... nameAndValue) {
		try {
			for (int i = 0; i < nameAndValue.length; i += 2) {
				Field f = field(object.getClass(), (String) nameAndValue[i]);
				f.set(object, nameAndValue[i + 1]);
			}
			return object;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object object, String name) {
		try {
			return (T) field(object.getClass(), name).get(object);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Walks from the runtime class up through its superclasses, so private fields declared in a
	 * parent are found too. When names repeat, the nearest subclass's field wins.
	 */
	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// weiter in der Oberklasse
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** TX an PV 4096/3 vom Sender (Organisation, Rolle) mit Sequenznummer */
	static <T extends TXBASEType> T tx(T tx, long sender, long rolle, long sequenz, long typ) {
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(sender);
		id.setTransSenderRolle(KommunikationsParterRolle.fromValue(rolle));
		id.setTransSequenznummer(sequenz);
		IONTXHEADERType header = new IONTXHEADERType();
		header.setTransEmpfaengerID(4096);
		header.setTransEmpfaengerRolle(KommunikationsParterRolle.VALUE_4);
		header.setTransTransaktionID(id);
		header.setTransTransaktionsTyp(typ);
		header.setTransTransaktionsZeitpunkt(Calendar.getInstance());
		tx.setTxbase(header);
		return tx;
	}

	static BerechtigungIDType berId(long kvp, long nr) {
		BerechtigungIDType id = new BerechtigungIDType();
		id.setKvpID(kvp);
		id.setBerechtigungNummer(nr);
		return id;
	}

	static EFMProduktIDType produkt(long org, long nr) {
		EFMProduktIDType p = new EFMProduktIDType();
		p.setOrganisationID(org);
		p.setProduktNummer(nr);
		return p;
	}

	/** Setzt einen Systemparameter und laedt die Parameter neu */
	static void parameter(PvLight pv, String key, String value) throws Exception {
		ConfigurationService configuration = pv.bean(ConfigurationService.class);
		for (ConfigurationParameter parameter : configuration.getAllConfParams()) {
			if (parameter.getConfKey().equals(key)) {
				parameter.setConfValue(value);
				configuration.updateConfParam(parameter);
			}
		}
		pv.bean(WsControlService.class).initializeSystemParameters();
	}

	/** Antwort (TXB/TXA) des Partners auf die TX mit der Sequenznummer, wartet bis zu 10 s */
	static <T extends TXRETType> T antwort(Partner partner, Class<T> type, long sequenz) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (T ret : partner.received(type)) {
				if (ret.getTransOrigID() != null && ret.getTransOrigID().getTransSequenznummer() == sequenz) {
					return ret;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Terminalgruppe nummer/4096 mit Produkt 4096/1 (aktiv, Typ) und Berechtigungen der KVP 4100 */
	static TerminalgruppeProduktzuordnung terminalgruppe(PvLight pv, int nummer, TerminalGruppenType typ, boolean status, KVPType... kvpTypen) {
		Terminalgruppe tg = new Terminalgruppe();
		tg.getTerminalGruppeId().setTerminalgruppennummer(nummer);
		tg.getTerminalGruppeId().setPvId(4096);
		tg.setBezeichnung("TG" + nummer);
		return produktzuordnung(pv, pv.bean(ITerminalgruppeRepository.class).save(tg), 100L, typ, status, kvpTypen);
	}

	/** Produkt (Produktdaten-Id, 100 = 4096/1) an der Terminalgruppe (Typ, Status) mit Berechtigungen der KVP 4100 */
	static TerminalgruppeProduktzuordnung produktzuordnung(PvLight pv, Terminalgruppe tg, long produkt, TerminalGruppenType typ, boolean status,
			KVPType... kvpTypen) {
		TerminalgruppeProduktzuordnung pz = new TerminalgruppeProduktzuordnung();
		pz.setTerminalgruppe(tg);
		pz.setProdukt(pv.bean(ProduktdatenRepo.class).findOne(produkt));
		pz.setTerminalgruppeTyp(typ);
		pz.setTerminalgruppeStatus(status);
		// The assignment is saved before the permissions are built so they can reference it. Each
		// KVP type adds one permission, all for organisation id 5. No types means no permissions,
		// and a repeated type adds a second row.
		pz = pv.bean(ITerminalgruppeProduktzuordnungRepository.class).save(pz);
		for (KVPType kvpTyp : kvpTypen) {
			TerminalgruppeBerechtigung ber = new TerminalgruppeBerechtigung();
			ber.setTerminalgruppeProduktzuordnung(pz);
			ber.setKvp(pv.bean(IKAOrganisationRepository.class).findOne(5L));
			ber.setKvpTyp(kvpTyp);
			pv.bean(ITerminalgruppeBerechtigungRepository.class).save(ber);
		}
		return pz;
	}

	static TerminalgruppeID tgId(int nummer) {
		return new TerminalgruppeID(nummer, 4096);
	}

	/** Wartet bis zu 10 s, bis die Liste nicht leer ist */
	static <T> List<T> await(Callable<List<T>> list) throws Exception {
		List<T> result = list.call();
		for (int i = 0; i < 100 && result.isEmpty(); i++) {
			Thread.sleep(100);
			result = list.call();
		}
		return result;
	}
}
