/*
 * Decides which AFMapping case applies to each incoming transaction type, and holds configuration
 * read once at startup. On startup, the @PostConstruct methods read organisation ids and roles
 * from ConfigparamCache, load all TXAVerweise rows into a map keyed by pvsCode, and start the
 * watchdog from a file under catalina.base. Most decideAF overloads take a tag-length-value byte
 * array from the transaction, check its header with checkTagAndLength, and decode the payload from
 * offset 2. They then look up Produktdaten by product id and media type and map the product's
 * structure reference through ReferenzMapping to an AFMapping. An unknown product is written to
 * the Monitoring record and reported as PruefungException.
 */
package de.lorberex.services.impl;

import de.lorberex.java.watchdog.WatchDog;
import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.ETicketDataTypes;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvParserException;
import de.lorberex.parser.exceptions.PvParserInvalidTagException;
import de.lorberex.parser.exceptions.PvParserLengthException;
import de.lorberex.parser.taggedtypes.TagOfDataType;
import de.lorberex.parser.transaktionsdaten.AllgemeineFahrttransaktionsdaten;
import de.lorberex.parser.transaktionsdaten.EinzahlungsbelegDaten;
import de.lorberex.parser.transaktionsdaten.StatusAenderungBerechtigung;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.dao.ProduktdatenDao;
import de.lorberex.pvlight.dataaccess.dao.TXAVerweiseDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;
import de.lorberex.pvlight.dataaccess.model.TXAVerweise;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.util.AFTransTypCodeMapping;
import de.lorberex.pvlight.share.util.ParserUtility;
import de.lorberex.services.AFCache;
import de.lorberex.util.AFMapping;
import de.lorberex.util.ReferenzMapping;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kose.attachments._2.TXNLBERType;
import vdv.ka.kvp_dl_pv._2.AllgemeineTransaktionsdaten;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.statber._1.TXASTBERType;
import vdv.ka.statber._1.TXESTBERType;
import vdv.ka.statber._1.TXRSTBERType;

/**
 * AFMemCache: Decoding business logic + caching
 */
@Service
@Scope("singleton")
public class AFMemCache implements AFCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(AFMemCache.class);

    @Autowired
    private MonitoringDao monitoringDAO;

    @Autowired
    private TXAVerweiseDao txaVerweiseDao;

    @Autowired
    private ConfigparamCache cc;

    @Autowired
    private ProduktdatenDao produktdatenDao;

    @Autowired
    @Qualifier("WatchDogServices")
    private WatchDog watchDog;

    /**
     * Filled by initSystemParam from the cached system parameters. If an init step throws, the
     * field keeps its default of null, and the matching getter then returns null.
     */
    private Integer pvOrgId;
    private Short pvRolle;
    private Integer koseOrgId;
    private Short koseRolle;
    private Integer ahOrgId;
    private Short ahRolle;
    private Integer zvmOrgId;
    private Short zvmRolle;


    /**
     * Keyed by pvsCode. It is cleared and refilled in place, never replaced, so a map obtained
     * earlier through getTXAVerweiseMap shows the reloaded contents.
     */
    private final Map<Integer, TXAVerweise> txaVerweiseMap = new HashMap<>();

    @Override
    @PostConstruct
    public void initSystemParam() {

        // The init helpers below read the parameter maps of cc, so those maps are loaded first.
        cc.initConfigparams();

        // Each step has its own try block, so a failing step is only logged and the later steps
        // still run; the bean starts even with missing parameters.
        try {
            initPvIdAndPvRolle();
        } catch (Exception e) {
            LOGGER.error("Init of PV failed: ", e);
        }

        try {
            initAhIdAndAhRolle();
        } catch (Exception e) {
            LOGGER.error("Init of AH failed: ", e);
        }

        try {
            initZvmIdAndZvmRolle();
        } catch (Exception e) {
            LOGGER.error("Init of ZVM failed: ", e);
        }

        try {
            initKvpIdAndAhRolle();
        } catch (Exception e) {
            LOGGER.error("Init of KVP failed: ", e);
        }

        try {
            initKoseIDandRolle();
        } catch (Exception e) {
            LOGGER.error("Init of KOSE failed: ", e);
        }

        // initTXAVerweise also carries @PostConstruct, so the map may be built more than once at
        // startup; because it clears first, repeated builds do not pile up entries.
        try {
            initTXAVerweise();
        } catch (Exception e) {
            LOGGER.error("Init of TXAVerweise failed: ", e);
        }
    }

    /**
     * Runs as a separate startup hook and reads the system parameter map that cc holds.
     */
    @PostConstruct
    public void initWatchDog() {
        LOGGER.debug("Start to init watchdog.");
        try {

            String sysWatchDogConfig = cc.getSystemparameterMapString().get(ConfigParameterPVLight.sys_watchdog_config.toString());

            // A missing or blank value turns the watchdog off with an info log and no exception.
            if (sysWatchDogConfig == null || sysWatchDogConfig.trim().isEmpty()) {
                LOGGER.info("sys_watchdog_config ist leer => watchdog nicht initialisiert");
                return;
            }

            // For example, with catalina.base "/srv/tomcat" and the value "wd.xml", the path is
            // "/srv/tomcat/conf/pv-light/wd.xml". If the property is unset, Java string
            // concatenation puts "null" at the front.
            String confPath = System.getProperty("catalina.base") + "/conf/pv-light/" + sysWatchDogConfig;
            final File file = new File(confPath);
            // getCanonicalPath resolves relative segments such as "..", and can throw IOException,
            // which the catch below handles.
            String canonicalPath = file.getCanonicalPath();
            LOGGER.trace("Watchdog configuration path: " + canonicalPath);

            watchDog.initAsService(canonicalPath);

            LOGGER.debug("End to init watchdog.");
        } catch (Exception e) {
            LOGGER.error("Der Watchdog-Dienst kann nicht gestartet werden. ", e);
        }
    }

    /**
     * Reads the KOSE organisation id and role; an absent key leaves the field null.
     */
    private void initKoseIDandRolle() {

        koseOrgId = cc.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_kose_org_id.toString());
        koseRolle = cc.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_kose_rolle.toString());
    }

    /**
     * TODO
     * Muss noch auf KVP angepasst werden
     */
    private void initKvpIdAndAhRolle() {
    }

    /**
     * Reads the AH organisation id and role from the same parameter maps.
     */
    private void initAhIdAndAhRolle() {

        ahOrgId = cc.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_ah_org_id.toString());
        ahRolle = cc.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_ah_rolle.toString());
    }

    /**
     * Reads the ZVM organisation id and role; the setters at the end of the class can override
     * them later.
     */
    private void initZvmIdAndZvmRolle() {

        zvmOrgId = cc.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_zvm_org_id.toString());
        zvmRolle = cc.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_zvm_rolle.toString());
    }

    /**
     * Public through AFCache, so the mapping table can also be reloaded at runtime, not only at
     * startup.
     */
    @Override
    @PostConstruct
    public void initTXAVerweise() {

        LOGGER.info("Start to init TXAVerweise");

        txaVerweiseMap.clear();

        final List<TXAVerweise> txaVerweiseListe = txaVerweiseDao.findAll();
        // If several rows share a pvsCode, the last row returned by findAll wins.
        for(TXAVerweise txaVerweise: txaVerweiseListe)
            txaVerweiseMap.put(txaVerweise.getPvsCode(), txaVerweise);

        LOGGER.info("End to init TXAVerweise");

    }

    private void initPvIdAndPvRolle() {

        //Initialiserung des PV-Org-Id
        pvOrgId = cc.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_pv_org_id.toString());

        //Initialiserung des PV-Rolle
        pvRolle = cc.getSystemparameterMapShort().get(ConfigParameterPVLight.sys_pv_rolle.toString());
    }

    /**
     * Only wraps the transaction in a new Monitoring and does not persist it. getProduktdaten
     * later reads the media type through getTxBase, so a Monitoring built here is required before
     * decideAF.
     */
    @Override
    public Monitoring createMonitoring(ITPBase transaction) throws PVLightException {

        if(transaction == null){
            final PVLightException e = new PVLightException("Parameter is null.");
            LOGGER.debug(e.getMessage(), e);
            throw e;
        }

        Monitoring mon = new Monitoring();
        mon.setTxBase(transaction);

        return mon;
    }

    @Override
    public Integer getPvOrgId() {
        return pvOrgId;
    }

    @Override
    public Short getPvRolle() {
        return pvRolle;
    }

    @Override
    public Map<Integer, TXAVerweise> getTXAVerweiseMap() {
        return txaVerweiseMap;
    }

    /**
     * The int is boxed for the map lookup. An unknown pvsCode returns null instead of throwing, so
     * callers must handle null.
     */
    @Override
    public Integer getVdvKaCode(int pvsCode) {
        final TXAVerweise txaVerweise = txaVerweiseMap.get(pvsCode);

        if(txaVerweise != null){
            return txaVerweise.getVdv_ka_code();
        }

        return null;
    }

    /**
     * Transactional because getProduktdaten may merge the Monitoring when the product is unknown.
     * The emptiness check runs before data[0] is read.
     */
    @Override
    @Transactional
    public AFMapping decideAF(Monitoring monitoring, TXABERType txaberType) throws PvParserException, PVLightException {

        ParserUtility.checkTXABERDatenLeer(txaberType);

        final byte[] data = txaberType.getAusgabeTransaktionBerechtigung().getTransaktionsdaten();
        // data[0] is the tag and data[1] the payload length. For example, {tag, 0x05, five bytes}
        // passes, because 5 is not more than 7 - 0 - 2.
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        // Offset 2 skips the tag byte and the length byte.
        StatusAenderungBerechtigung saeb = (StatusAenderungBerechtigung) ETicketDataTypes.StatusAenderungBerechtigung.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = saeb.getEfmProduktID();
        // Throws PruefungException for an unknown product, after the product number has been
        // persisted on the Monitoring.
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        // A status-change authorisation has no type code of its own, so the Standard code mapping
        // is passed.
        final AFMapping afm = AFMapping.findAfMapping(TXABERType.class, rm, AFTransTypCodeMapping.Standard);
        // Stored for later processing steps under the key "produktId".
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    @Override
    @Transactional
    public AFMapping decideAF(Monitoring monitoring, TXASTBERType txaberType) throws PvParserException, PVLightException {
        ParserUtility.checkTXABERDatenLeer(txaberType);

        final byte[] data = txaberType.getAusgabeTransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        StatusAenderungBerechtigung saeb = (StatusAenderungBerechtigung) ETicketDataTypes.StatusAenderungBerechtigung.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = saeb.getEfmProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXABERType.class, rm, AFTransTypCodeMapping.Standard);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Here the log transaction type code inside the payload selects the tariff variant, and that
     * variant is passed to findAfMapping instead of Standard.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXEBERType txBase) throws PvParserException, IllegalArgumentException, PVLightException {

        final byte[] data = txBase.getFahrttransaktion().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);
        // Decodes the general transaction data from offset 2 a first time, only to read the type
        // code.
        AFTransTypCodeMapping codeMapping = checkTxeberForTransTypeCode(data);

        // Standard is rejected, so this transaction must carry a type code that maps to a specific
        // variant. The numbers passed to PruefungException are passed on unchanged.
        if (codeMapping.equals(AFTransTypCodeMapping.Standard)){
            final String msg = "logTransaktionstyp bei TXEBER nicht korrekt gefüllt";
            final PruefungException e = new PruefungException(monitoring, 156, 268L, msg);
            LOGGER.debug(msg, e);
            throw e;
        }

        // The same bytes are decoded a second time as journey transaction data to reach the
        // product id.
        AllgemeineFahrttransaktionsdaten aftd = (AllgemeineFahrttransaktionsdaten)
                ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = aftd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXEBERType.class, rm, codeMapping);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Same steps as the TXEBER overload, including the rejection of Standard, and the lookup under
     * TXEBERType.class.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXESTBERType txBase) throws PvParserException, IllegalArgumentException, PVLightException {

        final byte[] data = txBase.getFahrttransaktion().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);
        AFTransTypCodeMapping codeMapping = checkTxeberForTransTypeCode(data);

        if (codeMapping.equals(AFTransTypCodeMapping.Standard)){
            final String msg = "logTransaktionstyp bei TXEBER nicht korrekt gefüllt";
            final PruefungException e = new PruefungException(monitoring, 156, 268L, msg);
            LOGGER.debug(msg, e);
            throw e;
        }

        AllgemeineFahrttransaktionsdaten aftd = (AllgemeineFahrttransaktionsdaten)
                ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = aftd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXEBERType.class, rm, codeMapping);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Return transaction. The emptiness check runs first, then the header check, then a
     * status-change decode as for TXABER.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXRBERType txBase) throws PvParserException, PVLightException {

        ParserUtility.checkTXRBERDatenLeer(txBase);

        final byte[] data = txBase.getRuecknahmeTransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        StatusAenderungBerechtigung saeb = (StatusAenderungBerechtigung) ETicketDataTypes.StatusAenderungBerechtigung.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = saeb.getEfmProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXRBERType.class, rm, AFTransTypCodeMapping.Standard);

        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Same as the TXRBER overload, and the lookup uses TXRBERType.class.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXRSTBERType txBase) throws PvParserException, PVLightException {

        ParserUtility.checkTXRSTBERDatenLeer(txBase);

        final byte[] data = txBase.getRuecknahmeTransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        StatusAenderungBerechtigung saeb = (StatusAenderungBerechtigung) ETicketDataTypes.StatusAenderungBerechtigung.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = saeb.getEfmProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXRBERType.class, rm, AFTransTypCodeMapping.Standard);

        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Decodes journey transaction data but reads no type code, so Standard is always used.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXBEWEBKOKVPType txBase) throws PvParserException, PVLightException {

        final byte[] data = txBase.getBelastungstransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        AllgemeineFahrttransaktionsdaten aftd = (AllgemeineFahrttransaktionsdaten)
                ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get().decodeFromArray(data, 2);

        final EFMProduktIDType prodID = aftd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXBEWEBKOKVPType.class, rm, AFTransTypCodeMapping.Standard);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    @Override
    public AFMapping decideAF(Monitoring monitoring, TXAEBERType txBase) throws PVLightException, PvParserException {
        //Die Unterscheidung erfolgt auf Basis Tagging eines TLV:
        //Wert 0x85 => Tarifparameter; danach Wert 0x0C => ...aus POB oder PEB
        //                             danach Wert 0x16 ==> ...aus WEB

        final byte[] data = txBase.getBerechtigungTarifbereich();
        // data[1] is the length byte checked here, so the switch below branches on the declared
        // length. 0x0C (12) selects POB/PEB and 0x16 (22) selects WEB.
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        // The case labels are cast to byte because the switch value is a byte.
        switch (data[1]) {
            case (byte) 0x0C:
                return AFMapping.Tarifparameter_POB_PEB;
            case (byte) 0x16:
                return AFMapping.Tarifparameter_WEB;
            default:
                // The & 0xFF keeps the hex text to two digits: the byte 0x9A prints as "9A", not
                // "FFFFFF9A".
                throw new PVLightException("Kein Anwendungsfall für Tag 0x85 mit Länge 0x" + Integer.toHexString(data[1] & 0xFF).toUpperCase());
        }
    }

    /**
     * Only the header is checked and the payload is never decoded; the case is fixed.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXNLBERType txBase) throws PVLightException, PvParserException {

        final byte[] data = txBase.getSperrtransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        return AFMapping.Sperrnachweise_entgegennehmen;
    }

    /**
     * Same fixed case as TXNLBER, but the emptiness check runs first.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXSNAWBReqType txBase) throws PVLightException, PvParserException {

        ParserUtility.checkTXSNAWBDatenLeer(txBase);

        final byte[] data = txBase.getSperrtransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        return AFMapping.Sperrnachweise_entgegennehmen;
    }

    /**
     * The product id comes straight from the typed object, so no bytes are checked or decoded and
     * no parser exception can occur.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXQBERLNType txBase) throws PVLightException {

        final EFMProduktIDType prodID = txBase.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXQBERLNType.class, rm, AFTransTypCodeMapping.Standard);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Charge transaction: decodes journey data at offset 2 and uses the Standard code mapping.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXGKOType txBase) throws PvParserException, PVLightException {

        final byte[] data = txBase.getBelastungstransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        AllgemeineFahrttransaktionsdaten aftd = (AllgemeineFahrttransaktionsdaten)
                ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get().decodeFromArray(data, 2);

        final EFMProduktIDType prodID = aftd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXGKOType.class, rm, AFTransTypCodeMapping.Standard);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Reads the type code as TXEBER does, but Standard is accepted here and passed on unchanged.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXAENBERType txBase) throws PvParserException, PVLightException {

        final byte[] data = txBase.getFahrttransaktion().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);
        AFTransTypCodeMapping codeMapping = checkTxeberForTransTypeCode(data);

        AllgemeineFahrttransaktionsdaten aftd = (AllgemeineFahrttransaktionsdaten)
                ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = aftd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXAENBERType.class, rm, codeMapping);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Payment slip: the payload is decoded as EinzahlungsbelegDaten, which supplies the product
     * id.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXLPEBType txBase) throws PvParserException, PVLightException {

        final byte[] data = txBase.getEinzahlungsbelegBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        EinzahlungsbelegDaten ebd = (EinzahlungsbelegDaten)
                ETicketDataTypes.EinzahlungsbelegDaten.get().decodeFromArray(data, 2);
        final EFMProduktIDType prodID = ebd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXLPEBType.class, rm, AFTransTypCodeMapping.Standard);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    /**
     * Same decode path as TXGKO and TXBEWEBKOKVP, and the lookup uses TXGWEBType.class.
     */
    @Override
    public AFMapping decideAF(Monitoring monitoring, TXGWEBType txBase) throws PvParserException, PVLightException {

        final byte[] data = txBase.getBelastungstransaktionBerechtigung().getTransaktionsdaten();
        checkTagAndLength(TagOfDataType.findByTag(data[0]), data, 0);

        AllgemeineFahrttransaktionsdaten aftd = (AllgemeineFahrttransaktionsdaten)
                ETicketDataTypes.AllgemeineFahrttransaktionsdaten.get().decodeFromArray(data, 2);

        final EFMProduktIDType prodID = aftd.getProdProduktID();
        Produktdaten pd = getProduktdaten(prodID, monitoring);

        final ReferenzMapping rm = ReferenzMapping.findByReferenz(pd.getAufbauProduktspezifischerTeil());
        final AFMapping afm = AFMapping.findAfMapping(TXGWEBType.class, rm, AFTransTypCodeMapping.Standard);
        monitoring.getValueHolder().put("produktId", prodID.getProduktNummer());
        return afm;
    }

    @Override
    public AFMapping decideAF(Monitoring monitoring, TXASBERType itpBase) throws PvParserException, PVLightException {
        //Das Parameterobjekt wird hier nicht genutzt; es dient nur der Auswahl dieser Überladung.
        return AFMapping.Leistungsdaten_uebergeben;
    }

    /**
     * Validates one TLV header at index. The byte at index must equal the tag, and the unsigned
     * length byte after it must not exceed the bytes that follow the two header bytes. A declared
     * length shorter than what remains passes, so trailing bytes are tolerated. An array shorter
     * than index + 2 gives Java's ArrayIndexOutOfBoundsException.
     */
    public static void checkTagAndLength(final TagOfDataType tag, final byte[] data, final int index) throws PvParserException {
        if (data[index] != tag.getTag()) {
            PvParserInvalidTagException e = new PvParserInvalidTagException(tag.getTag(), data[index]);
            LOGGER.trace("Unexpected tag found as first byte.", e);
            throw e;
        }

        // Without & 0xFF, lengths of 0x80 and above would be negative and always pass. For
        // example, with length byte 0x20 (32) and a 20-byte array, 32 > 18 throws.
        if ((data[index + 1] & 0xFF) > data.length - index - 2) {
            // The remaining byte count is cast to byte only to fit the exception's parameter.
            PvParserLengthException e = new PvParserLengthException(data[index + 1], (byte) (data.length - index - 2));
            LOGGER.trace("Array lenght invalid.", e);
            throw e;
        }
    }


    /**
     * Ermittelt anhand des LogTransaktionsTypCode welcher Tarif verwendet wird.
     */
    public static AFTransTypCodeMapping checkTxeberForTransTypeCode(final byte[] data) throws IllegalArgumentException, PvParserException {

        // Assumes the header has already been checked; it decodes from offset 2 like the payload
        // decodes in the callers.
        AllgemeineTransaktionsdaten at = (AllgemeineTransaktionsdaten)ETicketDataTypes.AllgemeineTransaktionsdaten.get().decodeFromArray(data, 2);
        int typeCode = (int) at.getLogTransaktionsTypCode();

        // Turns the numeric code into the enum that decideAF passes to AFMapping.findAfMapping.
        return AFTransTypCodeMapping.findMapping(typeCode);
    }

    /**
     * The media type comes from the transaction the Monitoring wraps, so the lookup is keyed by
     * product id and media type together.
     */
    private Produktdaten getProduktdaten(final EFMProduktIDType prodID, Monitoring monitoring) throws PVLightException {

        final int medienArt = monitoring.getTxBase().getMedienArt();

        try {
            return produktdatenDao.findByEFMProduktID(prodID, medienArt);
        } catch (EmptyResultDataAccessException | NoResultException e) {
            monitoring.setProduktNummer(prodID.getProduktNummer());
            // Merged before throwing, so the unknown product number is saved on the Monitoring
            // record even though processing stops here.
            monitoringDAO.merge(monitoring);
            throw new PruefungException(monitoring, 108, 208L, "Unbekannte ProduktNr: " + prodID + " Medienart: " + medienArt);
        }
    }

    /**************** Getter & Setter ************/

    @Override
    public Integer getAhOrgId() {
        return ahOrgId;
    }

    @Override
    public Short getAhRolle() {
        return ahRolle;
    }

    @Override
    public Integer getKoseOrgId() {
        return koseOrgId;
    }

    @Override
    public Short getKoseRolle() {
        return koseRolle;
    }

    @Override
    public Integer getZvmOrgId() { return zvmOrgId; }
    /**
     * Only the ZVM values have setters, so they alone can be changed after startup without
     * reloading parameters.
     */
    public void setZvmOrgId(Integer zvmOrgId) { this.zvmOrgId = zvmOrgId; }

    @Override
    public Short getZvmRolle() { return zvmRolle; }
    public void setZvmRolle(Short zvmRolle) { this.zvmRolle = zvmRolle; }
}
