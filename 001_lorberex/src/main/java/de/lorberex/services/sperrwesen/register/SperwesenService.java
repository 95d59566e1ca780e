/*
 * Records lock requests, orders and their answering notifications for symmetric keys (Mkpv, found
 * by key number and version) and asymmetric keys (AsymKey, found by signature key bytes). Request
 * paths look the key up, build a new key entity when none exists, write lock status, reason and
 * role onto it, and attach a new request/order record. That record carries the sending
 * transaction's sequence number, sender ID and sender role. Notification paths require an existing
 * key and let the caller's FillSperrStatus set its status from the decision code. The record whose
 * sequence number the notification refers back to is then stamped with the notification's sequence
 * number, code and time.
 */
package de.lorberex.services.sperrwesen.register;

import de.lorberex.pvlight.dataaccess.dao.repository.AsymKeyAnforderungUndAuftragRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.AsymKeyRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.ISymKeyRepository;
import de.lorberex.pvlight.dataaccess.dao.repository.SymKeyAnforderungUndAuftragRepo;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.AsymKeyAnforderungUndAuftrag;
import de.lorberex.pvlight.dataaccess.model.register.IKey;
import de.lorberex.pvlight.dataaccess.model.register.KeyAnforderungUndAuftrag;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;
import de.lorberex.pvlight.dataaccess.model.register.SymKeyAnforderungUndAuftrag;

import java.util.Date;

import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.MitteilungCODEType;
import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSMITType;

@Service
public class SperwesenService implements ISperrwesenService {

   private static final Logger LOGGER = LoggerFactory.getLogger(SperwesenService.class);

   /**
    * Repositories for the two record kinds and the two key kinds; request records are saved
    * through the first two, keys are only looked up through the last two.
    */
   @Autowired
   private SymKeyAnforderungUndAuftragRepo symKeyAnforderungUndAuftragRepo;

   @Autowired
   private AsymKeyAnforderungUndAuftragRepo asymKeyAnforderungUndAuftragRepo;

   @Autowired
   private ISymKeyRepository symKeyRepo;

   @Autowired
   private AsymKeyRepo asymKeyRepo;

   /**
    * Lock status is written only when action is below 3: action 2 sets it, while action 3 or
    * higher leaves the key's status as it was but still creates and saves a record. Only the
    * record is passed to save here.
    */
   @Override
   public void sperrAnforderungUndAuftragSymKeyRegistrieren(TXBASEType txForSend, Mkpv symKey, int sperrStatus,
         int action, int bearbeitungsStatus) {
      LOGGER.debug("sperrAnforderungSymKeyRegistrieren start");
      if(action < 3) {
         symKey.setSperrstatus(sperrStatus);
      }
      symKey.setOrganisationsID(symKey.getOrganisationsID());
      // Sequence number, sender ID and sender role all come from the transaction ID of the
      // outgoing transaction's base part, so that part must be filled before the call.
      long transSequenznummer = txForSend.getTxbase().getTransTransaktionID().getTransSequenznummer();
      long senderid = txForSend.getTxbase().getTransTransaktionID().getTransSenderID();
      // The role enumeration's value is narrowed to int for storage.
      int rolle = (int) txForSend.getTxbase().getTransTransaktionID().getTransSenderRolle().value();
      SymKeyAnforderungUndAuftrag symKeyAnforderungUndAuftrag = createSymKeyAnfUndAuftr(transSequenznummer, symKey,
            action, bearbeitungsStatus, senderid, rolle);
      symKeyAnforderungUndAuftragRepo.save(symKeyAnforderungUndAuftrag);
      LOGGER.debug("sperrAnforderungSymKeyRegistrieren end");
   }

   /**
    * Same flow as the symmetric variant, with the same action-below-3 rule for the status, but the
    * key's organisation ID is not touched.
    */
   @Override
   public void sperrAnforderungUndAuftragAsymKeyRegistrieren(TXBASEType txForSend, AsymKey asymKey, int sperrStatus,
         int action, int bearbeitungsStatus) {
      LOGGER.debug("sperrAnforderungAsymKeyRegistrieren start");
      if(action < 3) {
         asymKey.setSperrstatus(sperrStatus);
      }
      long transSequenznummer = txForSend.getTxbase().getTransTransaktionID().getTransSequenznummer();
      long senderid = txForSend.getTxbase().getTransTransaktionID().getTransSenderID();
      int rolle = (int) txForSend.getTxbase().getTransTransaktionID().getTransSenderRolle().value();
      AsymKeyAnforderungUndAuftrag asymKeyAnforderungUndAuftrag = createAsymKeyAnfUndAuftr(transSequenznummer, asymKey,
            action, bearbeitungsStatus, senderid, rolle);
      asymKeyAnforderungUndAuftragRepo.save(asymKeyAnforderungUndAuftrag);
      LOGGER.debug("sperrAnforderungAsymKeyRegistrieren end");
   }

   /**
    * Builds a record stamped with the current time and copies the lock reason from the key as it
    * stands now, so any new reason has to be set on the key before this call, as fillWithData
    * does. Adding the record to the key's list links both sides, so the key's list must not be
    * null.
    */
   private SymKeyAnforderungUndAuftrag createSymKeyAnfUndAuftr(long transSequenznummer, Mkpv symKey, int aktion,
         int bearbeitungsstatus, long senderid, int rolle) {
      SymKeyAnforderungUndAuftrag s = new SymKeyAnforderungUndAuftrag();
      s.setMkpv(symKey);
      s.setDatum(new Date());
      s.setTransSequenznummer(transSequenznummer);
      s.setSperrgrund(symKey.getSperrgrund());
      s.setAktion(aktion);
      s.setBearbeitungsstatus(bearbeitungsstatus);
      s.setTranssenderid(senderid);
      s.setTranssenderrolle(rolle);
      symKey.getSymKeyAnforderungUndAuftragList().add(s);
      return s;
   }

   /**
    * Asymmetric counterpart of createSymKeyAnfUndAuftr, with the same rule that the key's reason
    * must be set beforehand.
    */
   private AsymKeyAnforderungUndAuftrag createAsymKeyAnfUndAuftr(long transSequenznummer, AsymKey asymKey, int aktion,
         int bearbeitungsstatus, long senderid, int rolle) {
      AsymKeyAnforderungUndAuftrag s = new AsymKeyAnforderungUndAuftrag();
      s.setAsymKey(asymKey);
      s.setDatum(new Date());
      s.setTransSequenznummer(transSequenznummer);
      s.setSperrgrund(asymKey.getSperrgrund());
      s.setAktion(aktion);
      s.setBearbeitungsstatus(bearbeitungsstatus);
      s.setTranssenderid(senderid);
      s.setTranssenderrolle(rolle);
      asymKey.getAsymKeyAnforderungUndAuftragList().add(s);
      return s;
   }

   /**
    * Copies the request onto the key: the owner ID becomes the organisation ID, the reason comes
    * from the message, Akzeptanzende is cleared, and the status is set only when aktion is below
    * 3. The key's role comes from the receiver role, while the record gets the sender role.
    */
   private SymKeyAnforderungUndAuftrag fillWithData(TXSANFSYMKType txsanfsymkType, Mkpv mkpv, int sperrStatus,
         int aktion, int bearbeitungStatus) {
      mkpv.setOrganisationsID(txsanfsymkType.getKeySperrkandidatsym().getSchluesselInhaberID());
      if(aktion < 3) {
         mkpv.setSperrstatus(sperrStatus);
      }
      // Set before the record is created, because createSymKeyAnfUndAuftr copies the reason from
      // the key.
      mkpv.setSperrgrund((int) txsanfsymkType.getSperrSperrgrund());
      mkpv.setAkzeptanzende(null);
      mkpv.setRolle((int) txsanfsymkType.getTxbase().getTransEmpfaengerRolle().value());
      // Sperrauftrag anlegen
      long transSequenznummer = txsanfsymkType.getTxbase().getTransTransaktionID().getTransSequenznummer();
      long senderid = txsanfsymkType.getTxbase().getTransTransaktionID().getTransSenderID();
      int rolle = (int) txsanfsymkType.getTxbase().getTransTransaktionID().getTransSenderRolle().value();
      SymKeyAnforderungUndAuftrag symKeyAnforderungUndAuftrag = createSymKeyAnfUndAuftr(transSequenznummer, mkpv,
            aktion, bearbeitungStatus, senderid, rolle);
      return symKeyAnforderungUndAuftrag;
   }

   /**
    * Like the symmetric fillWithData, except that no organisation ID is set; the reason is again
    * written before the record is built so that the record picks it up.
    */
   private AsymKeyAnforderungUndAuftrag fillWithData(TXSANFASYMKType txsanfasymkType, AsymKey asymKey, int sperrStatus,
         int aktion, int bearbeitungStatus) {
      asymKey.setAkzeptanzende(null);
      if(aktion < 3) {
         asymKey.setSperrstatus(sperrStatus);
      }
      asymKey.setSperrgrund((int) txsanfasymkType.getSperrSperrgrund());
      asymKey.setRolle((int) txsanfasymkType.getTxbase().getTransEmpfaengerRolle().value());
      // Sperrauftrag anlegen
      long transSequenznummer = txsanfasymkType.getTxbase().getTransTransaktionID().getTransSequenznummer();
      long senderid = txsanfasymkType.getTxbase().getTransTransaktionID().getTransSenderID();
      int rolle = (int) txsanfasymkType.getTxbase().getTransTransaktionID().getTransSenderRolle().value();
      AsymKeyAnforderungUndAuftrag asymKeyAnforderungUndAuftrag = createAsymKeyAnfUndAuftr(transSequenznummer, asymKey,
            aktion, bearbeitungStatus, senderid, rolle);
      return asymKeyAnforderungUndAuftrag;
   }

   /**
    * Returns the stored key for this number and version, or else a new Mkpv that has only its ID
    * set and has not been saved.
    */
   private IKey getKey(SymSchluesselIDType keySperrkandidatsym) {
      MkpvId mkpvId = new MkpvId();
      mkpvId.setSchluesselnummer(keySperrkandidatsym.getSchluesselNummer());
      mkpvId.setSchluesselversion(keySperrkandidatsym.getSchluesselVersion());
      Mkpv mkpv = symKeyRepo.findOne(mkpvId);
      if(mkpv != null) {
         return mkpv;
      }
      mkpv = new Mkpv();
      mkpv.setId(mkpvId);
      return mkpv;
   }

   /**
    * Runs in one transaction. Save is called only in the branch for a new key. For a key already
    * found, the key and its new record are changed on the entity that the repository returned.
    */
   @Transactional
   @Override
   public void sperrAnforderungSymKeyregistrieren(TXSANFSYMKType txsanfsymkType, int sperrStatus, int aktion,
         int bearbeitungStatus) {
      LOGGER.debug("sperranforderungSymKeyregistrieren start");
      SymSchluesselIDType keySperrkandidatsym = txsanfsymkType.getKeySperrkandidatsym();
      MkpvId mkpvId = new MkpvId();
      mkpvId.setSchluesselnummer(keySperrkandidatsym.getSchluesselNummer());
      mkpvId.setSchluesselversion(keySperrkandidatsym.getSchluesselVersion());
      // Lookup by the composite ID of key number and key version taken from the lock candidate.
      Mkpv mkpv = symKeyRepo.findOne(mkpvId);
      SymKeyAnforderungUndAuftrag symKeyAnforderungUndAuftrag;
      if(mkpv != null) {
         symKeyAnforderungUndAuftrag = fillWithData(txsanfsymkType, mkpv, sperrStatus, aktion, bearbeitungStatus);
      } else {
         mkpv = new Mkpv();
         mkpv.setId(mkpvId);
         symKeyAnforderungUndAuftrag = fillWithData(txsanfsymkType, mkpv, sperrStatus, aktion, bearbeitungStatus);
         symKeyAnforderungUndAuftragRepo.save(symKeyAnforderungUndAuftrag);
      }
      LOGGER.debug("sperranforderungSymKeyregistrieren end");
   }

   @Transactional
   @Override
   public void sperrAnforderungAsymKeyregistrieren(TXSANFASYMKType txsanfasymkType, int sperrStatus, int aktion,
         int bearbeitungStatus) {
      LOGGER.debug("sperranforderungAsymKeyregistrieren start");
      // The asymmetric key is identified by the raw bytes of its signature key rather than by a
      // number and version.
      byte[] asymKeySignatur = txsanfasymkType.getKeySperrkandidatasym().getSignaturSchluessel();
      AsymKey asymKey = asymKeyRepo.findBySignaturschluessel(asymKeySignatur);
      AsymKeyAnforderungUndAuftrag asymKeyAnforderungUndAuftrag;
      if(asymKey != null) {
         asymKeyAnforderungUndAuftrag = fillWithData(txsanfasymkType, asymKey, sperrStatus, aktion, bearbeitungStatus);
      } else {
         // A missing key is built from the request itself through the AsymKey constructor before
         // the request data is applied.
         asymKey = new AsymKey(txsanfasymkType);
         asymKeyAnforderungUndAuftrag = fillWithData(txsanfasymkType, asymKey, sperrStatus, aktion, bearbeitungStatus);
         asymKeyAnforderungUndAuftragRepo.save(asymKeyAnforderungUndAuftrag);
      }
      LOGGER.debug("sperranforderungAsymKeyregistrieren end");
   }

   /**
    * The key must already exist; otherwise a NoResultException naming the ID ends the call, and
    * the transaction with it.
    */
   @Transactional
   @Override
   public void sperMitteilungRegistrieren(TXSMITSYMKType tx, FillSperrStatus fillSperrStatus) {
      MkpvId id = new MkpvId(tx.getKeySperrkandidatsym());
      IKey key = symKeyRepo.findOne(id);
      if(key == null) {
         throw new NoResultException("Es wurde kein Schlüssel mit " + id + " gefunden.");
      }
      register(tx, fillSperrStatus, key);
   }

   /**
    * Asymmetric notification; the key is found by its signature key bytes.
    */
   @Transactional
   @Override
   public void sperMitteilungRegistrieren(TXSMITASYMKType tx, FillSperrStatus fillSperrStatus) {
      byte[] signaturSchluessel = tx.getKeySperrkandidatasym().getSignaturSchluessel();
      IKey key = asymKeyRepo.findBySignaturschluessel(signaturSchluessel);
      if(key == null) {
         // The bytes are turned into text with the platform default charset only for the message.
         throw new NoResultException("Es wurde kein Schlüssel mit " + new String(signaturSchluessel) + " gefunden.");
      }
      register(tx, fillSperrStatus, key);
   }

   /**
    * Same flow as the symmetric notification, for the TXSFREIMITSYMKType message.
    */
   @Transactional
   @Override
   public void sperMitteilungRegistrieren(TXSFREIMITSYMKType tx, FillSperrStatus fillSperrStatus) {
      MkpvId id = new MkpvId(tx.getKeySperrkandidatsym());
      IKey key = symKeyRepo.findOne(id);
      if(key == null) {
         throw new NoResultException("Es wurde kein Schlüssel mit " + id + " gefunden.");
      }
      register(tx, fillSperrStatus, key);
   }

   /**
    * Same flow as the asymmetric notification, for the TXSFREIMITASYMKType message.
    */
   @Transactional
   @Override
   public void sperMitteilungRegistrieren(TXSFREIMITASYMKType tx, FillSperrStatus fillSperrStatus) {
      byte[] signaturSchluessel = tx.getKeySperrkandidatasym().getSignaturSchluessel();
      IKey key = asymKeyRepo.findBySignaturschluessel(signaturSchluessel);
      if(key == null) {
         throw new NoResultException("Es wurde kein Schlüssel mit " + new String(signaturSchluessel) + " gefunden.");
      }
      register(tx, fillSperrStatus, key);
   }

   /**
    * The status is set through the callback before the matching record is updated; all four
    * notification types reach this point through their shared TXSMITType base.
    */
   private void register(TXSMITType tx, FillSperrStatus fillSperrStatus, IKey key) {
      MitteilungCODEType sperrEntscheidung = tx.getSperrEntscheidung();
      fillSperrStatus.sperrStatusSetzetn(sperrEntscheidung, key);
      update(tx, key, sperrEntscheidung);
   }

   private void update(TXSMITType tx, final IKey key, MitteilungCODEType sperrEntscheidung) {
      // Uses the sequence number of the original request that the notification refers to, not the
      // notification's own. The record found is used without a check, so a record with that number
      // must already exist on the key.
      long transSequenznummer = tx.getSperrAnforderungBezug().getTransSequenznummer();
      KeyAnforderungUndAuftrag symKeyAnforderungUndAuftrag = key.findByTransSequenzNummer(transSequenznummer);
      symKeyAnforderungUndAuftrag
            .setMitteilungTransSequenznummer(tx.getTxbase().getTransTransaktionID().getTransSequenznummer());
      // The decision code is stored as its enumeration value.
      symKeyAnforderungUndAuftrag.setMitteilungCode(sperrEntscheidung.value());
      // The processing time is taken from the notification's transaction time, not from the server
      // clock.
      symKeyAnforderungUndAuftrag.setBearbeitung(tx.getTxbase().getTransTransaktionsZeitpunkt().getTime());
      // Bearbeitet
      symKeyAnforderungUndAuftrag.setBearbeitungsstatus(1);
   }
}
