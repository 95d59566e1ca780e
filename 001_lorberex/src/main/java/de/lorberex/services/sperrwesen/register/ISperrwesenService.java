/*
 * Declares registration operations over the imported TX message types: two take an outgoing
 * TXBASEType plus an Mkpv or AsymKey, two take TXSANF request types directly, and four overloads
 * of sperMitteilungRegistrieren take notice types plus a FillSperrStatus callback.
 */
package de.lorberex.services.sperrwesen.register;

import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;

public interface ISperrwesenService {

   /**
    * The three int codes have no declared range here; implementations define which values are
    * valid.
    */
   void sperrAnforderungUndAuftragSymKeyRegistrieren(TXBASEType txForSend, Mkpv symKey, int sperrStatus, int action,
                                                     int bearbeitungsStatus);

   void sperrAnforderungUndAuftragAsymKeyRegistrieren(TXBASEType txForSend, AsymKey asymKey, int sperrStatus,
                                                      int action, int bearbeitungsStatus);

   /**
    * Unlike the two methods above, the key travels inside the request TX type rather than as a
    * separate argument.
    */
   void sperrAnforderungSymKeyregistrieren(TXSANFSYMKType txsanfsymkType, int sperrStatus, int aktion,
                                           int bearbeitungsStatus);

   void sperrAnforderungAsymKeyregistrieren(TXSANFASYMKType txsanfasymkType, int sperrStatus, int aktion,
                                            int bearbeitungsStatus);

   /**
    * Java picks among these overloads by the compile-time type of tx.
    */
   void sperMitteilungRegistrieren(TXSMITSYMKType tx, FillSperrStatus fillSperrStatus);

   void sperMitteilungRegistrieren(TXSMITASYMKType tx, FillSperrStatus fillSperrStatus);

   void sperMitteilungRegistrieren(TXSFREIMITSYMKType tx, FillSperrStatus fillSperrStatus);

   void sperMitteilungRegistrieren(TXSFREIMITASYMKType tx, FillSperrStatus fillSperrStatus);

}
