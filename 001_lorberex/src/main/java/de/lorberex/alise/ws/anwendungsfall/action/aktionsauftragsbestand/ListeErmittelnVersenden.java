/*
 * Base for actions that check an incoming request for an action list (Aktionsliste) and send back
 * the matching list. Subclasses combine the checks: checkAuftragstype compares the request's order
 * type with the code given to the constructor, and checkAndGetKAOrganisation resolves the sender
 * to one organisation holding an AKVP permission. checkBereitstellungsstatus and
 * checkAndGetAktionsliste then need a provided list and exactly one match for that organisation.
 * Failed checks raise PruefungException, either through throwTechnicalError (code 12017) or
 * through the abstract hooks. createAndSetResponse builds the reply through the subclass, stores
 * it in the monitoring record and keeps the merged record.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.db.model.aktionsliste.Aktionsliste;
import de.lorberex.alise.db.model.aktionsliste.Aktionsliste_;
import de.lorberex.alise.db.model.aktionsliste.AktionslistenType;
import de.lorberex.alise.db.model.aktionsliste.Aktionslistenbereitstellungsstatus;
import de.lorberex.alise.db.model.aktionsliste.AktlistbereitstellungStatus;
import de.lorberex.alise.db.model.aktionsliste.AktlistbereitstellungStatus_;
import de.lorberex.alise.db.model.aktionsliste.IListenummerData;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.aktionsliste.AktionslisteRepository;
import de.lorberex.alise.db.repo.aktionsliste.AktlistbereitstellungStatusRepository;
import de.lorberex.alise.db.repo.aktionsliste.IAktionslistenanforderungsregisterRepository;
import de.lorberex.alise.db.repo.aktionsliste.IListeNummerRepository;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.repository.IKAOrganisationRepository;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation_;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.util.TXFactory;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TXASType;

public abstract class ListeErmittelnVersenden extends Action {
    @Autowired
    protected IListeNummerRepository listeNummerRepository;
    @Autowired
    protected ITerminalgruppeBerechtigungRepository berechtigungRepository;
    @Autowired
    protected IKAOrganisationRepository organisationRepository;
    @Autowired
    private AktlistbereitstellungStatusRepository aktlistberRepository;
    @Autowired
    protected IAktionslistenanforderungsregisterRepository aktionslistenanforderungsregisterRepository;
    @Autowired
    protected TXFactory txFactory;
    @Autowired
    protected AktionslisteRepository aktionslisteRepository;
    @Autowired
    protected MonitoringDao monitoringDAO;

    /**
     * Order type this action accepts, set once by the constructor and read only by
     * checkAuftragstype.
     */
    private long auftragstypCode = 0;

    /**
     * Pairs an Aktionsliste with its KAOrganisation; both are set in the constructor and have
     * getters only.
     */
    class ValueHolder {
        private KAOrganisation org;
        private Aktionsliste aktionsliste;

        public ValueHolder(Aktionsliste aktionsliste, KAOrganisation org) {
            this.org = org;
            this.aktionsliste = aktionsliste;
        }

        public KAOrganisation getOrg() {
            return org;
        }

        public Aktionsliste getAktionsliste() {
            return aktionsliste;
        }
    }

    public ListeErmittelnVersenden(long auftragstypCode) {
        this.auftragstypCode = auftragstypCode;
    }

    /**
     * Prüft den Bereitstellungsstatus der Liste
     *
     * @param listenummerData
     * @throws PruefungException
     */
    protected void checkBereitstellungsstatus(IListenummerData listenummerData) throws PruefungException {
        // Looks up the status row whose listenummer equals the given data; the single predicate is
        // wrapped in cb.and.
        AktlistbereitstellungStatus aktlistbereitstellungStatus = aktlistberRepository.findOne((root, query, cb) -> cb.and(
                cb.equal(root.get(AktlistbereitstellungStatus_.listenummer), listenummerData)));
        // A missing status row and a FAILED status both end in the technical error; every other
        // status lets the check pass.
        if (aktlistbereitstellungStatus == null ||
                Aktionslistenbereitstellungsstatus.FAILED.equals(aktlistbereitstellungStatus.getStatus())) {
            throwTechnicalError();
        }
    }

    /**
     * Matches organisations on the sender ID from the transaction header, converted to int,
     * together with the role code of KommunikationsParterRolle.VALUE_2.
     */
    protected KAOrganisation checkAndGetKAOrganisation(TXASType trans) throws PruefungException {
        //senderId muss im Bestand sein
        List<KAOrganisation> organisationList = organisationRepository.findAll((root, query, cb) -> cb.and(
                cb.equal(root.get(KAOrganisation_.organisationsID), Long.valueOf(trans.getTxbase().getTransTransaktionID().getTransSenderID()).intValue()),
                cb.equal(root.get(KAOrganisation_.rolle), Long.valueOf(KommunikationsParterRolle.VALUE_2.value()).intValue())
        ));

        // Zero matches or two or more both end in the technical error, so only exactly one match
        // continues. The return only compiles because throwTechnicalError(String) declares
        // KAOrganisation; it always throws.
        if (organisationList != null && (organisationList.isEmpty() || organisationList.size() > 1)) { //muss gefunden sein
            return throwTechnicalError("KVP-Empfänger nicht oder mehr als einen KVP-Empfänger gefunden.");
        }
        KAOrganisation org = organisationList.iterator().next();

        // The organisation also needs at least one terminal group permission of KVP type AKVP. If
        // the list is empty the subclass hook runs, and if that hook returns normally, org is
        // still returned.
        List<TerminalgruppeBerechtigung> terminalgruppeBerechtigungList =
                berechtigungRepository.findAllByOrgAndKvpTyp(org, KVPType.AKVP);
        // muss gefunden sein
        if (terminalgruppeBerechtigungList.isEmpty()) {
            throwBerechtigungNotFoundException();
        }
        return org;
    }

    /**
     * Same error as the String overload, with an empty text after the line break.
     */
    protected void throwTechnicalError() throws PruefungException {
        throwTechnicalError("");
    }

    /**
     * Never returns normally: it always throws PruefungException carrying the current monitoring
     * record, code 12017 in both numeric fields and the fixed text followed by msg on a new line.
     * Declaring a return type lets callers write "return throwTechnicalError(...)".
     */
    protected KAOrganisation throwTechnicalError(String msg) throws PruefungException {
        throw new PruefungException(monitoring,
                12017, 12017L,
                "Aktionsliste nicht bereitgestellt. Technische Probleme haben die Bereitstellung verhindert. Anforderung bitte später erneut versuchen.\n" + msg);
    }

    /**
     * Called by checkAndGetKAOrganisation when the organisation has no AKVP permission; each
     * subclass picks its own exception.
     */
    protected abstract void throwBerechtigungNotFoundException() throws PruefungException;

    protected void checkAuftragstype(TXASType trans) throws PruefungException {
        // Any order type other than the constructor's code goes to the subclass hook; with code 5,
        // a request of type 5 passes and one of type 6 does not.
        if (trans.getTransSendeAuftragstyp() != auftragstypCode) {
            throwWrongAuftragtypCode();
        }
    }

    /**
     * lese Aktionsliste
     *
     * @param listenummerData
     * @param org
     * @param aktionslistenType
     * @return aktionsliste
     */
    protected Aktionsliste checkAndGetAktionsliste(IListenummerData listenummerData, KAOrganisation org, AktionslistenType aktionslistenType) throws PruefungException {
        // Needs the organisation, normally the one returned by checkAndGetKAOrganisation, because
        // the search filters on its id as the recipient.
        List<Aktionsliste> aktionslisten = getAllAktionslisten(listenummerData, org, aktionslistenType);
        // As with the organisation lookup, an empty result or more than one list ends in the
        // technical error.
        if (aktionslisten != null && (aktionslisten.isEmpty() || aktionslisten.size() > 1)) {
            throwTechnicalError("Keine oder mehr als eine Aktionsliste gefunden.");
        }
        return aktionslisten.iterator().next(); // wirft keinen NoSuchElementException
    }

    /**
     * All three criteria must hold: the same list number, recipient KVP id equal to org.getId(),
     * and the given list type.
     */
    protected List<Aktionsliste> getAllAktionslisten(IListenummerData listenummerData, KAOrganisation org, AktionslistenType aktionslistenType) {
        return aktionslisteRepository.findAll((root, query, cb) -> cb.and(
                cb.equal(root.get(Aktionsliste_.listenummer), listenummerData),
                cb.equal(root.get(Aktionsliste_.empfengerKvpId), org.getId()),
                cb.equal(root.get(Aktionsliste_.listeTyp), aktionslistenType)
        ));
    }

    /**
     * Called by checkAuftragstype when the request's order type differs from auftragstypCode.
     */
    protected abstract void throwWrongAuftragtypCode() throws PruefungException;

    protected void createAndSetResponse(IONTXHEADERType txBase,
                                        IListenummerData listenummer,
                                        List<Object> txalisberOrTxrlisberOrTxelisber,
                                        KAOrganisation org) throws Exception {
        // The reply is built by the subclass, then stored twice on the monitoring record: as the
        // object itself and as zipped JSON.
        ITPBase txType = createTxAml4Send(txBase, listenummer, txalisberOrTxrlisberOrTxelisber, org);
        getMonitoring().setSynchronTxResponse(txType);
        getMonitoring().setResponseJSONZip(JSONUtil.fromObject2JsonZip(txType));
        // The record is marked finished before the merge, so the saved state already carries the
        // flag.
        getMonitoring().setAbgeschlossen(true);
        Monitoring mon = monitoringDAO.merge(getMonitoring());
        // Later calls to getMonitoring work on the instance that merge returned, not on the one
        // held before.
        setMonitoring(mon);
    }

    /**
     * Builds the reply transaction from the request header, the list number, the prepared list
     * entries and the recipient organisation.
     */
    protected abstract ITPBase createTxAml4Send(IONTXHEADERType txBase, IListenummerData listenummer, List<Object> txalisberOrTxrlisberOrTxelisber, KAOrganisation org) throws InstantiationException,
            IllegalAccessException, IOException;
}
