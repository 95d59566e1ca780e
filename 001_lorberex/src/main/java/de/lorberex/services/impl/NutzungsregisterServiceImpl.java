/*
 * Keeps a usage register per authorization ID: a header (NutzungsdatenKopf) holding a running
 * account balance, plus usage entries (Nutzungsdaten) created by most processed transaction types.
 * registerNutzungsdaten dispatches a monitored transaction by type to a process method. That
 * method fetches or creates the header, builds and persists an entry from the monitoring's basic
 * fields and its parsed transaction, and, for types carrying an amount, adjusts the balance. For
 * the charging types the new entry is also put in the monitoring's value holder, so
 * belastungsKenzeichenNachWeiterleitungSetzen can update it later in the same flow. Other entry
 * points list a day's entries as TXAFBLOG records, check and record receipt printing, and remove
 * an entry.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungsTransaktion;
import de.lorberex.parser.transaktionsdaten.BelastungstransaktionDaten;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegBerechtigung;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegDaten;
import de.lorberex.parser.transaktionsdaten.Fahrttransaktion;
import de.lorberex.parser.transaktionsdaten.GeneralProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.PobPebProduktspezifischerTeil;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.WebProduktspezifischerTeil;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterDao;
import de.lorberex.pvlight.dataaccess.dao.NutzungsregisterKopfDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Nutzungsdaten;
import de.lorberex.pvlight.dataaccess.model.register.NutzungsdatenKopf;
import de.lorberex.pvlight.exceptions.AllgemeineException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.services.NutzungsregisterService;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.NmTransaktionsTypCODE;
import vdv.ka.ion._2.OrtIDType;
import vdv.ka.ion._2.OrtsTypCODEType;
import vdv.ka.kvp_dl_pv._2.FahrtIDType;
import vdv.ka.kvp_dl_pv._2.KundentypCODEType;
import vdv.ka.kvp_dl_pv._2.LinieIDType;
import vdv.ka.kvp_dl_pv._2.LinieVarianteIDType;
import vdv.ka.kvp_dl_pv._2.MitnahmeType;
import vdv.ka.kvp_dl_pv._2.ProfilCODEType;
import vdv.ka.kvp_dl_pv._2.ServiceKlasseCODEType;
import vdv.ka.kvp_dl_pv._2.TXAFBLOGType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXBERLOGType;
import vdv.ka.kvp_dl_pv._2.TXLOGType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TransportserviceartCODEType;

@Service
public class NutzungsregisterServiceImpl implements NutzungsregisterService
{
   private static final Logger LOGGER = LoggerFactory.getLogger(NutzungsregisterServiceImpl.class);

   /**
    * Static, so shared by every instance of this service; registerNutzungsdaten calls sperren() on
    * it at the start of each registration.
    */
   private static final TransaktionsSperre REGISTER_LOCK = new TransaktionsSperre();

   /**
    * Header lookups by authorization ID, plus persist and merge of headers.
    */
   @Autowired
   private NutzungsregisterKopfDao nutzungsregisterKopfDao;

   @Autowired
   private NutzungsregisterDao nutzungsregisterDao;

   @Override
   public void unregisterNutzungsdaten(Monitoring monitoring)
   {
      LOGGER.trace("start unregisterNutzungsdaten() for monitoring ID: " + monitoring.getId() + ".");
      try
      {
         Nutzungsdaten nd = nutzungsregisterDao.findByMonitoring(monitoring);
         if (nd != null)
         {
            nutzungsregisterDao.remove(nd);
         }
      } catch (Exception e)
      {
         LOGGER.warn(e.getMessage());
      }
      LOGGER.trace("end unregisterNutzungsdaten() for monitoring ID: " + monitoring.getId() + ".");
   }

   @Override
   @Transactional
   public synchronized void registerNutzungsdaten(Monitoring monitoring) throws PVLightException
   {
      LOGGER.trace("start registerNutzungsdaten()");
      // Called before any branch, including the unconfigured-type one.
      REGISTER_LOCK.sperren();

      if (monitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXAMBER))
      {
         processTXABER(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXEBER, TxTyp.TXESTBER))
      {
         processTXEBER(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXBEWEBKOKVP, TxTyp.TXBEWEBKVP, TxTyp.TXBEKOKVP))
      {
         processTXBEWEBKOKVP(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXGKO))
      {
         processTXGKO(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXAENBER))
      {
         processTXAENBER(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXQBERLN))
      {
         processTXQBERLN(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXLPEB))
      {
         processTXLPEB(monitoring);
      } else if (monitoring.isTxVonTyp(TxTyp.TXGWEB))
      {
         processTXGWEB(monitoring);
      } else
      {
         LOGGER.warn("Nutzungregister nicht konfiguriert für Typ: {}", monitoring.getTxBase().getClass().getSimpleName());
      }
      LOGGER.trace("exit registerNutzungsdaten()");
   }

   /**
    * Records only the log sequence number from the issue transaction's status change on the
    * header; no usage entry is created and the balance is untouched. The parsed transaction must
    * be an AusgabeTransaktion for the cast to succeed. No merge follows, unlike the other process
    * methods.
    */
   private void processTXABER(Monitoring monitoring)
   {
      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      AusgabeTransaktion at = (AusgabeTransaktion) monitoring.getParsedObjects().getTransaktion();
      ndk.setBerLogSeqNummer(at.getStatusAenderungBerechtigung().getBerLogSeqNummer());
   }

   /**
    * Web booking: entry with Belastung 2 and Herkunft 2, then the balance grows by Aufbuchung
    * minus Abbuchung of the web part. For example, 500 and 200 give +300, while 100 and 400 give
    * −300.
    */
   private void processTXGWEB(Monitoring monitoring) throws PVLightException
   {
      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      Nutzungsdaten nd = createNutzungsdaten(monitoring, ndk);
      setBelastung(nd, 2);
      setHerkunft(nd, 2);
      setBelastungskennzeichen(nd, monitoring);

      ndk.setKontostand(ndk.getKontostand() + getWebLogBuchungsBetrag(monitoring).intValue());
      nutzungsregisterKopfDao.merge(ndk);
   }

   /**
    * Deposit receipt: entry with Belastung 2 and Herkunft 1. The balance grows by the receipt
    * amount, so a balance of 1000 and a receipt of 250 give 1250. The parsed transaction must be
    * an EinzahlungsbelegBerechtigung.
    */
   private void processTXLPEB(Monitoring monitoring) throws PVLightException
   {
      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      Nutzungsdaten nd = createNutzungsdaten(monitoring, ndk);
      setBelastung(nd, 2);
      setHerkunft(nd, 1);
      setBelastungskennzeichen(nd, monitoring);

      ndk.setKontostand(ndk.getKontostand() + getBerLogEinzahlungsBelegBetrag(monitoring).intValue());
      nutzungsregisterKopfDao.merge(ndk);
   }

   /**
    * Marks receipt printing on existing entries and never creates a header or entry. An entry of
    * the header found by the request's authorization ID matches when compareTo between its log
    * timestamp and the selection criterion returns 0. Each match gets the request's transaction
    * sequence number.
    */
   private void processTXQBERLN(Monitoring monitoring) throws PVLightException
   {
      TXQBERLNType txqb = (TXQBERLNType) monitoring.getTxBase();
      NutzungsdatenKopf ndk = nutzungsregisterKopfDao.findByBerID(txqb.getBerBerechtigungID());
      if (ndk != null)
      {
         for (Nutzungsdaten nd : ndk.getNutzungsdaten())
         {
            if (nd.getLogTransaktionsZeitpunkt().compareTo(txqb.getTransSelektionKriterien()) == 0)
            {
               // Every TXLOG element overwrites QuittungGedruckt in turn, so with several the last
               // one's timestamp remains; with none, the field is left as it was.
               List<TXLOGType> txlog = txqb.getTxlog();
               for (TXLOGType txlogType : txlog)
               {
                  nd.setQuittungGedruckt(txlogType.getLogTransaktionsZeitpunktID());
               }
               nd.setTranSequenzNummerQuittungGedruckt(txqb.getTxbase().getTransTransaktionID().getTransSequenznummer());
            }
         }
         // The monitoring is marked finished whenever a header exists, even if no entry matched;
         // with no header it stays open.
         monitoring.setAbgeschlossen(true);
      }
   }

   /**
    * Change of authorization: adds an entry filled only from the monitoring and the parsed
    * transaction, with no balance change. Belastung is not set here, and Herkunft is only what
    * fillFromProduktspezifischerteil assigns. The entry is not stored under the value holder key.
    */
   private void processTXAENBER(Monitoring monitoring) throws PVLightException
   {
      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      createNutzungsdaten(monitoring, ndk);
      nutzungsregisterKopfDao.merge(ndk);
   }

   /**
    * Charge: the balance drops by the amount in the BelastungsTransaktion data, so 800 minus a
    * charge of 120 leaves 680. The parsed transaction must be a BelastungsTransaktion.
    */
   private void processTXGKO(Monitoring monitoring) throws PVLightException
   {
      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      Nutzungsdaten nd = createNutzungsdaten(monitoring, ndk);
      setBelastung(nd, 2);
      setHerkunft(nd, 1);
      setBelastungskennzeichen(nd, monitoring);

      ndk.setKontostand(ndk.getKontostand() - getBerLogBelastungsbetrag(monitoring).intValue());
      nutzungsregisterKopfDao.merge(ndk);
   }

   /**
    * Covers three charge types, with the product part choosing the direction. A PobPeb part gives
    * Herkunft 1 and subtracts the charge amount. Any other part is read as a web part, gives
    * Herkunft 2 and adds Aufbuchung minus Abbuchung.
    */
   private void processTXBEWEBKOKVP(Monitoring monitoring) throws PVLightException
   {

      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      Nutzungsdaten nd = createNutzungsdaten(monitoring, ndk);
      setBelastung(nd, 2);
      setBelastungskennzeichen(nd, monitoring);

      BelastungsTransaktion transaktion = (BelastungsTransaktion) monitoring.getParsedObjects().getTransaktion();
      if (transaktion.getProduktspezifischerTeil() instanceof PobPebProduktspezifischerTeil)
      {
         setHerkunft(nd, 1);
         ndk.setKontostand(ndk.getKontostand() - getBerLogBelastungsbetrag(monitoring).intValue());
      } else
      {
         setHerkunft(nd, 2);
         ndk.setKontostand(ndk.getKontostand() + getWebLogBuchungsBetrag(monitoring).intValue());
      }

      nutzungsregisterKopfDao.merge(ndk);
   }

   /**
    * Trip entry with Belastung 1. For Herkunft 1 the balance drops by the trip's service price;
    * otherwise it rises by the web booking net amount, so this type moves the balance in opposite
    * directions depending on the product part. Herkunft is set after createNutzungsdaten,
    * replacing what fillFromProduktspezifischerteil wrote.
    */
   private void processTXEBER(Monitoring monitoring) throws PVLightException
   {
      NutzungsdatenKopf ndk = getOrCreateNutzungsdatenkopf(monitoring);
      Nutzungsdaten nd = createNutzungsdaten(monitoring, ndk);
      setBelastung(nd, 1);
      setHerkunft(nd, decideHerkunftOfTXEBER(monitoring));
      setBelastungskennzeichen(nd, monitoring);

      if (nd.getHerkunft() == 1)
      {
         ndk.setKontostand(ndk.getKontostand() - getAfbLogLeistungspreis(monitoring).intValue());
      } else
      {
         ndk.setKontostand(ndk.getKontostand() + getWebLogBuchungsBetrag(monitoring).intValue());
      }
      nutzungsregisterKopfDao.merge(ndk);
   }

   /**
    * Returns 1 for a PobPeb product part and 2 for every other part, including parts that are
    * neither PobPeb nor web, for which fillFromProduktspezifischerteil sets no Herkunft.
    */
   private int decideHerkunftOfTXEBER(Monitoring monitoring)
   {
      Fahrttransaktion transaktion = (Fahrttransaktion) monitoring.getParsedObjects().getTransaktion();
      if (transaktion.getProduktspezifischerTeil() instanceof PobPebProduktspezifischerTeil)
      {
         return 1;
      } else
      {
         return 2; // web und andere is also web
      }
   }

   private void setBelastung(Nutzungsdaten nd, int belastung)
   {
      nd.setBelastung(belastung);
   }

   private void setHerkunft(Nutzungsdaten nd, int herkunft)
   {
      nd.setHerkunft(herkunft);
   }

   /**
    * Besides resetting the flag to 0, publishes the entry in the monitoring's value holder under
    * "nutzungsdaten". belastungsKenzeichenNachWeiterleitungSetzen reads it back from there, so it
    * relies on this having run first for the same monitoring.
    */
   private void setBelastungskennzeichen(Nutzungsdaten nd, Monitoring m)
   {
      nd.setBelastungsKennzeichen(0);
      m.getValueHolder().put("nutzungsdaten", nd);
   }

   /**
    * Both branches read the same service price getter. Anything that is not PobPeb is cast to the
    * web part, so the product part must be one of these two types.
    */
   private Integer getAfbLogLeistungspreis(Monitoring monitoring)
   {
      Fahrttransaktion transaktion = (Fahrttransaktion) monitoring.getParsedObjects().getTransaktion();
      if (transaktion.getProduktspezifischerTeil() instanceof PobPebProduktspezifischerTeil)
      {
         PobPebProduktspezifischerTeil daten = (PobPebProduktspezifischerTeil) transaktion.getProduktspezifischerTeil();
         int returnValue = daten.getAfbLogLeistungsPreis();
         return new Integer(returnValue);
      } else
      {
         WebProduktspezifischerTeil daten = (WebProduktspezifischerTeil) transaktion.getProduktspezifischerTeil();
         int returnValue = daten.getAfbLogLeistungsPreis();
         return new Integer(returnValue);
      }
   }

   /**
    * Whatever the transaction class, the product part is finally cast to the web part, so it must
    * be one. The result is Aufbuchung minus Abbuchung: 1000 and 250 give 750, and the result is
    * negative when more was debited than credited.
    */
   private Integer getWebLogBuchungsBetrag(Monitoring monitoring)
   {
      WebProduktspezifischerTeil daten = null;
      LOGGER.debug("Class " + monitoring.getParsedObjects().getTransaktion().getClass().getSimpleName());
      Transaktion transaktion = null;
      if (monitoring.getParsedObjects().getTransaktion() instanceof Fahrttransaktion)
      {
         transaktion = monitoring.getParsedObjects().getTransaktion();
         daten = (WebProduktspezifischerTeil) transaktion.getProduktspezifischerTeil();
      } else
      {
         transaktion = monitoring.getParsedObjects().getTransaktion();
      }
      daten = (WebProduktspezifischerTeil) transaktion.getProduktspezifischerTeil();

      int webLogAufbuchung = daten.getWebLogAufbuchung();
      int webLogAbbuchung = daten.getWebLogAbbuchung();

      return new Integer(webLogAufbuchung - webLogAbbuchung);
   }

   /**
    * Reads the charge amount from a BelastungsTransaktion's data; the cast requires that
    * transaction type.
    */
   private Integer getBerLogBelastungsbetrag(Monitoring monitoring)
   {
      BelastungsTransaktion transaktion = (BelastungsTransaktion) monitoring.getParsedObjects().getTransaktion();
      BelastungstransaktionDaten daten = transaktion.getBelastungsTransaktionDaten();
      int returnValue = daten.getBerLogBelasungBetrag();
      return new Integer(returnValue);
   }

   /**
    * Reads the receipt amount; the cast requires an EinzahlungsbelegBerechtigung.
    */
   private Integer getBerLogEinzahlungsBelegBetrag(Monitoring monitoring)
   {
      EinzahlungsbelegBerechtigung transaktion = (EinzahlungsbelegBerechtigung) monitoring.getParsedObjects().getTransaktion();
      EinzahlungsbelegDaten daten = transaktion.getEinzahlungsbelegDaten();
      int returnValue = daten.getBerLogEinzahlungsBelegBetrag();
      return new Integer(returnValue);
   }

   /**
    * Uses the monitoring's own authorization ID.
    */
   private NutzungsdatenKopf getOrCreateNutzungsdatenkopf(Monitoring monitoring)
   {
      return getOrCreateNutzungsdatenkopf(monitoring, monitoring.getBerechtigungID());
   }

   /**
    * Returns the stored header for the authorization ID, or persists a new one tied to the product
    * number, the ID and this monitoring. Later transactions for the same authorization find that
    * header by ID, and it is the one whose balance the process methods adjust.
    */
   private NutzungsdatenKopf getOrCreateNutzungsdatenkopf(Monitoring monitoring, BerechtigungIDType berechtigungID)
   {
      NutzungsdatenKopf ndk;
      ndk = nutzungsregisterKopfDao.findByBerID(berechtigungID);
      if (ndk == null)
      {
         ndk = new NutzungsdatenKopf();
         ndk.setProdNummer(monitoring.getProduktNummer());
         ndk.setBerechtigungID(berechtigungID);
         ndk.setMonitoring(monitoring);
         nutzungsregisterKopfDao.persist(ndk);
      }
      return ndk;
   }

   private Nutzungsdaten createNutzungsdaten(Monitoring monitoring, NutzungsdatenKopf ndk) throws PVLightException
   {
      return createNutzungsdaten(monitoring, ndk, monitoring.getBerechtigungID());
   }

   /**
    * Fills basic fields first and parsed-transaction data second, so the latter's timestamp and
    * transaction type win when a transaction is present. The entry is persisted and also added to
    * the header's in-memory list, which processTXQBERLN and checkQuittungsDrueck iterate to find
    * entries by timestamp.
    */
   private Nutzungsdaten createNutzungsdaten(Monitoring monitoring, NutzungsdatenKopf ndk, BerechtigungIDType berBerechtigungID) throws PVLightException
   {
      Nutzungsdaten nd = new Nutzungsdaten();
      fillFromBasics(nd, monitoring, berBerechtigungID);
      fillWithData(nd, monitoring);
      nd.setKopf(ndk);
      nutzungsregisterDao.persist(nd);
      ndk.getNutzungsdaten().add(nd);
      return nd;
   }

   /**
    * Copies monitoring-level fields. Transaction type and log sequence number are only set when
    * the monitoring has them; otherwise the entry keeps its defaults.
    */
   private void fillFromBasics(Nutzungsdaten nd, Monitoring monitoring, BerechtigungIDType berBerechtigungID)
   {
      nd.setLogTransaktionsZeitpunkt(monitoring.getLogTransaktionsZeitpunkt());
      Long transTransaktionsTyp = monitoring.getTransTransaktionsTyp();
      if (transTransaktionsTyp != null)
      {
         // Narrowed from Long to int.
         nd.setLogTransaktionsTyp(transTransaktionsTyp.intValue());
      }

      nd.setBerHilfsID(monitoring.getBerHilfsID());
      nd.setBerechtigungID(berBerechtigungID);

      Integer berLogSeqNummer = monitoring.getBerLogSeqNummer();
      if (berLogSeqNummer != null)
      {
         nd.setBerLogSeqNummer(berLogSeqNummer);
      }

      nd.setMonitoring(monitoring);

   }

   /**
    * With a parsed transaction, copies its general log fields and then type-specific ones. Without
    * one, it writes zero placeholder values so the entry still has a trip, a line variant, a
    * location and a Mitnahme.
    */
   private void fillWithData(Nutzungsdaten nd, Monitoring monitoring) throws PVLightException
   {
      if (monitoring.getParsedObjects().getTransaktion() != null)
      {
         Transaktion t = monitoring.getParsedObjects().getTransaktion();
         // Operator ID and type code are cast to int.
         nd.setLogTransaktionsoperatorID((int) t.getAllgemeineTransaktion().getLogTransaktionsOperatorID());
         nd.setLogTransaktionsZeitpunkt(t.getAllgemeineTransaktion().getLogTransaktionsZeitpunkt());
         nd.setLogTransaktionsort(t.getAllgemeineTransaktion().getLogTransaktionsOrtID());
         nd.setLogTransaktionsTyp((int) t.getAllgemeineTransaktion().getLogTransaktionsTypCode());
         if (monitoring.getParsedObjects().getTransaktion() instanceof Fahrttransaktion)
         {
            Fahrttransaktion ft = (Fahrttransaktion) monitoring.getParsedObjects().getTransaktion();
            nd.setBerLogFahrtID(ft.getAllgemeineFahrttransaktionsdaten().getBerLogFahrtID());
            // Trips get their trip ID from the data but only an empty line variant.
            LinieVarianteIDType lvID = createDummyLinieVarianteIDType();
            nd.setBerLogLinieVarianteID(lvID);
            fillFromProduktspezifischerteil(nd, ft.getProduktspezifischerTeil());
         } else if (monitoring.getParsedObjects().getTransaktion() instanceof EinzahlungsbelegBerechtigung)
         {
            EinzahlungsbelegBerechtigung ezb = (EinzahlungsbelegBerechtigung) monitoring.getParsedObjects().getCastedTransaktion();
            LinieVarianteIDType lvID = createDummyLinieVarianteIDType();
            nd.setBerLogLinieVarianteID(lvID);
            // Deposit and charge entries get an empty trip ID and carry their own amount.
            nd.setBerLogFahrtID(new FahrtIDType());
            nd.setBerLogEinzahlungsBelegBetrag(ezb.getEinzahlungsbelegDaten().getBerLogEinzahlungsBelegBetrag());
            fillFromProduktspezifischerteil(nd, ezb.getProduktspezifischerTeil());
         } else if (monitoring.getParsedObjects().getTransaktion() instanceof BelastungsTransaktion)
         {
            BelastungsTransaktion ezb = (BelastungsTransaktion) monitoring.getParsedObjects().getCastedTransaktion();
            LinieVarianteIDType lvID = createDummyLinieVarianteIDType();
            nd.setBerLogLinieVarianteID(lvID);
            nd.setBerLogFahrtID(new FahrtIDType());
            nd.setBerLogBelastungBetrag(ezb.getBelastungsTransaktionDaten().getBerLogBelasungBetrag());
            fillFromProduktspezifischerteil(nd, ezb.getProduktspezifischerTeil());
         } else
         {
            // Other transaction classes keep only the general log fields.
            LOGGER.trace("Transaktion nicht implemtiert: {}", monitoring.getParsedObjects().getTransaktion().getClass().getSimpleName());
         }
      } else
      {
         // Dummy-Eintrag, wenn keine Transaktion vorliegt
         MitnahmeType afbLogMitnahme = createDammyMitnahmeType();
         nd.setAfbLogMitnahme(afbLogMitnahme);
         FahrtIDType fahrtIDType = new FahrtIDType();
         fahrtIDType.setFahrtBetreiberID(0L);
         fahrtIDType.setFahrtNummer(0L);
         nd.setBerLogFahrtID(fahrtIDType);
         LinieIDType linieIDType = new LinieIDType();
         linieIDType.setLinieDomaeneID(0L);
         linieIDType.setLinienNummer(0L);
         LinieVarianteIDType linieVarianteIDType = new LinieVarianteIDType();
         linieVarianteIDType.setLinieID(linieIDType);
         nd.setBerLogLinieVarianteID(linieVarianteIDType);
         OrtIDType ortIDType = new OrtIDType();
         ortIDType.setOrtDomaeneID(0L);
         ortIDType.setOrtNummer(0L);
         ortIDType.setOrtTyp(OrtsTypCODEType.VALUE_1);
         nd.setLogTransaktionsort(ortIDType);
      }
   }

   /**
    * Placeholder Mitnahme with count 0 and ProfilCODEType.VALUE_1.
    */
   private MitnahmeType createDammyMitnahmeType()
   {
      MitnahmeType afbLogMitnahme = new MitnahmeType();
      afbLogMitnahme.setMitnahmeAnzahl(0L);
      afbLogMitnahme.setMitnahmeTyp(ProfilCODEType.VALUE_1);
      return afbLogMitnahme;
   }

   /**
    * Copies fare attributes from either product part type and sets Herkunft to 1 for PobPeb and 2
    * for web. Only web parts carry the booking amounts and the remaining value. Other part types
    * get just a placeholder Mitnahme.
    */
   private void fillFromProduktspezifischerteil(Nutzungsdaten nd, GeneralProduktspezifischerTeil produktspezifischerTeil)
   {
      if (produktspezifischerTeil instanceof PobPebProduktspezifischerTeil)
      {
         PobPebProduktspezifischerTeil pstPP = (PobPebProduktspezifischerTeil) produktspezifischerTeil;
         nd.setAfbLogDynamischerRabattParameter(pstPP.getAfbLogDynamischerRabattParameter());
         nd.setAfbLogFahrgastTyp(pstPP.getAfbLogFahrgasttypCode());
         nd.setAfbLogMitnahme(pstPP.getAfbLogMithnahme1());
         nd.setAfbLogVerkehrsmittelart(pstPP.getAfbLogVerkehrsmittelartCode());
         nd.setAfbLogleistungspreis(pstPP.getAfbLogLeistungsPreis());
         nd.setHerkunft(1);
      } else if (produktspezifischerTeil instanceof WebProduktspezifischerTeil)
      {
         WebProduktspezifischerTeil pstW = (WebProduktspezifischerTeil) produktspezifischerTeil;
         nd.setAfbLogDynamischerRabattParameter(pstW.getAfbLogDynamischerRabattParameter());
         nd.setAfbLogFahrgastTyp(pstW.getAfbLogFahrgasttypCode());
         nd.setAfbLogMitnahme(pstW.getAfbLogMithnahme1());
         nd.setAfbLogVerkehrsmittelart(pstW.getAfbLogVerkehrsmittelartCode());
         nd.setAfbLogleistungspreis(pstW.getAfbLogLeistungsPreis());
         nd.setWebLogAufbuchung(pstW.getWebLogAufbuchung());
         nd.setWebLogAbbuchung(pstW.getWebLogAbbuchung());
         // The remaining value is narrowed to short.
         nd.setWebLogWertVerbleibend(pstW.getWebLogWertVerbleibend().shortValue());
         nd.setHerkunft(2);
      } else
      {
         LOGGER.trace("Produktspezifischer Teil nicht implementiert: {}", produktspezifischerTeil.getClass().getSimpleName());
         MitnahmeType afbLogMitnahme = createDammyMitnahmeType();
         nd.setAfbLogMitnahme(afbLogMitnahme);
      }
   }

   /**
    * Line variant with an empty line ID and no other fields set.
    */
   private LinieVarianteIDType createDummyLinieVarianteIDType()
   {
      LinieVarianteIDType lvID = new LinieVarianteIDType();
      lvID.setLinieID(new LinieIDType());
      return lvID;
   }

   /**
    * Answers an ASBER query: the monitoring's base must be a TXASBERType, whose authorization ID
    * and selection calendar drive a DAO query named for per-day selection. No match throws
    * AllgemeineException with codes 291. Otherwise each entry is appended as a TXAFBLOG to the
    * given response's list, in the order the DAO returns them.
    */
   @Override
   @Transactional
   public void setTxAfbLogList(Monitoring monitoring, TXANLNType txAnln) throws PVLightException
   {
      TXASBERType txAsber = (TXASBERType) monitoring.getTxBase();
      BerechtigungIDType berBerechtigungID = txAsber.getBerBerechtigungID();
      Calendar transSelektionKriterien = txAsber.getTransSelektionKriterien();
      List<Nutzungsdaten> nutzungsdatenList = nutzungsregisterDao.findByBerIDLogTransaktionsZeitpunktSelectByDay(berBerechtigungID,
                                                                                                                 transSelektionKriterien);
      if (nutzungsdatenList.isEmpty())
      {
         throw new AllgemeineException(monitoring, 291, 291L,
                                       "TXASBERAFB: Keine Nutzungen gemäß Selektionskriterien gefunden");
      }
      for (Nutzungsdaten nd : nutzungsdatenList)
      {
         TXAFBLOGType txafblog = newTxAfbLogInstance(nd);
         txAnln.getTxafblog().add(txafblog);
      }
   }

   /**
    * Code fields go through each enum's fromValue, so stored codes must be values those enums
    * accept. A missing Mitnahme becomes an empty MitnahmeType, so the list always gets one
    * element.
    */
   private TXAFBLOGType newTxAfbLogInstance(Nutzungsdaten nd)
   {
      TXAFBLOGType txafblog = new TXAFBLOGType();
      txafblog.setAfbLogDynamischerRabattParameter(nd.getAfbLogDynamischerRabattParameter());
      txafblog.setAfbLogFahrgastTyp(KundentypCODEType.fromValue(nd.getAfbLogFahrgastTyp()));
      txafblog.setAfbLogServiceKlasse(ServiceKlasseCODEType.fromValue(nd.getAfbLogServiceKlasse()));
      txafblog.setAfbLogVerkehrsmittelart(TransportserviceartCODEType.fromValue(nd.getAfbLogVerkehrsmittelart()));
      MitnahmeType afbLogMitnahme = nd.getAfbLogMitnahme();
      txafblog.getAfbLogMitnahme().add(afbLogMitnahme == null ? new MitnahmeType() : afbLogMitnahme);
      TXBERLOGType txberlog = newTxBerLogInstance(nd);
      txafblog.setTxberlog(txberlog);
      TXLOGType txlog = newTxLogInstance(nd);
      txafblog.setTxlog(txlog);
      return txafblog;
   }

   /**
    * Copies the log fields; the stored int type is mapped back through
    * NmTransaktionsTypCODE.fromValue.
    */
   private static TXLOGType newTxLogInstance(Nutzungsdaten nd)
   {
      TXLOGType txlog = new TXLOGType();
      txlog.setLogTransaktionsoperatorID(nd.getLogTransaktionsoperatorID());
      txlog.setLogTransaktionsortID(nd.getLogTransaktionsort());
      txlog.setLogTransaktionsTypID(NmTransaktionsTypCODE.fromValue(nd.getLogTransaktionsTyp()));
      txlog.setLogTransaktionsZeitpunktID(nd.getLogTransaktionsZeitpunkt());
      return txlog;
   }

   /**
    * Carries only trip ID and line variant, which for non-trip entries are the empty or zero
    * placeholders set at registration.
    */
   private static TXBERLOGType newTxBerLogInstance(Nutzungsdaten nd)
   {
      TXBERLOGType txberlog = new TXBERLOGType();
      txberlog.setBerLogFahrtID(nd.getBerLogFahrtID());
      txberlog.setBerLogLinieVarianteID(nd.getBerLogLinieVarianteID());
      return txberlog;
   }

   /**
    * Reads back the entry that setBelastungskennzeichen stored for this monitoring, sets its flag
    * to 0 and merges it. The value holder must hold a Nutzungsdaten under that key.
    */
   @Override
   @Transactional
   public void belastungsKenzeichenNachWeiterleitungSetzen(Monitoring monitoring) throws PVLightException
   {
      // sobald die Fahrt weitergeleitet ist setze ich die Belastung auf 0

      Nutzungsdaten nutzungsdaten = (Nutzungsdaten) monitoring.getValueHolder().get("nutzungsdaten");
      nutzungsdaten.setBelastungsKennzeichen(0);
      nutzungsregisterDao.merge(nutzungsdaten);
   }

   /**
    * A missing header, or no entry whose timestamp matches the selection criterion, both give
    * PruefungException 180/281 with the criterion's time. A matching entry that already has
    * QuittungGedruckt gives 181/213. Matching uses the same compareTo test as processTXQBERLN.
    */
   @Override
   @Transactional
   public void checkQuittungsDrueck(TXQBERLNType txqberlnType, Monitoring monitoring) throws PruefungException
   {
      NutzungsdatenKopf ndk = nutzungsregisterKopfDao.findByBerID(txqberlnType.getBerBerechtigungID());
      if (ndk == null)
      {
         throw new PruefungException(monitoring, 180, 281L,
                                     "transSelektionskriterien=" + txqberlnType.getTransSelektionKriterien().getTime());
      } else
      {
         boolean found = false;
         for (Nutzungsdaten nd : ndk.getNutzungsdaten())
         {
            if (nd.getLogTransaktionsZeitpunkt().compareTo(txqberlnType.getTransSelektionKriterien()) == 0)
            {
               // The loop continues after a match, so any matching entry that was already printed
               // triggers the error, not only the first.
               found = true;
               if (nd.getQuittungGedruckt() != null)
               {
                  throw new PruefungException(monitoring, 181, 213L, "Quittung wurde schon gedruckt.");
               }
            }
         }
         if (!found)
         {
            throw new PruefungException(monitoring, 180, 281L,
                                        "transSelektionskriterien=" + txqberlnType.getTransSelektionKriterien().getTime());
         }
      }
   }
}
