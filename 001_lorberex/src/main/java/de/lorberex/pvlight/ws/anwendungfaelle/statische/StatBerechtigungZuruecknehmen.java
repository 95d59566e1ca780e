/*
 * Server-side use case for TXRSTBER messages. decideAfAndLoadActions asks the AF cache to decide
 * the variant from the monitoring record and the ITP base, then setAfMapping stores it and
 * installs the action map. The three revocation variants listed all share one static map.
 * initActionMapping fills that map with structure, recipient, duplicate, status and product-data
 * checks, two register entries and the reply, and then adds a block-list check through
 * registerActionMapping.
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
import de.lorberex.pvlight.ws.action.allgemein.TXBStatAnKVPSenden;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.TXxSperrlistenCheck;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefungTxRber;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatusRuecknahme;
import de.lorberex.pvlight.ws.action.register.TransaktionInBerechtigungsRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import vdv.ka.statber._1.TXRSTBERType;

@Anwendungsfall
public class StatBerechtigungZuruecknehmen extends AnwendungsfallMapped<TXRSTBERType> {

	private static final long serialVersionUID = -2587555735303277280L;

	/**
	 * One static map serves every instance and every variant, and it keeps the order in which the
	 * entries are put.
	 */
	private static final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();

	public StatBerechtigungZuruecknehmen() {
		super();
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring)
			throws PruefungException, PVLightException {
		// AF ueber ITP-Types bestimmen
		try {
			// Only a PvParserException is translated here. Any other exception from deciding the
			// variant or installing the map propagates unchanged.
			setAfMapping(getAfCache().decideAF(monitoring, getItpBase()));
		} catch (PvParserException e) {
			// A parser error is reported as a check failure with the fixed codes 159 and 269 and a
			// message naming an unknown tag or a wrong length. The parser exception itself is not
			// attached.
			PruefungException ex = new PruefungException(monitoring, 159, 269L,
					"Fehler in Transaktionsdaten - Tag unbekannt oder Länge nicht korrekt angegeben.");
			throw ex;
		}
	}

	@Override
	public void setAfMapping(AFMapping afMapping) {
		// The field is set before the switch, so it holds the value even for a variant that gets
		// no map. A null argument makes the enum switch throw a NullPointerException, and a
		// variant not listed gets no setActionMapping call here.
		this.afMapping = afMapping;
		switch (afMapping) {
		case BerechtigungRuecknahmeEFS:
		case BerechtigungRuecknahmeEFS_NRW_KA:
			setActionMapping(mapping);
			break;
		// The TLV variant gets the same map as the two EFS variants above.
		case BerechtigungRuecknahmeEFS_TLV:
			setActionMapping(mapping);
			break;
		}
	}

	/**
	 * No flag guards this method. Putting the same keys again replaces each value with the same
	 * class and keeps LinkedHashMap order, so the directly put entries stay unchanged.
	 */
	@SuppressWarnings("deprecation")
	protected void initActionMapping() {

		mapping.put(ActionMapping.BINAERDATEN_STRUKTUR_PRUEFUNG.getName(), BinaerdatenStrukturPruefung.class);
		mapping.put(ActionMapping.MONITORING_DETAILS_FUELLEN.getName(), MonitoringMitDetailDatenFuellen.class);
		mapping.put(ActionMapping.EMPFAENGER_PRUEFUNG.getName(), Empfaenger.class);
		mapping.put(ActionMapping.TRANSAKTION_MEHRFACH_PRUEFUNG.getName(), DefaultTransactionDoppelt.class);
		mapping.put(ActionMapping.BER_STATUS_RUECKNAHME.getName(), BerStatusRuecknahme.class);
		mapping.put(ActionMapping.PRODUKTDATEN_PRUEFUNG.getName(), ProduktdatenPruefungTxRber.class);

		mapping.put(ActionMapping.TRANSAKTION_REGISTRIEREN.getName(),
				TransaktionInTransaktionsregisterRegistrieren.class);
		mapping.put(ActionMapping.TRANSAKTION_BERECHTIGUNG_REGISTRIEREN.getName(),
				TransaktionInBerechtigungsRegisterRegistrieren.class);

		mapping.put(ActionMapping.TXB_SENDEN.getName(), TXBStatAnKVPSenden.class);

		// The block-list check is added after the reply entry through registerActionMapping rather
		// than by a direct put with a key.
		registerActionMapping(mapping, TXxSperrlistenCheck.class);

	}

}
