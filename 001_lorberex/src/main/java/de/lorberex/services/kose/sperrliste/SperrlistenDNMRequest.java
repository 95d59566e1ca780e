/*
 * Requests an NM difference Sperrliste from the Kose server and applies it to the stored NM data.
 * requestSperrliste first requires at least one stored list of type Gesamtsperrliste, and the
 * outgoing request carries the highest cycle number stored so far. checkResponse compares the
 * returned cycle range against that number. Only the TXSLDBER entries are taken from the mixed
 * attachment list. Before the inherited detail processing runs, blocked entries are saved to the
 * NM total list and the row of every other entry is deleted by number and KVP id. The difference
 * list itself is stored under the upper bound of its range, which becomes the starting point for
 * the next request.
 */
package de.lorberex.services.kose.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMGesamtRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.ISperrlistenNMRepository;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.NutzermedienListentyp;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNM;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.SperrlisteNMGesamt;
import de.lorberex.pvlight.exceptions.PVLightWarning;
import de.lorberex.pvlight.share.Anwendungsfall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.kose._2.TXSLDNMReqType;
import vdv.ka.kose._2.TXSLDNMRespType;
import vdv.ka.kose.attachments._2.TXSLDAPPType;
import vdv.ka.kose.attachments._2.TXSLDBERType;
import vdv.ka.kose.attachments._2.TXSLDNMRespSLType;
import vdv.ka.kose.types._2.SperrModusType;
import vdv.ka.kose.types._2.SperrStatusType;

@Service("sperrlistenDNMRequest")
public class SperrlistenDNMRequest
        extends SperrlistenRequest<TXSLDNMRespType, TXSLDNMReqType, TXSLDBERType, TXSLDNMRespSLType> {

    /**
     * Used both when no Gesamtsperrliste exists and when no NM list of any type exists.
     */
    public static final String NM_NOT_FOUND_MESSAGE = "NM konnte nicht gefunden werden. Es muss eine NM-Gesamtliste angefordert werden.";
    private static final long serialVersionUID = -3899907662766416371L;
    private final static Logger LOGGER = LoggerFactory.getLogger(SperrlistenDNMRequest.class);

    @Autowired
    private ISperrlistenNMRepository sperrlistenNMRepository;

    @Autowired
    private ISperrlistenNMGesamtRepository sperrlistenNMGesamtRepository;

    /**
     * Private, so the bean can only be created reflectively, for example by the container.
     */
    private SperrlistenDNMRequest() {
        super("resSLDNM", "createTXSLDNMREQ", TXSLDNMReqType.class, "TXSLDNM", TXSLDNMRespSLType.class);
    }

    @Override
    public TXSLDNMRespType requestSperrliste() throws PVLightException {
        try {
//          [Nutzermedien-Differenzlisten werden nur abgerufen, wenn vorab mindestens eine Nutzermedien-Gesamtliste eingespielt wurde.]
            checkLastSperrliste();
            return super.requestSperrliste();
        } catch (EntityNotFoundException e) {
            throw new PVLightWarning(NM_NOT_FOUND_MESSAGE);
        }
    }

    /**
     * The query only asks whether any Gesamtsperrliste row exists; the sorted one-row page is used
     * just for its total count.
     */
    private void checkLastSperrliste() throws EntityNotFoundException {
        PageRequest pageRequest = new PageRequest(0, 1, Sort.Direction.DESC, "zyklusNummer");
        Page<SperrlisteNM> listen = sperrlistenNMRepository.findAllByListentyp(NutzermedienListentyp.Gesamtsperrliste,
                pageRequest);
        if (listen.getTotalElements() == 0) {
            throw new EntityNotFoundException();
        }
    }

    /**
     * Returns the highest zyklusNummer over the stored NM lists of every type. For example, a
     * total list at 41 and a difference list at 42 yield 42. It throws EntityNotFoundException
     * when nothing is stored.
     */
    private long determineLetzteZykusNummer() throws EntityNotFoundException {
        PageRequest pageRequest = new PageRequest(0, 1, Sort.Direction.DESC, "zyklusNummer");
        Page<SperrlisteNM> letzteHauptsperrlisten = sperrlistenNMRepository.findAll(pageRequest);
        if (letzteHauptsperrlisten.getContent().isEmpty()) {
            throw new EntityNotFoundException();
        }
        long zyklusNummer = letzteHauptsperrlisten.getContent().get(0).getZyklusNummer();
        return zyklusNummer;
    }

    @Override
    protected Anwendungsfall<?> getNewAfInstance(TXSLDBERType txslber) {
        return this.getAfFactory().createAnwendungsfall(txslber);
    }

    @Override
    protected TXSLDNMReqType createTxObject4Send(long transEmpfaengerID, long transEmpfaengerRolle)
            throws PVLightException, InstantiationException, IllegalAccessException {
        try {
            // The cycle number is looked up before the base object is built, so an empty store
            // fails without calling the factory.
            long letzteZyklusNummer = this.determineLetzteZykusNummer();
            TXSLDNMReqType txSListReq = super.createTxObject4Send(transEmpfaengerID, transEmpfaengerRolle);
            txSListReq.setLetzteSperrlistenZyklusNummer(letzteZyklusNummer);
            return txSListReq;
        } catch (EntityNotFoundException e) {
            throw new PVLightWarning(NM_NOT_FOUND_MESSAGE);
        }
    }

    @Override
    protected void checkResponse(TXSLDNMRespType txSListResp) throws PVLightException {
        // Here an EntityNotFoundException is not converted to the warning; since it is unchecked,
        // it leaves this method as it is.
        long letzteZyklusNummer = this.determineLetzteZykusNummer();

        // Zyklusnummer pruefen
        long letzteZyklusNummerPlusOne = letzteZyklusNummer + 1;
        long zyklusNummerVon = txSListResp.getSperrliste().getZyklusNummerVon();
        long zyklusNummerBis = txSListResp.getSperrliste().getZyklusNummerBis();

        // Example with 41 stored: the expected start is 42. A range of 42..45 passes and 43..45
        // fails. A single-cycle range such as 43..43 passes whatever its number, because the
        // exception is thrown only when the start is unexpected and the bounds differ.
        if (letzteZyklusNummerPlusOne != zyklusNummerVon) {
            if (zyklusNummerVon != zyklusNummerBis) {
                throw new PVLightException(
                        String.format("Expected Zyklusnummer are unequal (letzteZyklusNummerPlusOne[%d] != zyklusNummerVon[%d])",
                                letzteZyklusNummerPlusOne, zyklusNummerVon));
            }
        }
    }

    @Override
    protected Collection<? extends TXSLDBERType> collectNecessaryObjects(TXSLDNMRespSLType respSLType)
            throws Exception {
        // TXSLDAPP entries are skipped, TXSLDBER entries are kept in their order, and any other
        // type stops processing with an exception.
        List<? extends Serializable> txsldappOrTxsldber = respSLType.getTxsldappOrTxsldber();
        List<TXSLDBERType> retList = new ArrayList<>(txsldappOrTxsldber.size());
        for (Serializable txObjekt : txsldappOrTxsldber) {
            if (txObjekt instanceof TXSLDAPPType) {
                // Diese Objekte werden hier nicht gebraucht
            } else if (txObjekt instanceof TXSLDBERType) {
                retList.add((TXSLDBERType) txObjekt);
            } else {
                throw new Exception("txObject must be an instance of " + TXSLDBERType.class.getName());
            }
        }

        return retList;
    }

    @Override
    protected void createHauptSperrliste(TXSLDNMRespType txSListResp) throws Exception {
        this.createSperrlisteNM(txSListResp);
    }

    /**
     * Saves the difference list under the upper bound of its range, so the next
     * determineLetzteZykusNummer returns it. For example, a range of 42..45 stores 45.
     */
    private SperrlisteNM createSperrlisteNM(TXSLDNMRespType txSListResp) throws Exception {
        SperrlisteNM nm = new SperrlisteNM();
        nm.setDatum(txSListResp.getTransOriginalZeit());
        nm.setListentyp(NutzermedienListentyp.Differenzliste);
        nm.setZyklusNummer(txSListResp.getSperrliste().getZyklusNummerBis());
        nm = sperrlistenNMRepository.save(nm);
        return nm;
    }

    @Override
    protected void bearbeiteDetails(Monitoring m, TXSLDNMRespType txSListResp,
            Collection<? extends TXSLDBERType> txslappOrTxslber) throws Exception {

        // The total list is updated before the inherited processing, so that processing runs after
        // these saves and deletions.
        this.updateGesamtSperrliste(txslappOrTxslber);

        super.bearbeiteDetails(m, txSListResp, txslappOrTxslber);

    }

    private void updateGesamtSperrliste(Collection<? extends TXSLDBERType> txslappOrTxslber) {

        // Gesperrte Eintraege werden gesammelt gespeichert, alle anderen geloescht

        Collection<SperrlisteNMGesamt> addTosperrlisteNMGesamt = new ArrayList<>();

        // A deletion runs at once for each entry that is not blocked, including one whose status
        // is null, 2 or 3, while blocked entries are only collected here.
        for (TXSLDBERType txsldberType : txslappOrTxslber) {

            BerechtigungIDType berBerechtigungID = txsldberType.getBerBerechtigungID();

            if (SperrStatusType.VALUE_1.equals(txsldberType.getSperrStatus())) { // 1..gesperrt 2..nicht_gesperrt
                                                                                 // 3..unbekannt
                SperrlisteNMGesamt nmg = new SperrlisteNMGesamt();
                nmg.setBerNummer(berBerechtigungID.getBerechtigungNummer());
                nmg.setKvpId(berBerechtigungID.getKvpID());
                nmg.setBerSynchronNummer(txsldberType.getBerSynchronNummer());
                nmg.setSperrmodus(calcSperrmodus(txsldberType));
                addTosperrlisteNMGesamt.add(nmg);
            } else {
                sperrlistenNMGesamtRepository.deleteByBerNummerAndKvpId(berBerechtigungID.getBerechtigungNummer(),
                        berBerechtigungID.getKvpID());
            }
        }
        // This runs after every deletion in the loop, so a key that appears both blocked and not
        // blocked in one list ends up stored.
        sperrlistenNMGesamtRepository.save(addTosperrlisteNMGesamt);

    }

    /**
     * Returns the value of the entry's Sperrmodus, or the value of SperrModusType.NONE when the
     * entry has none.
     */
    private static long calcSperrmodus(TXSLDBERType txsldberType) {
        if (txsldberType.getSperrModus() != null) {
            return txsldberType.getSperrModus().value();
        } else {
            return SperrModusType.NONE.value();
        }
    }
}
