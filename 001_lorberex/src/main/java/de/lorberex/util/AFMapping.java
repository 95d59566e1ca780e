/*
 * Maps each application case (Anwendungsfall) to three things: the transaction class it handles,
 * its reference group and its transaction type code variant. Code that holds a transaction can
 * then find the matching case. findAfMapping resolves a case from those three values by scanning
 * the constants in declaration order, and ReferenzMapping supplies the reference groups and their
 * numeric codes. Each constant also carries a case name string, which several constants share.
 */
package de.lorberex.util;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.share.util.AFTransTypCodeMapping;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.ion._2.TXRETType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kose.attachments._2.TXSLKeyASymType;
import vdv.ka.kose.attachments._2.TXSLKeySymType;
import vdv.ka.kose.attachments._2.TXSLORGType;
import vdv.ka.kose.attachments._2.TXSLSAMType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;

/**
 * findAfMapping checks the constants in this declaration order. When several constants share the
 * same class, reference and code, the earliest one is always returned, so reordering constants can
 * change the result.
 */
public enum AFMapping {

    /**
     * The five Berechtigung-Ausgeben constants all use TXABERType with the Standard code; only the
     * reference group tells them apart. For example, TXABERType with Referenz_WEB resolves to
     * BerechtigungAusgebenWEB.
     */
    BerechtigungAusgebenEFS_NRW_KA(
            "EFS_Berechtigung_Ausgeben",
            TXABERType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    /**
     * This has the same case name as the constant above, so the name alone does not identify a
     * constant; only the class, reference and code triple does.
     */
    BerechtigungAusgeben_Referenz_EFS(
            "EFS_Berechtigung_Ausgeben",
            TXABERType.class,
            ReferenzMapping.Referenz_EFS_Statisch,
            AFTransTypCodeMapping.Standard),
    BerechtigungAusgebenEFS_TLV(
            "BerechtigungAusgebenEFS_TLV",
            TXABERType.class,
            ReferenzMapping.TLV_EFS,
            AFTransTypCodeMapping.Standard),
    BerechtigungAusgebenWEB(
            "WEB_Berechtigung_Ausgeben",
            TXABERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    BerechtigungAusgebenPOB_PEB(
            "POB_PEB_Berechtigung_Ausgeben",
            TXABERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    /**
     * Control-data cases share TXEBERType with several other cases and are kept apart from them by
     * the Kontrolle code variant.
     */
    KontrolldatenEFS_NRW_KA(
            "EFS_Kontrolldaten_Verarbeiten",
            TXEBERType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Kontrolle),
    KontrolldatenEFS_EFS(
            "EFS_Kontrolldaten_Verarbeiten",
            TXEBERType.class,
            ReferenzMapping.Referenz_EFS_Statisch,
            AFTransTypCodeMapping.Kontrolle),
    KontrolldatenEFS_TLV(
            "EFS_Kontrolldaten_Verarbeiten",
            TXEBERType.class,
            ReferenzMapping.TLV_EFS,
            AFTransTypCodeMapping.Kontrolle),
    KontrolldatenWEB(
            "WEB_Kontrolldaten_Verarbeiten",
            TXEBERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Kontrolle),
    KontrolldatenPOB_PEB(
            "POB_PEB_Kontrolldaten_Verarbeiten",
            TXEBERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Kontrolle),
    /**
     * Withdrawals use TXRBERType with the Standard code, one constant per reference group, five in
     * all.
     */
    BerechtigungRuecknahmeEFS_NRW_KA(
            "EFS_Berechtigung_Zuruecknehmen",
            TXRBERType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    BerechtigungRuecknahmeEFS(
            "EFS_Berechtigung_Zuruecknehmen",
            TXRBERType.class,
            ReferenzMapping.Referenz_EFS_Statisch,
            AFTransTypCodeMapping.Standard),
    BerechtigungRuecknahmeEFS_TLV(
            "EFS_Berechtigung_Zuruecknehmen",
            TXRBERType.class,
            ReferenzMapping.TLV_EFS,
            AFTransTypCodeMapping.Standard),
    BerechtigungRuecknahmePOB_PEB(
            "POB_PEB_Berechtigung_Zuruecknehmen",
            TXRBERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    BerechtigungRuecknahmeWEB(
            "WEB_Berechtigung_Zuruecknehmen",
            TXRBERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    /**
     * TXEBERType under Referenz_AFB has two cases: this one with Kontobelastung_DL and
     * KontrolldatenPOB_PEB with Kontrolle. The KVP account charge below uses a class of its own
     * instead.
     */
    Kontobelastung_POB_PEB_DL(
            "POB_PEB_Konto_Belastung_DL",
            TXEBERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Kontobelastung_DL),
    Kontobelastung_POB_PEB_KVP(
            "POB_PEB_Konto_Belastung_KVP",
            TXBEWEBKOKVPType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    Tarifparameter_POB_PEB(
            "POB_PEB_Tarifparameter_Aendern",
            TXAEBERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    Quittungsdruck_POB_PEB(
            "POB_PEB_Quittungsdruck_Registrieren",
            TXQBERLNType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    Quittungsdruck_WEB(
            "WEB_Quittungsdruck_Registrieren",
            TXQBERLNType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    Gutschrift_WE_POB_PEB(
            "POB_PEB_WE_Gutschrift",
            TXGKOType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    Aufladung_PEB(
            "PEB_Aufladung_Registrieren",
            TXLPEBType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    /**
     * TXEBERType with Referenz_WEB has three cases that differ only in code: Kontrolle gives
     * KontrolldatenWEB, WEB_WE_Aufladung gives this constant, and Kontobelastung_DL gives
     * Kontobelastung_WEB_DL.
     */
    Aufladung_WEB(
            "WEB_WE_Aufladenachweis_Verarbeiten",
            TXEBERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.WEB_WE_Aufladung),
    Kontobelastung_WEB_KVP(
            "WEB_Konto_Belastung_KVP",
            TXBEWEBKOKVPType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    Kontobelastung_WEB_DL(
            "WEB_Konto_Belastung_DL",
            TXEBERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Kontobelastung_DL),
    Gutschrift_WE_WEB(
            "WEB_WE_Gutschrift",
            TXGWEBType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    Nutzertarifparameter_WEB(
            "WEB_Nutzertarifparameter_Aendern",
            TXAENBERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    Nutzertarifparameter_POB_PEB(
            "POB_PEB_Nutzertarifparameter_Aendern",
            TXAENBERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    Tarifparameter_WEB(
            "WEB_Tarifparameter_Aendern",
            TXAEBERType.class,
            ReferenzMapping.Referenz_WEB,
            AFTransTypCodeMapping.Standard),
    /**
     * Every constant from here to the end that uses NRW_KA_EFS also uses the Standard code, so the
     * transaction class alone decides among them.
     */
    UnvollstaendigeTransaktion(
            "EFS_Unvollstaendige_Transaktion",
            TXTRANSABBRUCHType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sam_Sperrmitteilung(
            "SAM_SPERRMITTEILUNG_ENTGEGENNEHMEN",
            TXSMITSType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sam_Sperrfreigabemitteilung(
            "SAM_SPERRFREIGABEMITTEILUNG_ENTGEGENNEHMEN",
            TXSFREIMITSType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrnachweise_entgegennehmen(
            "SPERRNACHWEISE_ENTGEGENNEHMEN",
            TXNLBERType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrliste_NM_entgegennehmen(
            "SPERRLISTE_DNM_ENTGEGENNEHMEN",
            TXSLBERType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrliste_DNM_entgegennehmen(
            "SPERRLISTE_NM_ENTGEGENNEHMEN",
            TXSLBERType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrliste_ORG_entgegennehmen(
            "SPERRLISTE_ORG_ENTGEGENNEHMEN",
            TXSLORGType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrliste_SAM_entgegennehmen(
            "SPERRLISTE_SAM_ENTGEGENNEHMEN",
            TXSLSAMType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrliste_KeySym_entgegennehmen(
            "SPERRLISTE_KEYSYM_ENTGEGENNEHMEN",
            TXSLKeySymType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Sperrliste_KeyAsym_entgegennehmen(
            "SPERRLISTE_KEYASYM_ENTGEGENNEHMEN",
            TXSLKeyASymType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    Leistungsdaten_uebergeben(
            "POB_PEB_Leistungsdaten_Uebergeben",
            TXASBERType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    TXA_TXB(
            "TXA/TXB",
            TXRETType.class,
            ReferenzMapping.Referenz_AFB,
            AFTransTypCodeMapping.Standard),
    AnforderungKryptogrammKey(
            "ANFORDERUNG_KRYPTOGRAMM_KEY",
            TXASKONType.class,
            ReferenzMapping.NRW_KA_EFS,
            AFTransTypCodeMapping.Standard),
    AktionsauftragBerechtigungAusgeben_EFS(
	    "EFS_Aktionsauftrag_Berechtigung_Ausgeben",
	    TXAAUFBERType.class,
	    ReferenzMapping.NRW_KA_EFS,
	    AFTransTypCodeMapping.Standard);

    /**
     * Case name as a string; it is not unique across constants.
     */
    private final String afName;
    /**
     * Compared with equals in findAfMapping, so a subclass of this type does not match.
     */
    private final Class<?> txClass;
    /**
     * Reference group; its numeric code appears in the lookup error message.
     */
    private final ReferenzMapping referenz;
    /**
     * Code variant that separates cases sharing a class and reference group.
     */
    private final AFTransTypCodeMapping codeMapping;

    private AFMapping(String afName, Class<?> txClass, ReferenzMapping referenz, AFTransTypCodeMapping codeMapping) {
        this.afName = afName;
        this.txClass = txClass;
        this.referenz = referenz;
        this.codeMapping = codeMapping;
    }

    public ReferenzMapping getReferenz() {
        return referenz;
    }

    public String getAfName() {
        return afName;
    }

    public Class<?> getTxClass() {
        return txClass;
    }

    public AFTransTypCodeMapping getCodeMapping() {
        return codeMapping;
    }

    /**
     * Resolves a case by a linear scan that returns the first constant whose class, reference and
     * code all match. For example, TXEBERType, Referenz_WEB and Kontobelastung_DL skips
     * KontrolldatenWEB and Aufladung_WEB, whose codes differ, and returns Kontobelastung_WEB_DL.
     * If nothing matches, it throws PVLightException.
     */
    public static AFMapping findAfMapping(Class<?> txClass, ReferenzMapping referenz, AFTransTypCodeMapping codeMapping) throws PVLightException {

        for (AFMapping afm : AFMapping.values()) {
            // The stored values are never null, so equals is called on them. A null argument
            // therefore never matches here, and the search falls through to the message below,
            // which calls methods on all three arguments.
            if (afm.getTxClass().equals(txClass)
                    && afm.getReferenz().equals(referenz)
                    && afm.getCodeMapping().equals(codeMapping)) {
                return afm;
            }
        }
        // The message shows the reference's numeric code beside its name, for example "Referenz 5
        // (Referenz_WEB)".
        PVLightException e = new PVLightException("Kein Anwendungsfall für Typ " + txClass.getSimpleName()
                + ", Referenz " + referenz.getReferenz() + " (" + referenz.name() + ") und TypeCode " + codeMapping.name());
        throw e;
    }
}
