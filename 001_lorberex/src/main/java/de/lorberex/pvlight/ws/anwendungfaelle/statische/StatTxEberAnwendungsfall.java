/*
 * Server-side use case for TXESTBER messages. decideAfAndLoadActions lets the AF cache pick the
 * variant from the monitoring record and the ITP base, and setAfMapping installs one static map
 * for any of the three control-data variants. initActionMapping fills that map only once, guarded
 * by a static flag. It adds structure, recipient, duplicate, log-sequence and product-data checks,
 * the reply, the transaction and control register entries, forwarding and a SAM register entry.
 * Argument errors and parser errors raised while deciding the variant are turned into this
 * system's own exception types.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.statische;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.pvlight.ws.action.ActionMapping;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.allgemein.TXBStatAnDLSenden;
import de.lorberex.pvlight.ws.action.allgemein.TransaktionAnKvpStatWeiterleiten;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTxEber;
import de.lorberex.pvlight.ws.action.register.TransaktionInKontrollRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.statber._1.TXESTBERType;

@Anwendungsfall
public class StatTxEberAnwendungsfall extends AnwendungsfallMapped<TXESTBERType> {
	// Service: "TXESTBER"

	private static final long serialVersionUID = -9054648426553295672L;

	/**
	 * Public and static, so other code and every instance see the same entries. As a LinkedHashMap
	 * it keeps the put order.
	 */
	public static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();
	/**
	 * Set only at the end of initActionMapping. If a put throws midway, the flag stays false and
	 * the next call puts all entries again.
	 */
	private static boolean mappingInitialised = false;

	public StatTxEberAnwendungsfall() {
		super();
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring)
			throws PruefungException, PVLightException {
		// AF ueber ITP-Types bestimmen
		AFMapping af;
		try {
			af = getAfCache().decideAF(monitoring, getItpBase());
			setAfMapping(af);
		} catch (IllegalArgumentException e1) {
			throw new PVLightException(e1);
		} catch (PvParserException e) {
			// A parser error becomes a check failure with codes 159 and 269 and the same message
			// as the revocation use case. The parser exception is not attached as cause.
			PruefungException ex = new PruefungException(monitoring, 159, 269L,
					"Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");
			throw ex;
		}
	}

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// Stored before the switch. A null value fails in the enum switch with a
		// NullPointerException, and a variant not listed gets no setActionMapping call here.
		this.afMapping = afMapping;
		switch (afMapping) {
		case KontrolldatenEFS_EFS:
		case KontrolldatenEFS_NRW_KA:
		case KontrolldatenEFS_TLV:
			setActionMapping(mapping);
			break;
		}
	}

	protected void initActionMapping() {

		// The map is static, so this guard keeps any later call, from this or another instance,
		// from filling it again.
		if (mappingInitialised) {
			return;
		}

		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);

		mapping.put(ActionMapping.LOG_SEQ_NUMMER_PRUEFUNG.getName(), BerLogSeqNummer.class);

		mapping.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxEber.class);
		mapping.put(ActionMapping.TXB_SENDEN.getName(), TXBStatAnDLSenden.class);

		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_KONTROLLREGISTER_REGISTERIEREN.getName(),
				TransaktionInKontrollRegisterRegistrieren.class);

		mapping.put(ActionMapping.TRANSAKTION_AN_KVPS_WEITERLEITEN.getName(),
				TransaktionAnKvpStatWeiterleiten.class);

		mapping.put(ActionMapping.TRANSAKTION_SAM_REGISTRIEREN.getName(), TransaktionSamRegisterRegistrieren.class);

		mappingInitialised = true;

	}
}
