/*
 * Maps configured action names to Action implementation classes and creates ready-to-use action
 * instances from them. findByName resolves a name string to its constant, and getAction asks the
 * application context locator for a bean of that constant's class, then sets the order position
 * and id on it.
 */
package de.lorberex.pvlight.ws.action;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTXBSenden;
import de.lorberex.pvlight.ws.action.allgemein.DefaultTransaktionAnKvpsWeiterleiten;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.BerDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.BerLogSeqNummer;
import de.lorberex.pvlight.ws.action.pruefung.BerSyncNummer;
import de.lorberex.pvlight.ws.action.pruefung.DefaultTransactionDoppelt;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.action.pruefung.GueltigkeitBeginnVorEnde;
import de.lorberex.pvlight.ws.action.pruefung.SamSperranforderungGesendet;
import de.lorberex.pvlight.ws.action.pruefung.SamSperrfreigabeanforderungGesendet;
import de.lorberex.pvlight.ws.action.pruefung.SamSperrmitteilungSperrentscheidung;
import de.lorberex.pvlight.ws.action.pruefung.TxAberPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.TxTransAbbruchPruefungen;
import de.lorberex.pvlight.ws.action.pruefung.berechtigung.SperranforderungVersendetPruefung;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefung;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungNrwKa;
import de.lorberex.pvlight.ws.action.pruefung.binaerdaten.BinaerdatenStrukturPruefungTlv;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefung;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatus;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatusRuecknahme;
import de.lorberex.pvlight.ws.action.pruefung.status.BerStatusSperrung;
import de.lorberex.pvlight.ws.action.register.NutzungsregisterPflegen;
import de.lorberex.pvlight.ws.action.register.TransaktionInBerechtigungsRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInKontrollRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInMonitoringRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionInTransaktionsregisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.TransaktionSamRegisterRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteDNMRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteKeyAsymRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteKeySymRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteNMRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteOrgRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrliste.TransaktionInSperrlisteSAMRegistrieren;
import de.lorberex.pvlight.ws.action.register.sperrmitteilung.SperrMitteilungRegistrieren;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public enum ActionMapping {

    /**
     * Each string is the lookup key used by findByName; it is compared with equals, so case and
     * underscores must match exactly.
     */
    SYNCHRON_NUMMER_PRUEFUNG("Ber_Synchron_Nummer_Pruefung", BerSyncNummer.class),
    LOG_SEQ_NUMMER_PRUEFUNG("Ber_Log_Seq_Nummer_Pruefung", BerLogSeqNummer.class),
    EMPFAENGER_PRUEFUNG("Empfaenger_Pruefung", Empfaenger.class),
    TRANSAKTION_MEHRFACH_PRUEFUNG("Transaktion_Mehrfach_Pruefung", DefaultTransactionDoppelt.class),
    BER_DOPPELT_PRUEFUNG("BerDoppelt_Pruefung", BerDoppelt.class),
    BER_STATUS_PRUEFUNG("BerStatus_Pruefung", BerStatus.class),
    BER_STATUS_SPERRUNG("BerStatus_Sperrung", BerStatusSperrung.class),
    PRODUKTDATEN_PRUEFUNG ("Produktdaten_Pruefung", ProduktdatenPruefung.class),
    TXB_SENDEN("TXB_senden", DefaultTXBSenden.class),
    TRANSAKTION_REGISTRIEREN("Transaktion_Transaktionsregister_registrieren", TransaktionInTransaktionsregisterRegistrieren.class),
    TRANSAKTION_BERECHTIGUNG_REGISTRIEREN("Transaktion_Berechtigungsregister_registrieren", TransaktionInBerechtigungsRegisterRegistrieren.class),
    TRANSAKTION_KONTROLLREGISTER_REGISTERIEREN("Transaktion_Kontrollregister_registrieren", TransaktionInKontrollRegisterRegistrieren.class),
    TRANSAKTION_SAM_REGISTRIEREN("Transaktion_SAMregister_registrieren", TransaktionSamRegisterRegistrieren.class),
    TRANSAKTION_MONITORING_REGISTRIEREN ("Transaktion_Monitoring_registrieren", TransaktionInMonitoringRegisterRegistrieren.class),
    BINAERDATEN_STRUKTUR_PRUEFUNG("Binaerdaten_Struktur_Pruefung", BinaerdatenStrukturPruefung.class),    
    BINAERDATEN_STRUKTUR_PRUEFUNG_NRWKA("Binaerdaten_Struktur_Pruefung_NRWKA", BinaerdatenStrukturPruefungNrwKa.class),
    NUTZUNGS_REGISTER_EINRICHTEN("Nutzungsregister_einrichten", NutzungsregisterPflegen.class),
    TRANSAKTION_AN_KVPS_WEITERLEITEN("Transaktion_An_KVPS_Weiterleiten", DefaultTransaktionAnKvpsWeiterleiten.class),
    MONITORING_DETAILS_FUELLEN("Monitoring_Details_Fuellen", MonitoringMitDetailDatenFuellen.class),
    /**
     * Maps to a class whose execute always throws UnsupportedOperationException.
     */
    QUITTUNGSDRUCK("Quittungsdruck", Quittungsdruck.class),
    TXBEKODL_ERSTELLEN_WEITERLEITEN ("TXBEKODL_Erstellen_Weiterleiten", SendeTXBEKODL.class),
    TXEBER_ERSTELLEN_WEITERLEITEN("TXEBER_Erstellen_Weiterleiten", SendeTXEBER.class),
    TXANLN_ERSTELLEN("TXANLN_Erstellen_Zurueckgeben", TxAnlnErstellen.class),
    BER_STATUS_RUECKNAHME("Ber_Status_Ruecknahme", BerStatusRuecknahme.class),
    TX_TRANSABBRUCH_PRUEFUNGEN("TX_TRANSABBRUCH_PRUEFUNGEN", TxTransAbbruchPruefungen.class),
    TX_ABER_PRUEFUNGEN("TX_ABER_PRUEFUNGEN", TxAberPruefungen.class),
    BINAERDATEN_STRUKTUR_PRUEFUNG_TLV("Binaerdaten_Struktur_Pruefung_TLV", BinaerdatenStrukturPruefungTlv.class),
    SAM_SPERRANFORDERUNG_GESENDET("Sam_Sperranforderung_Gesendet", SamSperranforderungGesendet.class),
    SAM_SPERRMITTEILUNG_SPERRENTSCHEIDUNG("Sam_Sperrmitteilung_Sperrentscheidung", SamSperrmitteilungSperrentscheidung.class),
    /**
     * Shares its class with the entry above, so both names produce beans of the same type and
     * getActionClass cannot tell them apart.
     */
    SAM_SPERRFREIGABEMITTEILUNG_SPERRENTSCHEIDUNG("Sam_Sperrfreigabemitteilung_Sperrentscheidung", SamSperrmitteilungSperrentscheidung.class),
    SAM_SPERRFREIGABEANFORDERUNG_GESENDET("Sam_Sperrfreigabeanforderung_Gesendet", SamSperrfreigabeanforderungGesendet.class),
    /**
     * Lookup uses the string name, not the constant name, so the unusual casing of this constant
     * has no effect on findByName.
     */
    Gueltigkeitsbeginn_Vor_Ende("Gueltigkeitsbeginn_Vor_Ende", GueltigkeitBeginnVorEnde.class),
    SPERRANFORDERUNG_VERSENDET_PRUEFUNG("Sperranforderung_versendet_Pruefung", SperranforderungVersendetPruefung.class),
    SPERR_MITTEILUNG_REGISTRIEREN("Sperr_Mitteilung_registrieren", SperrMitteilungRegistrieren.class),
    TRANSAKTION_SPERRLISTE_NM_REGISTRIEREN("Transaktion_Sperrliste_NM_registrieren", TransaktionInSperrlisteNMRegistrieren.class),
    TRANSAKTION_SPERRLISTE_DNM_REGISTRIEREN("Transaktion_Sperrliste_DNM_registrieren", TransaktionInSperrlisteDNMRegistrieren.class),
    TRANSAKTION_SPERRLISTE_ORG_REGISTRIEREN("Transaktion_Sperrliste_Org_registrieren", TransaktionInSperrlisteOrgRegistrieren.class),
    TRANSAKTION_SPERRLISTE_SAM_REGISTRIEREN("Transaktion_Sperrliste_SAM_registrieren", TransaktionInSperrlisteSAMRegistrieren.class),
    TRANSAKTION_SPERRLISTE_KEYSYM_REGISTRIEREN("Transaktion_Sperrliste_KEYSYM_registrieren", TransaktionInSperrlisteKeySymRegistrieren.class),
    TRANSAKTION_SPERRLISTE_KEYASYM_REGISTRIEREN("Transaktion_Sperrliste_KEYASYM_registrieren", TransaktionInSperrlisteKeyAsymRegistrieren.class);


    private static final Logger LOGGER = LoggerFactory.getLogger(ActionMapping.class);

    /**
     * Differs from the enum's name(): for example, TXANLN_ERSTELLEN has the name
     * "TXANLN_Erstellen_Zurueckgeben".
     */
    private final String name;
    private final Class<? extends Action> action;
    
    
    ActionMapping(String name, Class<? extends Action> action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }
    
    /**
     * Returns null when no class is assigned, so callers must handle null as well as the
     * exception. Any failure while getting the bean or setting its fields is logged at debug and
     * rethrown as a PVLightException that carries the action name.
     */
    public Action getAction(int reihenfolge, long id) throws PVLightException {
        if (action == null) {
            LOGGER.debug("Dem Action-Namen '" + getName() + "' wurde keine Klassen-Information zugewiesen (Class == null).");
            return null;
        }
        try {            
            // The bean is looked up by its class, not by name, so the context must be able to
            // supply an instance of this exact type.
            Action newInstance = SingeltonApplicationContextLocator.getInstance().getBean(action);
            // Sets the id and order position on the instance returned, so the caller gets an
            // action already placed in its sequence.
            newInstance.setId(id);
            newInstance.setReihenfolge(reihenfolge);
            return newInstance;
        } catch (Exception e) {
            String txt = "Fehler bim erstellen der Action-Klasse: " + getName() + ".";
            LOGGER.debug(txt, e);
            throw new PVLightException(txt, e);
        }      
    }
    
    /**
     * Scans all 40 constants in declaration order and returns the first whose name matches
     * exactly. For example, "Quittungsdruck" returns QUITTUNGSDRUCK, while "quittungsdruck"
     * matches nothing and throws. A null name matches no constant, because equals(null) is false,
     * so it also throws.
     */
    public static ActionMapping findByName(String name) throws PVLightException {
        for (ActionMapping am : ActionMapping.values()){            
            if (am.getName().equals(name)){
                return am;
            }
        }
        String txt = "Es gibt keinen Eintrag in ActionMapping für eine Action mit dem Namen '" + name + "'.";
        // The exception is created before logging, so the debug log carries its stack trace along
        // with the unknown name.
        PVLightException e = new PVLightException(txt);
        LOGGER.debug(txt, e);
        throw e;
    }

    /**
     * Several constants can return the same class, for example both
     * Sam_Sperr*mitteilung_Sperrentscheidung entries.
     */
    public Class <? extends Action> getActionClass() {
        return action;
    }
    
}
