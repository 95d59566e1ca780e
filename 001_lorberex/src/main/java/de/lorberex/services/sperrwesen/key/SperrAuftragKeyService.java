/*
 * Builds and sends blocking requests for symmetric keys, looked up by number and version, and for
 * asymmetric keys, looked up by id. It also builds the notifications that go with them. Each
 * request method loads the key, writes the caller's Sperrgrund and Akzeptanzende onto it, reads
 * the receiver organisation and role from the cached system parameters, sends the request and
 * registers it through sperwesenService. It then passes a notification transaction, together with
 * the key, to the inherited sperrAnforderungenVorhandenProcess. The Mitteilung methods send no
 * request and only build a notification for the entry found by a transaction sequence number.
 */
package de.lorberex.services.sperrwesen.key;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.AsymKeyDao;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.pvlight.dataaccess.model.register.AsymKey;
import de.lorberex.pvlight.dataaccess.model.register.IKey;
import de.lorberex.pvlight.dataaccess.model.register.KeyAnforderungUndAuftrag;
import de.lorberex.pvlight.dataaccess.model.register.Mkpv;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.kose._2.TXSAUFKASYMReqType;
import vdv.ka.kose._2.TXSAUFKSYMReqType;

/**
 * Servcie allgemeine Sperrauftrag Versenden Methode bei KeyAuftrag
 * 
 */
@Service(value = "sperrAuftragKeyService")
public class SperrAuftragKeyService extends SperrAuftrag implements
	ISperrAuftragKeyService {

    static final Logger LOGGER = LoggerFactory
	    .getLogger(SperrAuftragKeyService.class);

    /**
     * Used only by the MkpvId overloads; the Long overloads load their key through asymKeyDao
     * instead.
     */
    @Autowired
    private MkpvDao keyDao;

    @Autowired
    private AsymKeyDao asymKeyDao;

    @Override
    @Transactional
    public void sperrAuftragErzeugenKey(MkpvId sKey, Integer sperrgrund,
	    Calendar akzeptanzEnde) throws PVLightException {

	// lade den key
	Mkpv symKey = keyDao.getMkpvBYSchluesselnummerWithSchluesselversion(
		sKey.getSchluesselnummer(), sKey.getSchluesselversion());

	// Sperrgrund und Akzeptanzende werden aus den Parametern gesetzt
	symKey.setAkzeptanzende(akzeptanzEnde);
	// Both values are written onto the loaded key before the two checks run, so the checks see the
	// caller's values rather than the stored ones.
	symKey.setSperrgrund(sperrgrund);

	// checke den Schlüssel mit Akzeptanzende null
	checkAkzeptanzEndeNull(symKey);

	// checke den Schlüssel mit Sperrgrund null
	checkSperrgrundNull(symKey);

	// The organisation comes from the Integer parameter map and the role from the Short map; if an
	// entry is missing, get returns null and the longValue or intValue call throws
	// NullPointerException.
	Long orgIdEmpfaenger = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolleEmpfaenger = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSAUFKSYMReqType txsaufksymReqTypp = createKeyTXForSend(
		orgIdEmpfaenger, rolleEmpfaenger, TXSAUFKSYMReqType.class);

	txsaufksymReqTypp.setKeySperrkandidat(symKey.getSymSchluesselID());
	txsaufksymReqTypp.setKeyAkzeptanzEnde(symKey.getAkzeptanzende());
	// The cast unboxes sperrgrund, so a null value fails here with NullPointerException; the
	// Akzeptanzende is read back from the key, where the caller's value was just set.
	txsaufksymReqTypp.setSperrSperrgrund((int) sperrgrund);

	// Sending comes before registration, so the request is registered only if sending returns
	// without an exception; registration passes 1, 1, 1, where the release service passes 2 as the
	// first value.
	sendAndSaveInsMonitoring(txsaufksymReqTypp);

	// Hinzufügen der Tx in die Tabelle
	sperwesenService.sperrAnforderungUndAuftragSymKeyRegistrieren(
		txsaufksymReqTypp, symKey, 1, 1, 1);

	// A second transaction of the notification type goes to the same receiver and carries only the
	// key id.
	TXSMITSYMKType txsmitsymk = createKeyTXForSend(orgIdEmpfaenger,
		rolleEmpfaenger, TXSMITSYMKType.class);

	txsmitsymk.setKeySperrkandidatsym(symKey.getSymSchluesselID());

	sperrAnforderungenVorhandenProcess(symKey, txsmitsymk);
    }

    /**
     * Same order of steps as the MkpvId overload, but the key is an AsymKey loaded by its numeric
     * id and the asymmetric request and notification types are used.
     */
    @Override
    @Transactional
    public void sperrAuftragErzeugenKey(Long sKey, Integer sperrgrund,
	    Calendar akzeptanzEnde) throws PVLightException {

	// lade den key
	AsymKey asymKey = asymKeyDao.findById(sKey);

	// Sperrgrund und Akzeptanzende werden aus den Parametern gesetzt
	asymKey.setAkzeptanzende(akzeptanzEnde);
	asymKey.setSperrgrund(sperrgrund);

	// checke den Schlüssel mit Akzeptanzende null
	checkAkzeptanzEndeNull(asymKey);

	// checke den Schlüssel mit Sperrgrund null
	checkSperrgrundNull(asymKey);

	Long organisationsID = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolle = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSAUFKASYMReqType txsaufksymReqTypp = createKeyTXForSend(
		organisationsID, rolle, TXSAUFKASYMReqType.class);

	txsaufksymReqTypp.setKeySperrkandidat(asymKey.getASymSchluesselID());
	txsaufksymReqTypp.setKeyAkzeptanzEnde(asymKey.getAkzeptanzende());
	txsaufksymReqTypp.setSperrSperrgrund((int) sperrgrund);

	sendAndSaveInsMonitoring(txsaufksymReqTypp);

	// Hinzufügen der Tx in die Tabelle
	sperwesenService.sperrAnforderungUndAuftragAsymKeyRegistrieren(
		txsaufksymReqTypp, asymKey, 1, 1, 1);

	TXSMITASYMKType txsmitasymk = createKeyTXForSend(organisationsID,
		rolle, TXSMITASYMKType.class);

	txsmitasymk.setKeySperrkandidatasym(asymKey.getASymSchluesselID());

	sperrAnforderungenVorhandenProcess(asymKey, txsmitasymk);
    }

    @Override
    protected List<KeyAnforderungUndAuftrag> findAnforderung(IKey symKey) {
	List<KeyAnforderungUndAuftrag> sperrAnforderungsListe = new ArrayList<>();

	List<? extends KeyAnforderungUndAuftrag> symKeyAnforderungUndAuftragList = symKey
		.getKeyAnforderungUndAuftragList();

	for (KeyAnforderungUndAuftrag symKeyAnforderungUndAuftrag : symKeyAnforderungUndAuftragList) {
	    // Keeps entries whose Aktion equals 3 and whose Bearbeitungsstatus is not 1; entries (3,
	    // 1), (3, 2) and (4, 0) yield only (3, 2). An empty list gives an empty result.
	    if (symKeyAnforderungUndAuftrag.getAktion().equals(3)) {
		if (symKeyAnforderungUndAuftrag.getBearbeitungsstatus() != 1) {
		    sperrAnforderungsListe.add(symKeyAnforderungUndAuftrag);
		}
	    }
	}

	return sperrAnforderungsListe;
    }

    @Override
    @Transactional
    public void sperrMitteilungErzeugen(MkpvId sKey, Long sequenz, int code)
	    throws PVLightException {

	// lade den key
	Mkpv symKey = keyDao.getMkpvBYSchluesselnummerWithSchluesselversion(
		sKey.getSchluesselnummer(), sKey.getSchluesselversion());

	Long orgIdEmpfaenger = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolleEmpfaenger = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	// Unlike sperrAuftragErzeugenKey, no request is sent and the key is neither changed nor
	// checked.
	TXSMITSYMKType txsmitsymk = createKeyTXForSend(orgIdEmpfaenger,
		rolleEmpfaenger, TXSMITSYMKType.class);

	txsmitsymk.setKeySperrkandidatsym(symKey.getSymSchluesselID());

	// The notification is tied to the existing entry with the given transaction sequence number,
	// which createMitteilung receives together with the caller's code.
	KeyAnforderungUndAuftrag sperrAnforderung = symKey
		.findByTransSequenzNummer(sequenz);

	createMitteilung(sperrAnforderung, txsmitsymk, code);
    }

    @Override
    @Transactional
    public void sperrMitteilungErzeugen(Long sKey, Long sequenz, int code)
	    throws PVLightException {

	// lade den key
	AsymKey asymKey = asymKeyDao.findById(sKey);

	Long organisationsID = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolle = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSMITASYMKType txsmitasymk = createKeyTXForSend(organisationsID,
		rolle, TXSMITASYMKType.class);

	txsmitasymk.setKeySperrkandidatasym(asymKey.getASymSchluesselID());

	// The AsymKey supplies the entry for the sequence number, just as the Mkpv does in the
	// symmetric overload.
	KeyAnforderungUndAuftrag sperrAnforderung = asymKey
		.findByTransSequenzNummer(sequenz);

	createMitteilung(sperrAnforderung, txsmitasymk, code);

    }

}
