/*
 * Turns an incoming transaction object into a use-case object ready to run. A Spring service keeps
 * a map from the simple class name of each transaction type to a function that builds the matching
 * use case. The @PostConstruct method initAF fills that map once, and createAnwendungsfall looks
 * up the function by the runtime class name of its argument and applies it. Every builder follows
 * the same three steps: it fetches a bean of the use-case class from the ApplicationContext, hands
 * it the transaction through setItpBase, then calls performInitActionMapping through init before
 * returning it. The map and the injected context are the only state the methods share, and initAF
 * must have run before any lookup succeeds.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.impl;

import de.lorberex.alise.ws.anwendungsfaelle.AktionsauftragBerechtigungEntsperren;
import de.lorberex.alise.ws.anwendungsfaelle.AktionsauftragBerechtigungZuruecknehmen;
import de.lorberex.alise.ws.anwendungsfaelle.AktionsdifferenzlisteVersenden;
import de.lorberex.alise.ws.anwendungsfaelle.AktionsfreigabeBearbeiten;
import de.lorberex.alise.ws.anwendungsfaelle.AktionslisteVersenden;
import de.lorberex.alise.ws.anwendungsfaelle.TGTerminalAnlegenEntfernenAendern;
import de.lorberex.alise.ws.anwendungsfaelle.impl.AktionsauftragBerechtigungAusgeben;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.AfFactory;
import de.lorberex.pvlight.ws.anwendungfaelle.BerechtigungAusgeben;
import de.lorberex.pvlight.ws.anwendungfaelle.BerechtigungZuruecknehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.EntsperrnachweiseEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.GutschriftMeldenPobPeb;
import de.lorberex.pvlight.ws.anwendungfaelle.GutschriftMeldenWeb;
import de.lorberex.pvlight.ws.anwendungfaelle.KontobelastungKVP;
import de.lorberex.pvlight.ws.anwendungfaelle.LeistungsdatenUebergeben;
import de.lorberex.pvlight.ws.anwendungfaelle.MultiBerechtigungAusgeben;
import de.lorberex.pvlight.ws.anwendungfaelle.MultiBerechtigungZuruecknehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.Nutzertarifparameter;
import de.lorberex.pvlight.ws.anwendungfaelle.PebAufladung;
import de.lorberex.pvlight.ws.anwendungfaelle.QuittungsdruckRegistrieren;
import de.lorberex.pvlight.ws.anwendungfaelle.SamSperrfreigabemitteilung;
import de.lorberex.pvlight.ws.anwendungfaelle.SamSperrmitteilung;
import de.lorberex.pvlight.ws.anwendungfaelle.SperrnachweiseEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.TXA_TXB_Empfangen;
import de.lorberex.pvlight.ws.anwendungfaelle.TarifparameterAendern;
import de.lorberex.pvlight.ws.anwendungfaelle.TxEMberAnwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.TxEberAnwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.UnvollstaendigeTransaktion;
import de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung.SperrAnforderungAsymKeyBearbeiten;
import de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung.SperrAnforderungSymKeyBearbeiten;
import de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung.SperrAufhebungAnforderungAsymKeyBearbeiten;
import de.lorberex.pvlight.ws.anwendungfaelle.sperranforderung.SperrAufhebungAnforderungSymKeyBearbeiten;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrliste.SperrlisteDNMEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrliste.SperrlisteKeyAsymEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrliste.SperrlisteKeySymEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrliste.SperrlisteNMEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrliste.SperrlisteOrgEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrliste.SperrlisteSAMEntgegennehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung.AsymKeySperrFreigabeMitteilungEntgegenNehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung.AsymKeySperrmitteilungEntgegenNehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung.SperrMitteilungBerechtigungAnwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung.SperrfreigabeMitteilungBerechtigungAnwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung.SymKeySperrFreigabeMitteilungEntgegenNehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.sperrmitteilung.SymKeySperrmitteilungEntgegenNehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.statische.StatBerechtigungZuruecknehmen;
import de.lorberex.pvlight.ws.anwendungfaelle.statische.StatTxEberAnwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.statische.StatischeBerechtigungAusgeben;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXAFREIBERType;
import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TXASAMDLType130;
import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.ion._2.TXASType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSAANFSYMKType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kose.attachments._2.TXSLBERType;
import vdv.ka.kose.attachments._2.TXSLDBERType;
import vdv.ka.kose.attachments._2.TXSLKeyASymType;
import vdv.ka.kose.attachments._2.TXSLKeySymType;
import vdv.ka.kose.attachments._2.TXSLORGType;
import vdv.ka.kose.attachments._2.TXSLSAMType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;
import vdv.ka.kvp_dl_pv._2.TXSMITBType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

/**
 * Registered under the explicit bean name afFactory, so a lookup of this service by name must use
 * that string.
 */
@Service("afFactory")
public class AfFactoryImpl implements AfFactory {

    /**
     * Keys are simple class names without the package, and values are raw Functions from
     * transaction to Anwendungsfall. The initial capacity of 48 equals the number of entries
     * initAF puts. Because the package is dropped, two transaction classes with the same simple
     * name would share one slot, and the later put would win. After initAF, the shown code only
     * reads this map.
     */
    private final Map<String, Function> afCreationRepo = new HashMap<>(48);
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Runs the use case's action-mapping setup and returns the same object, so each builder can
     * end in one return statement. Each builder calls it only after setItpBase, so the setup runs
     * on a use case that already holds its transaction.
     */
    private Anwendungsfall<?> init(Anwendungsfall<?> af) {
        af.performInitActionMapping();
        return af;
    }

    /**
     * Builds the use case for a TXRBERType transaction. The object comes from the Spring context
     * by class rather than being constructed here, so Spring controls its creation and lifecycle.
     * Only the transaction is set on it before init.
     */
    private Anwendungsfall<?> createBerechtigungZuruecknehmen(TXRBERType txType) {
        BerechtigungZuruecknehmen bean = applicationContext.getBean(BerechtigungZuruecknehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Registered under TXRMBERType in initAF. It follows the same fetch, set and init sequence as
     * the TXRBERType builder above, but uses a separate use-case class, so the two transaction
     * kinds never share a builder.
     */
    private Anwendungsfall<?> createMultiBerechtigungZuruecknehmen(TXRMBERType txType) {
        MultiBerechtigungZuruecknehmen bean = applicationContext.getBean(MultiBerechtigungZuruecknehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Takes the asymmetric-key request type TXSANFASYMKType from the ion schema. It and the
     * symmetric builder below return different bean classes, and only the map key chooses between
     * them.
     */
    private Anwendungsfall<?> createSperrAnforderungAsymKeyBearbeiten(TXSANFASYMKType txType) {
        SperrAnforderungAsymKeyBearbeiten bean = applicationContext.getBean(SperrAnforderungAsymKeyBearbeiten.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Symmetric-key counterpart of the builder above, keyed under TXSANFSYMKType. Like every
     * builder, it returns the bean typed as Anwendungsfall<?>, so callers see only the common
     * interface.
     */
    private Anwendungsfall<?> createSperrAnforderungSymKeyBearbeiten(TXSANFSYMKType txType) {
        SperrAnforderungSymKeyBearbeiten bean = applicationContext.getBean(SperrAnforderungSymKeyBearbeiten.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSMITBType from the kvp_dl_pv schema. The SAM, symmetric-key and asymmetric-key
     * notices each have their own builder and bean class further down.
     */
    private Anwendungsfall<?> createSperrMitteilungBerechtigungAnwendungsfall(TXSMITBType txType) {
        SperrMitteilungBerechtigungAnwendungsfall bean = applicationContext.getBean(SperrMitteilungBerechtigungAnwendungsfall.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * This overload takes TXBType. It and the TXAType overload below fetch the same bean class,
     * TXA_TXB_Empfangen, so both transaction kinds end up in one use-case class. Java picks the
     * overload from the static type produced by the cast in the lambda.
     */
    private Anwendungsfall<?> createTXA_TXB_Empfangen(TXBType txType) {
        TXA_TXB_Empfangen bean = applicationContext.getBean(TXA_TXB_Empfangen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The lambda registered under TXAType casts to TXAType, which selects this overload instead of
     * the TXBType one at compile time.
     */
    private Anwendungsfall<?> createTXA_TXB_Empfangen(TXAType txType) {
        TXA_TXB_Empfangen bean = applicationContext.getBean(TXA_TXB_Empfangen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Reached only through the entry keyed by the simple name TXSNAWBReqType, so the argument has
     * already passed the lambda's cast to that type.
     */
    private Anwendungsfall<?> createEntsperrnachweiseEntgegennehmen(TXSNAWBReqType txType) {
        EntsperrnachweiseEntgegennehmen bean = applicationContext.getBean(EntsperrnachweiseEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSFREIMITSType. The symmetric and asymmetric release notices use the separate types
     * TXSFREIMITSYMKType and TXSFREIMITASYMKType, which are exact, different map keys.
     */
    private Anwendungsfall<?> createSamSperrfreigabemitteilung(TXSFREIMITSType txType) {
        SamSperrfreigabemitteilung bean = applicationContext.getBean(SamSperrfreigabemitteilung.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSMITSType, the counterpart of the release-notice builder above. Its map key
     * differs from TXSMITBType by one letter, which is enough because lookup compares whole names.
     */
    private Anwendungsfall<?> createSamSperrmitteilung(TXSMITSType txType) {
        SamSperrmitteilung bean = applicationContext.getBean(SamSperrmitteilung.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXASBERType. The similar names TXASType, TXASTBERType and TXASKONType are separate
     * keys, because lookup matches the entire simple name and never a prefix.
     */
    private Anwendungsfall<?> createLeistungsdatenUebergeben(TXASBERType txType) {
        LeistungsdatenUebergeben bean = applicationContext.getBean(LeistungsdatenUebergeben.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXTRANSABBRUCHType and follows the same three steps as every builder, with no checks
     * on the transaction's content before it is set.
     */
    private Anwendungsfall<?> createUnvollstaendigeTransaktion(TXTRANSABBRUCHType txType) {
        UnvollstaendigeTransaktion bean = applicationContext.getBean(UnvollstaendigeTransaktion.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXGWEBType. The credit case for TXGKOType further down uses a different bean class,
     * so the two are never mixed up.
     */
    private Anwendungsfall<?> createGutschriftMeldenWeb(TXGWEBType txType) {
        GutschriftMeldenWeb bean = applicationContext.getBean(GutschriftMeldenWeb.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXLPEBType from the kvp_dl_pv schema with the usual fetch, set and init sequence.
     */
    private Anwendungsfall<?> createPebAufladung(TXLPEBType txType) {
        PebAufladung bean = applicationContext.getBean(PebAufladung.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXAENBERType. It is easy to confuse with TXAEBERType, which is handled by
     * TarifparameterAendern below, but the two keys differ and map to different use cases.
     */
    private Anwendungsfall<?> createNutzertarifparameter(TXAENBERType txType) {
        Nutzertarifparameter bean = applicationContext.getBean(Nutzertarifparameter.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXQBERLNType. The bean is obtained by class, so the context must hold exactly one
     * matching bean, or getBean throws.
     */
    private Anwendungsfall<?> createQuittungsdruckRegistrieren(TXQBERLNType txType) {
        QuittungsdruckRegistrieren bean = applicationContext.getBean(QuittungsdruckRegistrieren.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXAEBERType, one letter shorter than the TXAENBERType key above. Each key stays tied
     * to its own builder.
     */
    private Anwendungsfall<?> createTarifparameterAendern(TXAEBERType txType) {
        TarifparameterAendern bean = applicationContext.getBean(TarifparameterAendern.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXGKOType, the counterpart of the TXGWEBType credit case above.
     */
    private Anwendungsfall<?> createGutschriftMeldenPobPeb(TXGKOType txType) {
        GutschriftMeldenPobPeb bean = applicationContext.getBean(GutschriftMeldenPobPeb.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXBEWEBKOKVPType with the same fetch, set and init sequence as the other kvp_dl_pv
     * builders.
     */
    private Anwendungsfall<?> createKontobelastungKVP(TXBEWEBKOKVPType txType) {
        KontobelastungKVP bean = applicationContext.getBean(KontobelastungKVP.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXEBERType. The static variant, keyed by TXESTBERType from the statber schema, goes
     * to StatTxEberAnwendungsfall instead.
     */
    private Anwendungsfall<?> createTxEberAnwendungsfall(TXEBERType txType) {
        TxEberAnwendungsfall bean = applicationContext.getBean(TxEberAnwendungsfall.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXEMBERType, which is registered separately from TXEBERType and uses its own bean
     * class.
     */
    private Anwendungsfall<?> createTxEMberAnwendungsfall(TXEMBERType txType) {
        TxEMberAnwendungsfall bean = applicationContext.getBean(TxEMberAnwendungsfall.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXABERType. The multi, static and action-order variants have distinct transaction
     * types and therefore distinct entries.
     */
    private Anwendungsfall<?> createBerechtigungAusgeben(TXABERType txType) {
        BerechtigungAusgeben bean = applicationContext.getBean(BerechtigungAusgeben.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXAMBERType, the counterpart of TXRMBERType on the issuing side, with its own bean
     * class.
     */
    private Anwendungsfall<?> createMultiBerechtigungAusgeben(TXAMBERType txType) {
        MultiBerechtigungAusgeben bean = applicationContext.getBean(MultiBerechtigungAusgeben.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXNLBERType from the kose attachments schema. Its result is returned through init
     * like every other builder.
     */
    private Anwendungsfall<?> createSperrnachweiseEntgegennehmen(TXNLBERType txType) {
        SperrnachweiseEntgegennehmen bean = applicationContext.getBean(SperrnachweiseEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Takes TXRSTBERType from the statber._1 package, whereas most types here come from _2
     * packages. Keys ignore the package, so this only works because its simple name differs from
     * all the others.
     */
    private Anwendungsfall<?> createStatBerechtigungZuruecknehmen(TXRSTBERType txType) {
        StatBerechtigungZuruecknehmen bean = applicationContext.getBean(StatBerechtigungZuruecknehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXESTBERType from statber._1, the static counterpart of TXEBERType.
     */
    private Anwendungsfall<?> createStatTxEberAnwendungsfall(TXESTBERType txType) {
        StatTxEberAnwendungsfall bean = applicationContext.getBean(StatTxEberAnwendungsfall.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXASTBERType from statber._1, the static counterpart of TXABERType.
     */
    private Anwendungsfall<?> createStatischeBerechtigungAusgeben(TXASTBERType txType) {
        StatischeBerechtigungAusgeben bean = applicationContext.getBean(StatischeBerechtigungAusgeben.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The first of six lock-list builders for the kose attachments types. Each takes its own list
     * type and fetches its own bean class.
     */
    private Anwendungsfall<?> createSperrlisteDNMEntgegennehmen(TXSLDBERType txType) {
        SperrlisteDNMEntgegennehmen bean = applicationContext.getBean(SperrlisteDNMEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSLKeyASymType. The mixed-case key must match the runtime class's simple name
     * exactly, because the comparison is case-sensitive.
     */
    private Anwendungsfall<?> createSperrlisteKeyAsymEntgegennehmen(TXSLKeyASymType txType) {
        SperrlisteKeyAsymEntgegennehmen bean = applicationContext.getBean(SperrlisteKeyAsymEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSLKeySymType, the symmetric counterpart of the builder above.
     */
    private Anwendungsfall<?> createSperrlisteKeySymEntgegennehmen(TXSLKeySymType txType) {
        SperrlisteKeySymEntgegennehmen bean = applicationContext.getBean(SperrlisteKeySymEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSLBERType with the usual fetch, set and init sequence.
     */
    private Anwendungsfall<?> createSperrlisteNMEntgegennehmen(TXSLBERType txType) {
        SperrlisteNMEntgegennehmen bean = applicationContext.getBean(SperrlisteNMEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSLORGType with the usual fetch, set and init sequence.
     */
    private Anwendungsfall<?> createSperrlisteOrgEntgegennehmen(TXSLORGType txType) {
        SperrlisteOrgEntgegennehmen bean = applicationContext.getBean(SperrlisteOrgEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSLSAMType, the last of the six lock-list builders.
     */
    private Anwendungsfall<?> createSperrlisteSAMEntgegennehmen(TXSLSAMType txType) {
        SperrlisteSAMEntgegennehmen bean = applicationContext.getBean(SperrlisteSAMEntgegennehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXSFREIMITBType, the release counterpart of the TXSMITBType notice.
     */
    private Anwendungsfall<?> createSperrfreigabeMitteilungBerechtigungAnwendungsfall(TXSFREIMITBType txType) {
        SperrfreigabeMitteilungBerechtigungAnwendungsfall bean = applicationContext.getBean(SperrfreigabeMitteilungBerechtigungAnwendungsfall.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * This overload shares its name with the next method. The parameter type TXSMITASYMKType
     * selects it, and it returns the asymmetric-key bean class.
     */
    private Anwendungsfall<?> createSperrMitteilungEntgegenNehmenAnwendungsfall(TXSMITASYMKType txType) {
        AsymKeySperrmitteilungEntgegenNehmen bean = applicationContext.getBean(AsymKeySperrmitteilungEntgegenNehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The TXSMITSYMKType overload returns a different bean class,
     * SymKeySperrmitteilungEntgegenNehmen, although its method name matches the overload above.
     */
    private Anwendungsfall<?> createSperrMitteilungEntgegenNehmenAnwendungsfall(TXSMITSYMKType txType) {
        SymKeySperrmitteilungEntgegenNehmen bean = applicationContext.getBean(SymKeySperrmitteilungEntgegenNehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * This overload for TXSFREIMITSYMKType returns the symmetric-key release bean, and the next
     * overload returns the asymmetric one.
     */
    private Anwendungsfall<?> createSperrFreigabeMitteilungEntgegenNehmenAnwendungsfall(TXSFREIMITSYMKType txType) {
        SymKeySperrFreigabeMitteilungEntgegenNehmen bean = applicationContext.getBean(SymKeySperrFreigabeMitteilungEntgegenNehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The TXSFREIMITASYMKType overload is selected by the cast in its lambda in initAF.
     */
    private Anwendungsfall<?> createSperrFreigabeMitteilungEntgegenNehmenAnwendungsfall(TXSFREIMITASYMKType txType) {
        AsymKeySperrFreigabeMitteilungEntgegenNehmen bean = applicationContext.getBean(AsymKeySperrFreigabeMitteilungEntgegenNehmen.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The overload's name drops Sym and Asym. The parameter type TXSAANFSYMKType alone decides
     * that SperrAufhebungAnforderungSymKeyBearbeiten is fetched.
     */
    private Anwendungsfall<?> createSperrAufhebungAnforderungKeyBearbeiten(TXSAANFSYMKType txType) {
        SperrAufhebungAnforderungSymKeyBearbeiten bean = applicationContext.getBean(SperrAufhebungAnforderungSymKeyBearbeiten.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The TXSAANFASYMKType overload fetches the asymmetric-key bean class.
     */
    private Anwendungsfall<?> createSperrAufhebungAnforderungKeyBearbeiten(TXSAANFASYMKType txType) {
        SperrAufhebungAnforderungAsymKeyBearbeiten bean = applicationContext.getBean(SperrAufhebungAnforderungAsymKeyBearbeiten.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * Handles TXASKONType. The AnforderungKryptogrammKey bean class resolves without an import, so
     * it lives in this class's own package.
     */
    private Anwendungsfall<?> createAnforderungKryptogrammKey(TXASKONType txType) {
        AnforderungKryptogrammKey bean = applicationContext.getBean(AnforderungKryptogrammKey.class);
        bean.setItpBase(txType);
        return init(bean);
    }

    /**
     * The first of four builders for the alise schema types. The use-case classes come from the
     * alise anwendungsfaelle packages but follow the same three steps.
     */
    private Anwendungsfall<?> createAktionsauftragBerechtigungAusgeben(TXAAUFBERType aaufberReq) {
        AktionsauftragBerechtigungAusgeben bean = applicationContext.getBean(AktionsauftragBerechtigungAusgeben.class);
        bean.setItpBase(aaufberReq);
        return init(bean);
    }

    /**
     * Handles TXRAUFBERType with the usual fetch, set and init sequence.
     */
    private Anwendungsfall<?> createAktionsauftragBerechtigungZuruecknehmen(TXRAUFBERType raufberReq) {
        AktionsauftragBerechtigungZuruecknehmen bean = applicationContext.getBean(AktionsauftragBerechtigungZuruecknehmen.class);
        bean.setItpBase(raufberReq);
        return init(bean);
    }

    /**
     * Handles TXEAUFBERType with the usual fetch, set and init sequence.
     */
    private Anwendungsfall<?> createAktionsauftragBerechtigungEntsperren(TXEAUFBERType eaufberReq) {
        AktionsauftragBerechtigungEntsperren bean = applicationContext.getBean(AktionsauftragBerechtigungEntsperren.class);
        bean.setItpBase(eaufberReq);
        return init(bean);
    }

    /**
     * Handles TXAFREIBERType with the usual fetch, set and init sequence.
     */
    private Anwendungsfall<?> createAktionsfreigabeBearbeiten(TXAFREIBERType afreiberReq) {
        AktionsfreigabeBearbeiten bean = applicationContext.getBean(AktionsfreigabeBearbeiten.class);
        bean.setItpBase(afreiberReq);
        return init(bean);
    }

    /**
     * Takes TXASType from the ion schema but fetches an alise use-case class,
     * AktionslisteVersenden.
     */
    private Anwendungsfall<?> createAktionslisteVersenden(TXASType trans) {
        AktionslisteVersenden bean = applicationContext.getBean(AktionslisteVersenden.class);
        bean.setItpBase(trans);
        return init(bean);
    }

    /**
     * The method name refers to TXAMK, but the bean fetched is TGTerminalAnlegenEntfernenAendern.
     * The key it is found under is TXAMKType130, suffix included.
     */
    private Anwendungsfall<?> createTXAMKEmpfangen(TXAMKType130 amkReq130) {
        TGTerminalAnlegenEntfernenAendern txamkEmpfangen = applicationContext.getBean(TGTerminalAnlegenEntfernenAendern.class);
        txamkEmpfangen.setItpBase(amkReq130);
        return init(txamkEmpfangen);
    }

    /**
     * Handles TXASAMDLType130 and is registered last in initAF, under its full simple name with
     * the 130 suffix.
     */
    private Anwendungsfall<?> createAktionsdifferenzlisteVersenden(TXASAMDLType130 trans) {
        AktionsdifferenzlisteVersenden bean = applicationContext.getBean(AktionsdifferenzlisteVersenden.class);
        bean.setItpBase(trans);
        return init(bean);
    }

    /**
     * Looks up the builder by the runtime class's simple name. A subclass of a registered type
     * therefore has a different name and is not found. An unregistered type yields null, so the
     * apply in createAnwendungsfall throws a NullPointerException, and a null argument fails here
     * at getClass. The raw Function is returned under an unchecked conversion.
     */
    private <T extends ITPBase> Function<T, Anwendungsfall<?>> getFunktion(T txtype) {
        return afCreationRepo.get(txtype.getClass().getSimpleName());
    }

    // Maps the simple class name of each transaction type to the factory method of its use case
    @SuppressWarnings("unchecked")
    @PostConstruct
    protected void initAF() {
        // Each lambda takes Object and downcasts to the exact type named in its key. The key
        // lookup keeps the cast in line with the argument, unless a different class with the same
        // simple name is passed, which would fail with a ClassCastException.
        afCreationRepo.put(TXRBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createBerechtigungZuruecknehmen((TXRBERType) tx));
        afCreationRepo.put(TXRMBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createMultiBerechtigungZuruecknehmen((TXRMBERType) tx));
        afCreationRepo.put(TXSANFASYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrAnforderungAsymKeyBearbeiten((TXSANFASYMKType) tx));
        afCreationRepo.put(TXSANFSYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrAnforderungSymKeyBearbeiten((TXSANFSYMKType) tx));
        afCreationRepo.put(TXSMITBType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrMitteilungBerechtigungAnwendungsfall((TXSMITBType) tx));
        // TXBType and TXAType are two keys whose builders produce the same use-case class.
        afCreationRepo.put(TXBType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createTXA_TXB_Empfangen((TXBType) tx));
        afCreationRepo.put(TXAType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createTXA_TXB_Empfangen((TXAType) tx));
        afCreationRepo.put(TXSNAWBReqType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createEntsperrnachweiseEntgegennehmen((TXSNAWBReqType) tx));
        afCreationRepo.put(TXSFREIMITSType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSamSperrfreigabemitteilung((TXSFREIMITSType) tx));
        afCreationRepo.put(TXSMITSType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSamSperrmitteilung((TXSMITSType) tx));
        afCreationRepo.put(TXASBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createLeistungsdatenUebergeben((TXASBERType) tx));
        afCreationRepo.put(TXTRANSABBRUCHType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createUnvollstaendigeTransaktion((TXTRANSABBRUCHType) tx));
        afCreationRepo.put(TXGWEBType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createGutschriftMeldenWeb((TXGWEBType) tx));
        afCreationRepo.put(TXLPEBType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createPebAufladung((TXLPEBType) tx));
        afCreationRepo.put(TXAENBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createNutzertarifparameter((TXAENBERType) tx));
        afCreationRepo.put(TXQBERLNType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createQuittungsdruckRegistrieren((TXQBERLNType) tx));
        afCreationRepo.put(TXAEBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createTarifparameterAendern((TXAEBERType) tx));
        afCreationRepo.put(TXGKOType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createGutschriftMeldenPobPeb((TXGKOType) tx));
        afCreationRepo.put(TXBEWEBKOKVPType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createKontobelastungKVP((TXBEWEBKOKVPType) tx));
        afCreationRepo.put(TXEBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createTxEberAnwendungsfall((TXEBERType) tx));
        afCreationRepo.put(TXEMBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createTxEMberAnwendungsfall((TXEMBERType) tx));
        afCreationRepo.put(TXABERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createBerechtigungAusgeben((TXABERType) tx));
        afCreationRepo.put(TXAMBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createMultiBerechtigungAusgeben((TXAMBERType) tx));
        afCreationRepo.put(TXNLBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrnachweiseEntgegennehmen((TXNLBERType) tx));
        afCreationRepo.put(TXRSTBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createStatBerechtigungZuruecknehmen((TXRSTBERType) tx));
        afCreationRepo.put(TXESTBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createStatTxEberAnwendungsfall((TXESTBERType) tx));
        afCreationRepo.put(TXASTBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createStatischeBerechtigungAusgeben((TXASTBERType) tx));
        afCreationRepo.put(TXSLDBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrlisteDNMEntgegennehmen((TXSLDBERType) tx));
        afCreationRepo.put(TXSLKeyASymType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrlisteKeyAsymEntgegennehmen((TXSLKeyASymType) tx));
        afCreationRepo.put(TXSLKeySymType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrlisteKeySymEntgegennehmen((TXSLKeySymType) tx));
        afCreationRepo.put(TXSLBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrlisteNMEntgegennehmen((TXSLBERType) tx));
        afCreationRepo.put(TXSLORGType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrlisteOrgEntgegennehmen((TXSLORGType) tx));
        afCreationRepo.put(TXSLSAMType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrlisteSAMEntgegennehmen((TXSLSAMType) tx));
        afCreationRepo.put(TXSFREIMITBType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrfreigabeMitteilungBerechtigungAnwendungsfall((TXSFREIMITBType) tx));
        // Like the three entries after it, this lambda picks one of two same-named overloads
        // through its cast, so changing the cast would silently change which bean class is built.
        afCreationRepo.put(TXSMITASYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrMitteilungEntgegenNehmenAnwendungsfall((   TXSMITASYMKType) tx));
        afCreationRepo.put(TXSMITSYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrMitteilungEntgegenNehmenAnwendungsfall((   TXSMITSYMKType) tx));
        afCreationRepo.put(TXSFREIMITSYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrFreigabeMitteilungEntgegenNehmenAnwendungsfall((   TXSFREIMITSYMKType) tx));
        afCreationRepo.put(TXSFREIMITASYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrFreigabeMitteilungEntgegenNehmenAnwendungsfall((   TXSFREIMITASYMKType) tx));
        // The pair of un-suspension entries also relies on the cast to choose the symmetric or
        // asymmetric overload.
        afCreationRepo.put(TXSAANFSYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrAufhebungAnforderungKeyBearbeiten((TXSAANFSYMKType) tx));
        afCreationRepo.put(TXSAANFASYMKType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createSperrAufhebungAnforderungKeyBearbeiten((TXSAANFASYMKType) tx));
        afCreationRepo.put(TXASKONType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAnforderungKryptogrammKey((TXASKONType) tx));
        afCreationRepo.put(TXAAUFBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAktionsauftragBerechtigungAusgeben((TXAAUFBERType) tx));
        afCreationRepo.put(TXRAUFBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAktionsauftragBerechtigungZuruecknehmen((TXRAUFBERType) tx));
        afCreationRepo.put(TXEAUFBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAktionsauftragBerechtigungEntsperren((TXEAUFBERType) tx));
        afCreationRepo.put(TXAFREIBERType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAktionsfreigabeBearbeiten((TXAFREIBERType) tx));
        afCreationRepo.put(TXASType.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAktionslisteVersenden((TXASType) tx));
        // The key includes the 130 suffix, so a class named only TXAMKType would not match this
        // entry.
        afCreationRepo.put(TXAMKType130.class.getSimpleName(),
                (Function<Object, Object>) tx -> createTXAMKEmpfangen((TXAMKType130) tx));
        afCreationRepo.put(TXASAMDLType130.class.getSimpleName(),
                (Function<Object, Object>) tx -> createAktionsdifferenzlisteVersenden((TXASAMDLType130) tx));
    }

    /**
     * Example: a TXRBERType instance yields the key TXRBERType, whose lambda calls
     * createBerechtigungZuruecknehmen. That method fetches the bean, sets the transaction, runs
     * performInitActionMapping and returns the use case. The unchecked warning covers applying the
     * raw stored Function.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ITPBase> Anwendungsfall<?> createAnwendungsfall(T txType) {
        return getFunktion(txType).apply(txType);
    }


}
