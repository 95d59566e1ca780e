/*
 * Builds and sends release requests for blocked symmetric and asymmetric keys, and the
 * notifications that go with them. Each request method loads the key, runs the inherited checkKey
 * with false and reads the receiver organisation and role from the cached system parameters. It
 * then sends a request that carries only the key id, clears the key's Akzeptanzende, registers the
 * request and passes a notification transaction to sperrAnforderungenVorhandenProcess.
 * findAnforderung selects entries with Aktion 4 that are not in Bearbeitungsstatus 1. The
 * Mitteilung methods only build the notification for the entry that has a given transaction
 * sequence number.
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.kose._2.TXSFREIKASYMReqType;
import vdv.ka.kose._2.TXSFREIKSYMReqType;

/**
 * Servcie allgemeine SperrFreigabeauftrag Versenden Methode bei KeyAuftrag
 * 
 */
@SuppressWarnings("javadoc")
@Service(value = "sperrFreigabeAuftragKeyService")
public class SperrFreigabeAuftragKeyService extends SperrAuftrag implements
	ISperrFreigabeAuftragKeyService {

    static final Logger LOGGER = LoggerFactory
	    .getLogger(SperrFreigabeAuftragKeyService.class);

    @Autowired
    private MkpvDao keyDao;

    @Autowired
    private AsymKeyDao asymKeyDao;

    @Override
    @Transactional
    public void sperrFreigabeAuftragErzeugenKey(final MkpvId keyId)
	    throws PVLightException {

	Mkpv symKey = keyDao.getMkpvBYSchluesselnummerWithSchluesselversion(
		keyId.getSchluesselnummer(), keyId.getSchluesselversion());
	// No Sperrgrund or Akzeptanzende comes from the caller, so the key is checked as it was
	// loaded.
	checkKey(symKey, false);

	Long organisationsID = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolle = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSFREIKSYMReqType tx = createKeyTXForSend(organisationsID, rolle,
		TXSFREIKSYMReqType.class);
	// Only the key id is set; unlike the blocking request, no Akzeptanzende or Sperrgrund is sent.
	tx.setKeySperrkandidat(symKey.getSymSchluesselID());

	// Akzeptanzende is cleared only after sending, so if sending throws, this method has not
	// changed the key; registration then sees Akzeptanzende as null.
	sendAndSaveInsMonitoring(tx);

	// Hinzufügen der Tx in die Tabelle
	symKey.setAkzeptanzende(null);
	// The first numeric value is 2, where the blocking service passes 1; the other two are 1 in
	// both services.
	sperwesenService.sperrAnforderungUndAuftragSymKeyRegistrieren(tx,
		symKey, 2, 1, 1);

	TXSFREIMITSYMKType txsfreimitsymk = createKeyTXForSend(organisationsID,
		rolle, TXSFREIMITSYMKType.class);
	txsfreimitsymk.setKeySperrkandidatsym(symKey.getSymSchluesselID());

	sperrAnforderungenVorhandenProcess(symKey, txsfreimitsymk);
    }

    /**
     * Asymmetric variant with the same order of steps: the key comes from asymKeyDao.findById and
     * the asymmetric transaction types are used.
     */
    @Override
    @Transactional
    public void sperrFreigabeAuftragErzeugenKey(final Long asymKeyId)
	    throws PVLightException {

	AsymKey asymKey = asymKeyDao.findById(asymKeyId);
	checkKey(asymKey, false);

	Long organisationsID = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolle = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSFREIKASYMReqType tx = createKeyTXForSend(
		organisationsID, rolle, TXSFREIKASYMReqType.class);
	tx.setKeySperrkandidat(asymKey.getASymSchluesselID());

	sendAndSaveInsMonitoring(tx);

	// Hinzufügen der Tx in die Tabelle
	asymKey.setAkzeptanzende(null);
	sperwesenService.sperrAnforderungUndAuftragAsymKeyRegistrieren(tx,
		asymKey, 2, 1, 1);

	TXSFREIMITASYMKType txsfreimitasymk = createKeyTXForSend(
		organisationsID,
		rolle, TXSFREIMITASYMKType.class);
	txsfreimitasymk.setKeySperrkandidatasym(asymKey.getASymSchluesselID());

	sperrAnforderungenVorhandenProcess(asymKey, txsfreimitasymk);
    }

    @Override
    protected List<KeyAnforderungUndAuftrag> findAnforderung(IKey symKey) {
	List<KeyAnforderungUndAuftrag> sperrAnforderungsListe = new ArrayList<>();

	List<? extends KeyAnforderungUndAuftrag> symKeyAnforderungUndAuftragList = symKey
		.getKeyAnforderungUndAuftragList();

	for (KeyAnforderungUndAuftrag symKeyAnforderungUndAuftrag : symKeyAnforderungUndAuftragList) {
	    // Same filter as in the blocking service but on Aktion 4; entries (4, 1), (4, 3) and (3,
	    // 0) yield only (4, 3), and an empty list gives an empty result.
	    if (symKeyAnforderungUndAuftrag.getAktion().equals(4)) {
		if (symKeyAnforderungUndAuftrag.getBearbeitungsstatus() != 1) {
		    sperrAnforderungsListe.add(symKeyAnforderungUndAuftrag);
		}
	    }
	}

	return sperrAnforderungsListe;
    }

    @Override
    @Transactional
    public void sperrFreigabeMitteilungErzeugen(MkpvId sKey, Long sequenz,
	    int code) throws PVLightException {

	// lade den key
	Mkpv symKey = keyDao.getMkpvBYSchluesselnummerWithSchluesselversion(
		sKey.getSchluesselnummer(), sKey.getSchluesselversion());

	Long orgIdEmpfaenger = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolleEmpfaenger = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSFREIMITSYMKType txsmitsymk = createKeyTXForSend(orgIdEmpfaenger,
		rolleEmpfaenger, TXSFREIMITSYMKType.class);

	// No request is sent and the key is neither checked nor changed; only the release notification
	// is built.
	txsmitsymk.setKeySperrkandidatsym(symKey.getSymSchluesselID());

	// The entry is looked up on the key by transaction sequence number and passed to
	// createMitteilung with the caller's code.
	KeyAnforderungUndAuftrag sperrAnforderung = symKey
		.findByTransSequenzNummer(sequenz);

	createMitteilung(sperrAnforderung, txsmitsymk, code);

    }

    @Override
    @Transactional
    public void sperrFreigabeMitteilungErzeugen(Long sKey, Long sequenz,
	    int code) throws PVLightException {

	// lade den key
	AsymKey asymKey = asymKeyDao.findById(sKey);

	Long organisationsID = configparamCache.getSystemparameterMapInteger()
		.get(ConfigParameterPVLight.sys_kose_org_id.toString())
		.longValue();
	Integer rolle = configparamCache.getSystemparameterMapShort()
		.get(ConfigParameterPVLight.sys_kose_rolle.toString())
		.intValue();

	TXSFREIMITASYMKType txsmitasymk = createKeyTXForSend(
		organisationsID,
		rolle, TXSFREIMITASYMKType.class);

	txsmitasymk.setKeySperrkandidatasym(asymKey.getASymSchluesselID());

	// The AsymKey supplies the entry for the sequence number, just as the Mkpv does in the
	// symmetric overload.
	KeyAnforderungUndAuftrag sperrAnforderung = asymKey
		.findByTransSequenzNummer(sequenz);

	createMitteilung(sperrAnforderung, txsmitasymk, code);
    }

}
