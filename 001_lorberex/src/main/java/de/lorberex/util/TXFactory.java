/*
 * Builds outgoing transaction messages and their headers, either as replies to a message held in a
 * Monitoring entry or as new messages addressed to a given receiver. For replies, the monitored
 * message's TXBASE is located, its sender becomes the new receiver, and a fresh transaction ID is
 * stamped with this instance's organisation ID and role from the cache plus the next sequence
 * number. For new messages, the receiver values travel in a carrier transaction ID into the same
 * header builder, and a TXBASEType subclass is instantiated reflectively to hold the header.
 * Building a reply header draws a sequence number from the shared service.
 */
package de.lorberex.util;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.services.AFCache;
import de.lorberex.services.SequenceNumberService;

import java.util.Calendar;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXRETType;

@Service
public class TXFactory {

    private final static Logger LOGGER = LoggerFactory.getLogger(TXFactory.class);

    /**
     * Supplies the lookup from internal reason codes to message codes and this instance's own
     * organisation ID and role.
     */
    @Autowired
    private AFCache cache;

    /**
     * Source of sequence numbers; each call to createIONTransaktionID_send takes the next one.
     */
    @Autowired
    private SequenceNumberService seqNumberGenetarorService;

    public TXAType createTXA(final Monitoring mon, final long transAblehnungGrund) throws PVLightException {
        // Delegates with no repeat counter, so the header's repeat counter stays null.
        return createTXA(mon, transAblehnungGrund, null);
    }

    public TXAType createTXA(final Monitoring mon, final long transAblehnungGrund, final Long transWiederholungsZaehler) throws PVLightException {
        // The cast holds because passing true makes createTXRET instantiate a TXAType.
        TXAType txa = (TXAType) createTXRET(mon, transWiederholungsZaehler, true);
        // The long reason code is cast to int for the lookup, so only values within int range are
        // looked up as given; a missing mapping aborts with PVLightException instead of sending a
        // rejection without a reason.
        if(cache.getVdvKaCode((int)transAblehnungGrund) == null)
        {
            throw new PVLightException("There is no entry in the TXAVerweise-table for the PvsCode = " + transAblehnungGrund);
        }
        txa.setTransAblehnungGrund(cache.getVdvKaCode((int) transAblehnungGrund).intValue());
        return txa;
    }

    /**
     * Shared builder for both reply kinds: it picks the concrete class and transaction type code
     * (84 for the rejection variant, 85 otherwise), builds a header addressed back to the original
     * sender, and links the reply to the original via its transaction ID and time.
     */
    private TXRETType createTXRET(final Monitoring mon, final Long transWiederholungsZaehler, final boolean isTxA) throws PVLightException {
        Long transTransaktionsTyp = null;
        TXRETType tx = null;
        if (isTxA) {
            transTransaktionsTyp = 84L;
            tx = new TXAType();
        } else {
            transTransaktionsTyp = 85L;
            tx = new TXBType();
        }
        IONTXHEADERType ionTXHeader = createIonTXHeaderForSend(mon, null, transTransaktionsTyp, transWiederholungsZaehler, null);
        tx.setTransOrigID(mon.getTransTransaktionID());
        tx.setTransOriginalZeit(mon.getTransTransaktionsZeitpunkt());
        // The signature of the original is not carried into the reply; only ID and time identify
        // it.
        tx.setTransOrigSignatur(null);
        tx.setTxbase(ionTXHeader);
        return tx;
    }

    public TXBType createTXB(final Monitoring mon, final Long transWiederholungsZaehler) throws PVLightException {
        // The cast holds because passing false makes createTXRET instantiate a TXBType.
        return (TXBType) createTXRET(mon, transWiederholungsZaehler, false);
    }

    public ITPBase createTX(final Monitoring mon) throws PVLightException {
        try {
            // Deep copy through Java serialization, so changes below touch only the copy and never
            // the stored message in the Monitoring entry.
            ITPBase tx = SerializationUtils.clone(mon.getTxBase());
            tx.setId_itp(null);
            // A full header is built here only to obtain a new transaction ID, which draws a
            // sequence number; its receiver and other fields are not used.
            IONTXHEADERType ionTXHeader = createIonTXHeaderForSend(mon, null, mon.getTransTransaktionsTyp(), null, null);
            if (tx != null) {
                TXBASEType txBase = tx.ermitteleBaseType();
                txBase.setId_itp(null);
                IONTXHEADERType ionHeader = txBase.getTxbase();
                // Only the transaction ID and a current timestamp replace values in the copied
                // header; receiver, type, order and the other fields keep the values of the
                // original message.
                ionHeader.setTransTransaktionID(ionTXHeader.getTransTransaktionID());
                ionHeader.setTransTransaktionsZeitpunkt(Calendar.getInstance());
                txBase.setTxbase(ionHeader);
            }
            return tx;
        } catch (Exception x) {
            // Every exception is wrapped, including the RuntimeException that
            // createIonTXHeaderForSend throws when the TXBASE cannot be found.
            throw new PVLightException(x);
        }
    }

    /**
     * Erzeugt einen Header fuer eine Nachricht an den Absender der Transaktion aus dem Monitoring.
     *
     * @param mon Monitoring-Eintrag mit der Originalnachricht
     * @param transAuftrag Eintrag in der Nachricht
     * @param transTransaktionsTyp Eintrag in der Nachricht
     * @param transWiederholungsZaehler Eintrag in der Nachricht
     * @param transSignaturTyp Eintrag in der Nachricht
     * @return Eintrag in der Nachricht
     * @throws PVLightException
     */
    public IONTXHEADERType createIonTXHeaderForSend(final Monitoring mon, final String transAuftrag, final Long transTransaktionsTyp,
            final Long transWiederholungsZaehler, final Long transSignaturTyp) throws PVLightException {

        // The monitored message is either a TXBASEType itself or contains one that
        // Action.findTXBASE has to locate.
        TXBASEType txBase = null;
        if (mon.getTxBase() instanceof TXBASEType) {
            txBase = (TXBASEType) mon.getTxBase();
        } else {
            try {
                txBase = Action.findTXBASE(mon.getTxBase());
            } catch (PVLightException e) {
                LOGGER.error("Fehler beim Suchen des TxBase-Objekts.", e); //$NON-NLS-1$
                // The failure is rethrown unchecked, so it escapes callers that only handle the
                // declared PVLightException.
                throw new RuntimeException("Fehler beim Suchen des TxBase-Objekts.", e); //$NON-NLS-1$
            }
        }

        // The original message's transaction ID holds its sender, who becomes the receiver of the
        // message built here.
        IONTransaktionIDType monTransTransaktionID = txBase.getTxbase().getTransTransaktionID();

        IONTXHEADERType ionTXHeader = createIonTXHeaderSend(transAuftrag, transTransaktionsTyp, transWiederholungsZaehler, transSignaturTyp,
                monTransTransaktionID);
        return ionTXHeader;
    }

    // Der Sender aus ionTransaktionIDType wird zum Empfaenger; Sender-ID und Sequenznummer kommen von dieser Instanz.
    private IONTXHEADERType createIonTXHeaderSend(final String transAuftrag, final Long transTransaktionsTyp, final Long transWiederholungsZaehler,
            final Long transSignaturTyp, final IONTransaktionIDType ionTransaktionIDType) {
        // The incoming ID's sender fields become the receiver fields, so a reply goes back to
        // whoever sent the original; the role enum is stored as its numeric value.
        long transEmpfaengerID = ionTransaktionIDType.getTransSenderID();
        long transEmpfaengerRolle = ionTransaktionIDType.getTransSenderRolle().value();
        Long transStatus = null;
        // The new ID identifies this instance as the sender and consumes one sequence number.
        IONTransaktionIDType transTransaktionID = createIONTransaktionID_send();
        Object[] traceObjcet = {transEmpfaengerID, transEmpfaengerRolle, transAuftrag, transTransaktionsTyp, transWiederholungsZaehler, transTransaktionID};
        LOGGER.trace( //
                "transEmpfaengerID: {}, transEmpfaengerRolle: {}, transAuftrag: {}, transTransaktionsTyp: {}, transWiederholungsZaehler: {}, transTransaktionID: {}", //
                traceObjcet);
        // Status, version and both signature fields stay null; the timestamp is the moment of
        // creation.
        Calendar transTransaktionsZeitpunkt = Calendar.getInstance();
        String transVersion = null;
        byte[] transSignaturZertifikat = null;
        byte[] transSignatur = null;
        IONTXHEADERType ionTXHeader = new IONTXHEADERType(transAuftrag, transEmpfaengerID, transEmpfaengerRolle, transStatus, transTransaktionID,
                transTransaktionsTyp, transTransaktionsZeitpunkt, transVersion, transWiederholungsZaehler, transSignaturTyp, transSignaturZertifikat,
                transSignatur);
        return ionTXHeader;
    }

    /**
     * Example: with an organisation ID of 7 in the cache, the ID carries sender 7, the cached role
     * converted to the enum, and whatever number the service hands out next.
     */
    private IONTransaktionIDType createIONTransaktionID_send() {
        IONTransaktionIDType ionTransaktionID = new IONTransaktionIDType();
        // The cached organisation ID is narrowed to int and the role to short before being stored.
        ionTransaktionID.setTransSenderID(cache.getPvOrgId().intValue());
        ionTransaktionID.setTransSenderRolle(KommunikationsParterRolle.fromValue(cache.getPvRolle().shortValue()));
        ionTransaktionID.setTransSequenznummer(seqNumberGenetarorService.getNextNumber());
        return ionTransaktionID;
    }

    /**
     * Stores the receiver values in the sender fields of a carrier ID without a sequence number;
     * createIonTXHeaderSend reads them back out as receiver, so they end up in the right place.
     */
    private IONTransaktionIDType createIONTransaktionID(final long transEmpfaengerID, final long transEmpfaengerRolle) {
        IONTransaktionIDType ionTransaktionIDType = new IONTransaktionIDType();
        ionTransaktionIDType.setTransSenderID(transEmpfaengerID);
        ionTransaktionIDType.setTransSenderRolle(KommunikationsParterRolle.fromValue(transEmpfaengerRolle));
        return ionTransaktionIDType;
    }

    private IONTXHEADERType createIonTXHeaderSend(final IONTransaktionIDType ionTransaktionIDType) {
        // Order, transaction type, repeat counter and signature type are all left null.
        return createIonTXHeaderSend(null, null, null, null, ionTransaktionIDType);
    }

    /**
     *
     * @param clazz: not null
     * @param transEmpfaengerID
     * @param transEmpfaengerRolle
     * @param afName: not null
     * @return neuer Objekt mit einem TXBASE type. Objekt muss explizit in der Datenbank gespeichert werden (session.save).
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public <T extends TXBASEType> T createTxObjectForSend(final Class<T> clazz, final long transEmpfaengerID, final long transEmpfaengerRolle,
            final AfNames afName) throws InstantiationException, IllegalAccessException {

        // The header gets the given receiver and a new transaction ID from this instance, drawing
        // a sequence number.
        IONTransaktionIDType createIONTransaktionID = createIONTransaktionID(transEmpfaengerID, transEmpfaengerRolle);
        IONTXHEADERType ionHeader = createIonTXHeaderSend(createIONTransaktionID);

        // Reflective creation needs an accessible no-argument constructor; failures surface as the
        // declared checked exceptions.
        T object = clazz.newInstance();
        // The enum constant's name is stored as a string.
        object.setAfName(afName.name());

        object.setTxbase(ionHeader);
        return object;
    }

    public <T extends TXBASEType> T existTxObjectForSendVorbereiten(final T existObject, final long transEmpfaengerID, final long transEmpfaengerRolle,
            final AfNames afName) {

        // A fresh header with a new transaction ID and current time, addressed to the given
        // receiver rather than the receiver in the existing header.
        IONTransaktionIDType createIONTransaktionID = createIONTransaktionID(transEmpfaengerID, transEmpfaengerRolle);
        IONTXHEADERType ionHeader = createIonTXHeaderSend(createIONTransaktionID);
        IONTXHEADERType ionHeaderExist = existObject.getTxbase();

        // Order, type, status, version and repeat counter carry over from the old header;
        // signature fields and the old transaction ID do not.
        ionHeader.setTransAuftrag(ionHeaderExist.getTransAuftrag());
        ionHeader.setTransTransaktionsTyp(ionHeaderExist.getTransTransaktionsTyp());
        ionHeader.setTransStatus(ionHeaderExist.getTransStatus());
        ionHeader.setTransVersion(ionHeaderExist.getTransVersion());
        ionHeader.setTransWiederholungsZaehler(ionHeaderExist.getTransWiederholungsZaehler());
        existObject.setAfName(afName.name());

        // The existing object is changed in place, and the same instance is returned.
        existObject.setTxbase(ionHeader);

        return existObject;

    }

    /**
     * Erzeugt ein TXRETType-Objekt mit Verweis auf die Originaltransaktion.
     *
     * @return ein TXRETType
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public <T extends TXRETType> T createTxObjectForSend(final Class<T> clazz, final long transEmpfaengerID, final long transEmpfaengerRolle,
            final IONTransaktionIDType transOrigID, final Calendar transOriginalZeit, final AfNames afName) throws InstantiationException, IllegalAccessException {
        // Builds the base object first, then adds the reference that ties it to the original
        // transaction.
        T object = createTxObjectForSend(clazz, transEmpfaengerID, transEmpfaengerRolle, afName);
        object.setTransOrigID(transOrigID);
        object.setTransOriginalZeit(transOriginalZeit);

        return object;
    }

    public String getTranactionName(final TXBASEType txBase) {
        // Strips "Type" first and then "Req", so "TXAReqType" becomes "TXAReq" and then "TXA",
        // while "TXBType" becomes "TXB"; a name with neither suffix is returned unchanged.
        String name = txBase.getClass().getSimpleName();
        if (name.endsWith("Type")) { //$NON-NLS-1$
            name = name.substring(0, name.length() - 4);
        }
        if (name.endsWith("Req")) { //$NON-NLS-1$
            name = name.substring(0, name.length() - 3);
        }
        return name;
    }

    public IONTXHEADERType createIONTXHEADERType(final long transEmpfaengerID, final long transEmpfaengerRolle, final long transSenderId,
            final KommunikationsParterRolle transSenderRolle, final long tranSequenznummer, final Calendar transTransaktionsZeitpunkt) {
        // Filled purely from parameters, without the cache or the sequence service; order, type,
        // status and the other fields remain unset.
        IONTXHEADERType iontxheaderType = new IONTXHEADERType();
        iontxheaderType.setTransEmpfaengerID(transEmpfaengerID);
        iontxheaderType.setTransEmpfaengerRolle(KommunikationsParterRolle.fromValue(transEmpfaengerRolle));

        IONTransaktionIDType ionTransaktionIDType = new IONTransaktionIDType();
        ionTransaktionIDType.setTransSenderID(transSenderId);
        ionTransaktionIDType.setTransSenderRolle(transSenderRolle);
        ionTransaktionIDType.setTransSequenznummer(tranSequenznummer);
        iontxheaderType.setTransTransaktionID(ionTransaktionIDType);

        iontxheaderType.setTransTransaktionsZeitpunkt(transTransaktionsZeitpunkt);
        return iontxheaderType;
    }

    public <T extends TXBASEType> T createTxObjectForSend(@NotNull final Class<T> clazz, final long transEmpfaengerID,
            @NotNull final KommunikationsParterRolle transEmpfaengerRolle) throws InstantiationException, IllegalAccessException {
        // The role enum is turned into its number here and back into the enum in
        // createIONTransaktionID; AfNames.NONE is used as the default name.
        return createTxObjectForSend(clazz, transEmpfaengerID, transEmpfaengerRolle.value(), AfNames.NONE);
    }

    public <T extends TXBASEType> Optional<IONTXHEADERType> createIONTXHEADERTypeForSend(@NotNull final Class<T> clazz, final long transEmpfaengerID,
            @NotNull final KommunikationsParterRolle transEmpfaengerRolle)
            throws IllegalAccessException, InstantiationException {
        // A whole message object is built only for its header and then discarded; this still
        // consumes a sequence number.
        T objForSend = createTxObjectForSend(clazz, transEmpfaengerID, transEmpfaengerRolle);
        return Optional.ofNullable(objForSend.getTxbase());
    }
}
