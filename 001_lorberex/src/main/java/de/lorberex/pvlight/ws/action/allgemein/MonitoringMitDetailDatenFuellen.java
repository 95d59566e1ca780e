/*
 * Copies details of an already parsed incoming transaction onto the current Monitoring record and
 * saves it. execute first stores the raw TxBase as zipped JSON together with its medium type, then
 * branches. A TXTRANSABBRUCH message is read straight from its XML type, while any other message
 * is read from the parsed Transaktion, whose runtime class picks which fill overloads run and how
 * the BerHilfsID is built. Only the parsed-transaction path sets the check status and change time
 * and writes the record through MonitoringService, replacing the held instance with the saved one.
 */
package de.lorberex.pvlight.ws.action.allgemein;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AllgemeineFahrttransaktionsdaten;
import de.lorberex.parser.transaktionsdaten.AllgemeineTransaktion;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungsTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungstransaktionDaten;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegBerechtigung;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.StatusAenderungBerechtigung;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.pvlight.dataaccess.model.BerHilfsID;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.services.MonitoringService;

import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBERType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;
import vdv.ka.statber._1.TXASTBERType;

/**
 * Diese Action wird verwendet um die Transaktionsdaten aus dem eingehenden XML
 * nach der Verarbeitung bzw. Prüfung der Transaktion in den
 * Monitoring-Datensatz zu übernehmen.
 */
@Aktion
public class MonitoringMitDetailDatenFuellen extends Action {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(MonitoringMitDetailDatenFuellen.class);

    /**
     * Persists the filled record at the end of execute; the returned instance replaces the one
     * held by this action.
     */
    @Autowired
    private MonitoringService monitoringService;
    @Autowired
    private MkpvDao mkpvDao;

    @Autowired
    private MessageService meldungService;

    @Override
    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        // Serialising happens before any field is copied, so a failure here aborts the whole
        // action with a PVLightException wrapping the cause and leaves the record unchanged apart
        // from what was set before.
        try {
            monitoring.setRequestJSONZip(JSONUtil
                    .fromObject2JsonZip(getMonitoring().getTxBase()));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new PVLightException(e);
        }
        getMonitoring().setMedienart(getMonitoring().getTxBase().getMedienArt());

        // An aborted transaction has no parsed Transaktion, so its data comes from the XML type
        // itself; in this branch the record is not passed to updateMonitoring and its check status
        // is not touched here.
        if (getMonitoring().isTxVonTyp(TxTyp.TXTRANSABBRUCH)) {
            /* Common daten übernehmen */
            fillMonitoringCommonDataFromTransaktion(getMonitoring(),
                    (TXTRANSABBRUCHType) getMonitoring().getTxBase());
        } else if (getMonitoring().getParsedObjects() != null
                && getMonitoring().getParsedObjects().getTransaktion() != null) {
            Transaktion transaktionsDaten = getMonitoring().getParsedObjects()
                    .getTransaktion();

            /* Common daten übernehmen */
            fillMonitoringCommonDataFromTransaktion(monitoring, transaktionsDaten);

            // The casts at each call decide at compile time which fill overload runs, so the order
            // of instanceof checks matters only if a parsed class matched more than one branch.
            if (transaktionsDaten instanceof AusgabeTransaktion) {
                fillMonitoringDataFromTransaktion(getMonitoring(),
                        (AusgabeTransaktion) transaktionsDaten);
                // Runs after the AusgabeTransaktion overload and writes the same identifiers again
                // from the same StatusAenderungBerechtigung, and also sets BerStatus from the new
                // status code, which the first overload leaves alone.
                fillMonitoringDataFromTransaktion(
                        getMonitoring(),
                        ((AusgabeTransaktion) transaktionsDaten)
                                .getStatusAenderungBerechtigung());

                // TXABER and TXAMBER both carry a TXABERType, so one cast serves both; the cast
                // would fail at runtime if another TX type reached this branch.
                if (getMonitoring().isTxVonTyp(
                        new TxTyp[]{TxTyp.TXABER, TxTyp.TXAMBER})) {
                    TXABERType tx = (TXABERType) monitoring.getTxBase();
                    fillBerHilfsID(monitoring, tx.getTxBer());

                    // The narrowing cast keeps only the low 16 bits of the key version; a version
                    // of 3 is stored as 3.
                    long schluesselversion = tx.getBerNmTransaktionMAC()
                            .getBerMACPVSchluesselID().getSchluesselVersion();
                    monitoring.setVersionnummer((short) schluesselversion);

                } else if (getMonitoring().isTxVonTyp(new TxTyp[]{TxTyp.TXASTBER})) {
                    fillBerHilfsID(monitoring, ((TXASTBERType) monitoring.getTxBase())
                            .getTxBer());
                } else {
                    // Any other issue type still gets a BerHilfsID, but an empty one with no
                    // dates, number or KVP id.
                    getMonitoring().setBerHilfsID(createDummyHilfsID());
                }

            } else if (transaktionsDaten instanceof Fahrttransaktion) {
                fillMonitoringDataFromTransaktion(getMonitoring(),
                        (Fahrttransaktion) transaktionsDaten);
                fillBerHilfsIDForFahrttransaktion(getMonitoring());

            } else if (transaktionsDaten instanceof TransaktionRuecknahmeBerechtigung) {
                fillMonitoringDataFromTransaktion(
                        getMonitoring(),
                        ((TransaktionRuecknahmeBerechtigung) transaktionsDaten)
                                .getStatusAenderungBerechtigung());

            } else if (transaktionsDaten instanceof EinzahlungsbelegBerechtigung) {
                fillMonitoringDataFromTransaktion(getMonitoring(),
                        (EinzahlungsbelegBerechtigung) transaktionsDaten);

            } else if (transaktionsDaten instanceof BelastungsTransaktion) {
                fillMonitoringDataFromTransaktion(getMonitoring(),
                        (BelastungsTransaktion) transaktionsDaten);
                fillBerHilfsIDForBelastungsTransaktion(getMonitoring());

                getMonitoring().setProduktNummer(
                        ((BelastungsTransaktion) transaktionsDaten)
                                .getBelastungsTransaktionDaten().getProdProduktID()
                                .getProduktNummer());
                getMonitoring().setProduktID(
                        ((BelastungsTransaktion) transaktionsDaten)
                                .getBelastungsTransaktionDaten().getProdProduktID());

            } else if (transaktionsDaten instanceof SperrTransaktionBerechtigungen) {
                fillMonitoringDataFromTransaktion(
                        getMonitoring(),
                        ((SperrTransaktionBerechtigungen) transaktionsDaten)
                                .getStatusAenderungBerechtigung());
            } else {
                // Unknown transaction classes get only the common data, but still fall through to
                // the status update and save below.
                LOGGER.trace(
                        "Füllen der Details in MonitoringDB für Transaktion {} nicht möglich. Keine Routine.",
                        transaktionsDaten.getClass().getSimpleName());
            }

            // Marks the record as checked with level 0 and stamps the current time before saving.
            getMonitoring().setPruefungsstatus(1);
            getMonitoring().setPruefungslevel(0);
            getMonitoring().setAenderungsZeit(new GregorianCalendar());
            // Later actions that call getMonitoring see the instance returned by the service, not
            // the one filled above.
            setMonitoring(monitoringService.updateMonitoring(getMonitoring()));

            LOGGER.trace("exit execute()");
        } else {
            LOGGER.trace("Transaktion hat keine Transaktionsdaten");
        }
    }

    /**
     * Reads terminal, time, SAM number, usage counter and key version from the XML type's general
     * data; unlike the parsed-transaction path it does not set LogTransaktionsTyp or
     * TransTransaktionsTyp.
     */
    private void fillMonitoringCommonDataFromTransaktion(Monitoring monitoring,
                                                         TXTRANSABBRUCHType tx) {
        monitoring.setLogTerminalID(tx.getAllgemeineTransaktionsdaten().getLogTerminalID());
        monitoring.setLogTransaktionsZeitpunkt(tx.getAllgemeineTransaktionsdaten()
                .getLogTransaktionsZeitpunkt());
        monitoring.setSamNr(tx.getAllgemeineTransaktionsdaten().getLogNmTransaktionID()
                .getSAMIDSamNummer());
        // The usage counter is stored in the SAM sequence number field.
        Long value = tx.getMKAHPVNutzungszaehler();
        monitoring.setBerProdLogSAMSeqNummer(value);

        long schluesselversion = tx.getMKAHPVNMMACID().getSchluesselVersion();
        monitoring.setVersionnummer((short) schluesselversion);
    }

    /* Berechtigungsdaten übernehmen */
    private void fillMonitoringDataFromTransaktion(Monitoring monitoring,
                                                   EinzahlungsbelegBerechtigung tx) {
        monitoring.setBerechtigungID(tx.getEinzahlungsbelegDaten().getBerBerechtigungID());
        monitoring.setBerLogSeqNummer(tx.getEinzahlungsbelegDaten().getBerLogSeqNummer());
        monitoring.setProduktNummer(tx.getEinzahlungsbelegDaten().getProdProduktID()
                .getProduktNummer());
        monitoring.setProduktID(tx.getEinzahlungsbelegDaten().getProdProduktID());
    }

    /**
     * The only overload that also copies the synchronisation number and the new status code; used
     * for issue, withdrawal and blocking transactions.
     */
    private void fillMonitoringDataFromTransaktion(Monitoring monitoring,
                                                   StatusAenderungBerechtigung tx) {
        monitoring.setBerechtigungID(tx.getBerechtigungID());
        monitoring.setBerLogSeqNummer(tx.getBerLogSeqNummer());
        monitoring.setBerSynchronNummer(tx.getBerSynchronNummer());
        monitoring.setBerStatus(tx.getNeuerStatusCode());
        monitoring.setProduktNummer(tx.getEfmProduktID().getProduktNummer());
        monitoring.setProduktID(tx.getEfmProduktID());
    }

    /**
     * Copies entitlement id, sequence number and product from the debit data; status and
     * synchronisation number are not set.
     */
    private void fillMonitoringDataFromTransaktion(Monitoring monitoring,
                                                   BelastungsTransaktion tx) {
        monitoring.setBerechtigungID(tx.getBelastungsTransaktionDaten().getBerBerechtigungID());
        monitoring.setBerLogSeqNummer(tx.getBelastungsTransaktionDaten().getBerLogSeqNummer());
        monitoring.setProduktNummer(tx.getBelastungsTransaktionDaten().getProdProduktID()
                .getProduktNummer());
        monitoring.setProduktID(tx.getBelastungsTransaktionDaten().getProdProduktID());
    }

    /**
     * Re-reads the parsed transaction from the record and casts it, so it must only be called when
     * that transaction is a BelastungsTransaktion, as the debit branch guarantees.
     */
    private void fillBerHilfsIDForBelastungsTransaktion(Monitoring monitoring) {
        BelastungstransaktionDaten x = ((BelastungsTransaktion) monitoring
                .getParsedObjects().getTransaktion()).getBelastungsTransaktionDaten();
        BerHilfsID hid = new BerHilfsID();
        // Entitlement number and KVP id are cast to int for the helper id; the validity dates stay
        // unset.
        hid.setBerechtigungsNr((int) x.getBerBerechtigungID().getBerechtigungNummer());
        hid.setKvpId((int) x.getBerBerechtigungID().getKvpID());
        monitoring.setBerHilfsID(hid);
    }

    /**
     * Same pattern as for debits, taking the entitlement id from the general trip data; callers
     * must ensure the parsed transaction is a Fahrttransaktion.
     */
    private void fillBerHilfsIDForFahrttransaktion(Monitoring monitoring) {
        Fahrttransaktion tran = (Fahrttransaktion) monitoring.getParsedObjects()
                .getTransaktion();
        AllgemeineFahrttransaktionsdaten x = tran.getAllgemeineFahrttransaktionsdaten();
        BerHilfsID hid = new BerHilfsID();
        hid.setBerechtigungsNr((int) x.getBerBerechtigungID().getBerechtigungNummer());
        hid.setKvpId((int) x.getBerBerechtigungID().getKvpID());
        monitoring.setBerHilfsID(hid);
    }

    /**
     * Validity dates come from the XML entitlement block passed in, while number and KVP id come
     * from the parsed AusgabeTransaktion, so both must describe the same entitlement and the
     * parsed transaction must be an issue transaction.
     */
    private void fillBerHilfsID(Monitoring monitoring, TXBERType tx) {
        LOGGER.trace("Fill BerHilfsID");
        StatusAenderungBerechtigung saeb = ((AusgabeTransaktion) monitoring
                .getParsedObjects().getTransaktion()).getStatusAenderungBerechtigung();
        BerHilfsID hid = new BerHilfsID();
        hid.setGueltigkeitsbeginn(tx.getBerGueltigkeitsbeginn());
        hid.setGueltigkeitsende(tx.getBerGueltigkeitsende());
        hid.setBerechtigungsNr(((int) saeb.getBerechtigungID().getBerechtigungNummer()));
        hid.setKvpId(((int) saeb.getBerechtigungID().getKvpID()));
        monitoring.setBerHilfsID(hid);
    }

    private static void fillMonitoringCommonDataFromTransaktion(Monitoring monitoring,
                                                                Transaktion transaktion) throws PVLightException {
        AllgemeineTransaktion common = transaktion.getAllgemeineTransaktion();
        monitoring.setLogTransaktionsZeitpunkt(common.getLogTransaktionsZeitpunkt());
        // The transaction type is copied only for TXBASEType messages with a non-null type, so
        // otherwise any earlier value on the record is kept.
        if (monitoring.getTxBase() != null && monitoring.getTxBase() instanceof TXBASEType) {
            TXBASEType txb = (TXBASEType) monitoring.getTxBase();
            Long transTransaktionsTyp = txb.getTxbase().getTransTransaktionsTyp();
            if (transTransaktionsTyp != null) {
                monitoring.setTransTransaktionsTyp(transTransaktionsTyp);
            }
        }
        monitoring.setLogTerminalID(common.getLogTerminalID());
        monitoring.setSamNr(common.getLogNmTransaktionID().getSAMIDSamNummer());
        monitoring.setLogTransaktionsTyp(common.getLogTransaktionsTypCode());
    }

    /* Berechtigungsdaten übernehmen */
    private static void fillMonitoringDataFromTransaktion(Monitoring monitoring,
                                                          Fahrttransaktion transaktion) {
        monitoring.setBerechtigungID(transaktion.getAllgemeineFahrttransaktionsdaten()
                .getBerBerechtigungID());
        monitoring.setBerLogSeqNummer(transaktion.getAllgemeineFahrttransaktionsdaten()
                .getBerLogSeqNummer());
        monitoring.setProduktNummer(transaktion.getAllgemeineFahrttransaktionsdaten()
                .getProdProduktID().getProduktNummer());
        monitoring.setProduktID(transaktion.getAllgemeineFahrttransaktionsdaten()
                .getProdProduktID());
    }

    /**
     * Also fills the SAM sequence number from the issue data, which no other parsed-transaction
     * overload does.
     */
    private static void fillMonitoringDataFromTransaktion(Monitoring monitoring,
                                                          AusgabeTransaktion transaktion) {
        monitoring.setBerechtigungID(transaktion.getStatusAenderungBerechtigung()
                .getBerechtigungID());
        monitoring.setProduktNummer(transaktion.getStatusAenderungBerechtigung()
                .getEfmProduktID().getProduktNummer());
        monitoring.setProduktID(transaktion.getStatusAenderungBerechtigung()
                .getEfmProduktID());
        monitoring.setBerProdLogSAMSeqNummer(transaktion.getAusgabeBerechtigung()
                .getBerProdLogSAMSeqNummer());
        monitoring.setBerLogSeqNummer(transaktion.getStatusAenderungBerechtigung()
                .getBerLogSeqNummer());
        monitoring.setBerSynchronNummer(transaktion.getStatusAenderungBerechtigung()
                .getBerSynchronNummer());
    }

    /**
     * Returns a fresh, empty BerHilfsID on each call, so no two records share one instance.
     */
    private static BerHilfsID createDummyHilfsID() {
        return new BerHilfsID();
    }
}
