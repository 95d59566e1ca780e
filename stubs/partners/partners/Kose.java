/* Stand-in for the VDV-KA Kontrollservice (KOSE, port type vdv.ka.kose._2.KosePortType): delivers the blocking lists (Sperrlisten NM/DNM/Org/SAM/KeySym/KeyAsym), the blocking proofs (Sperrnachweise) and the blocking information it holds, keeps the key blocks and the acceptance configuration (TXKK/TXKKDEA/TXDEABER) it is sent; tests fill the public lists. */
package partners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXDEABERReqType;
import vdv.ka.kose._2.*;
import vdv.ka.kose.attachments._2.*;
import vdv.ka.kose.types._2.BerKandidatType;
import vdv.ka.kose.types._2.SperrlistenErgebnisCode;
import vdv.ka.kose.types._2.ZyklusListeZyklenType;
import vdv.ka.kose.types._2.ZyklusZyklenType;

public class Kose extends Partner {

	/** Sperrlisten (Gesamtlisten des laufenden Zyklus) */
	public final List<TXSLBERType> nm = new CopyOnWriteArrayList<TXSLBERType>();
	public final List<TXSLORGType> org = new CopyOnWriteArrayList<TXSLORGType>();
	public final List<TXSLSAMType> sam = new CopyOnWriteArrayList<TXSLSAMType>();
	public final List<TXSLKeySymType> keySym = new CopyOnWriteArrayList<TXSLKeySymType>();
	public final List<TXSLKeyASymType> keyAsym = new CopyOnWriteArrayList<TXSLKeyASymType>();
	/** Noch nicht abgeholte Sperrnachweise (resSNAWList liefert sie einmal aus) */
	public final List<TXNLBERType> nachweise = new CopyOnWriteArrayList<TXNLBERType>();
	/** Antwort auf resSInfOrg */
	public final List<ZyklusZyklenType> zyklen = new CopyOnWriteArrayList<ZyklusZyklenType>();
	/** Akzeptanzkonfiguration aus TXKK/TXKKDEA/TXDEABER (Antwort auf reqKKPRODLIST) */
	public final List<TXKKPRODLISTEntryType> akzeptanz = new CopyOnWriteArrayList<TXKKPRODLISTEntryType>();
	/** Delta-Sperrliste NM je Zyklus */
	private final TreeMap<Long, List<TXSLDBERType>> dnm = new TreeMap<Long, List<TXSLDBERType>>();
	private long zyklus = 1;

	public Kose() {
		super("kose", KosePortType.class, KoseServices2.class);
	}

	/** Eintrag der Delta-Sperrliste im laufenden Zyklus */
	public synchronized void addDnm(TXSLDBERType eintrag) {
		List<TXSLDBERType> list = dnm.get(zyklus);
		if (list == null) {
			dnm.put(zyklus, list = new ArrayList<TXSLDBERType>());
		}
		list.add(eintrag);
	}

	/** Schliesst den laufenden Sperrlisten-Zyklus ab */
	public synchronized long neuerZyklus() {
		return ++zyklus;
	}

	public synchronized long getZyklus() {
		return zyklus;
	}

	@Override
	protected synchronized Object answer(String op, TXBASEType req) throws Exception {
		switch (op) {
		case "reqKK": {
			TXKKReqType kk = (TXKKReqType) req;
			eintrag(kk.getOrgAkzeptanzKandidat(), true).getProdProduktID().add(kk.getProdProduktID());
			return txb(req);
		}
		case "reqKKDEA": {
			TXKKDEAReqType dea = (TXKKDEAReqType) req;
			TXKKPRODLISTEntryType e = eintrag(dea.getOrgAkzeptanzKandidat(), false);
			if (e == null || !e.getProdProduktID().removeIf(p -> EqualsBuilder.reflectionEquals(p, dea.getProdProduktID()))) {
				throw new TXAMsg("Produkt war nicht in der Akzeptanzliste der Organisation", txa(req, 82));
			}
			return txb(req);
		}
		case "reqDEABER":
			for (TXKKPRODLISTEntryType e : akzeptanz) {
				e.getProdProduktID().removeIf(p -> EqualsBuilder.reflectionEquals(p, ((TXDEABERReqType) req).getProdProduktID()));
			}
			return txb(req);
		case "reqKKPRODLIST": {
			TXKKPRODLISTType liste = new TXKKPRODLISTType();
			liste.getAkzeptanzKandidat().addAll(akzeptanz);
			TXKKPRODLISTRespType resp = reply(req, new TXKKPRODLISTRespType(), null);
			resp.setDaten(zip(liste));
			return resp;
		}
		case "reqSAUFKSYM": {
			TXSAUFKSYMReqType auf = (TXSAUFKSYMReqType) req;
			keySym.removeIf(k -> EqualsBuilder.reflectionEquals(k.getKeySperrkandidat(), auf.getKeySperrkandidat()));
			TXSLKeySymType k = new TXSLKeySymType();
			k.setKeySperrkandidat(auf.getKeySperrkandidat());
			k.setKeyAkzeptanzEnde(auf.getKeyAkzeptanzEnde());
			keySym.add(k);
			return txb(req);
		}
		case "reqSFREIKSYM":
			keySym.removeIf(k -> EqualsBuilder.reflectionEquals(k.getKeySperrkandidat(), ((TXSFREIKSYMReqType) req).getKeySperrkandidat()));
			return txb(req);
		case "reqSAUFKASYM": {
			TXSAUFKASYMReqType auf = (TXSAUFKASYMReqType) req;
			keyAsym.removeIf(k -> EqualsBuilder.reflectionEquals(k.getKeyId(), auf.getKeySperrkandidat()));
			TXSLKeyASymType k = new TXSLKeyASymType();
			k.setKeyId(auf.getKeySperrkandidat());
			k.setKeyAkzeptanzEnde(auf.getKeyAkzeptanzEnde());
			k.setSperrAntragsstellerID(req.getTxbase().getTransTransaktionID().getTransSenderID());
			keyAsym.add(k);
			return txb(req);
		}
		case "reqSFREIKASYM":
			keyAsym.removeIf(k -> EqualsBuilder.reflectionEquals(k.getKeyId(), ((TXSFREIKASYMReqType) req).getKeySperrkandidat()));
			return txb(req);
		case "resSInfOrg": {
			TXSInfOrgRespType resp = reply(req, new TXSInfOrgRespType(), null);
			resp.setErgebnis(SperrlistenErgebnisCode.VALUE_1);
			resp.setZyklusListe(new ZyklusListeZyklenType());
			resp.getZyklusListe().getZyklus().addAll(zyklen);
			return resp;
		}
		case "resSInfBer": {
			Map<Long, BerKandidatType> kandidaten = new TreeMap<Long, BerKandidatType>();
			for (TXSLBERType ber : nm) {
				BerKandidatType k = kandidaten.get(ber.getBerBerechtigungID().getKvpID());
				if (k == null) {
					kandidaten.put(ber.getBerBerechtigungID().getKvpID(), k = new BerKandidatType());
					k.setKandidatId(ber.getBerBerechtigungID().getKvpID());
					k.setAufSperrliste(true);
				}
				k.setAnzahlSperren(k.getAnzahlSperren() + 1);
			}
			TXSInfBerRespType resp = reply(req, new TXSInfBerRespType(), null);
			resp.setErgebnis(SperrlistenErgebnisCode.VALUE_1);
			resp.setKandidatListe(new TXSInfBerKandidatListeType());
			resp.getKandidatListe().getKandidat().addAll(kandidaten.values());
			return resp;
		}
		case "resSNAWList": {
			TXSNAWListRespNLType liste = new TXSNAWListRespNLType();
			liste.getTxnlappOrTxnlber().addAll(nachweise);
			nachweise.clear();
			TXSNAWListRespType resp = reply(req, new TXSNAWListRespType(), null);
			resp.setNachweise(new TXSNAWNLDATAType());
			resp.getNachweise().setDaten(zip(liste));
			return resp;
		}
		case "resSLNM": {
			TXSLNMRespSLType liste = new TXSLNMRespSLType();
			liste.getTxslappOrTxslber().addAll(nm);
			TXSLNMSLDATAType daten = new TXSLNMSLDATAType();
			daten.setDaten(zip(liste));
			daten.setZyklusNummer(zyklus);
			TXSLNMRespType resp = reply(req, new TXSLNMRespType(), null);
			resp.setSperrliste(daten);
			resp.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
			return resp;
		}
		case "resSLDNM": {
			long von = ((TXSLDNMReqType) req).getLetzteSperrlistenZyklusNummer() + 1;
			TXSLDNMRespSLType liste = new TXSLDNMRespSLType();
			for (List<TXSLDBERType> l : dnm.subMap(von, zyklus + 1).values()) {
				liste.getTxsldappOrTxsldber().addAll(l);
			}
			TXSLDNMSLDATAType daten = new TXSLDNMSLDATAType();
			daten.setDaten(zip(liste));
			daten.setZyklusNummerVon(von);
			daten.setZyklusNummerBis(zyklus);
			TXSLDNMRespType resp = reply(req, new TXSLDNMRespType(), null);
			resp.setSperrliste(daten);
			resp.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
			return resp;
		}
		case "resSLOrg": {
			TXSLOrgRespSLType liste = new TXSLOrgRespSLType();
			liste.getTxslorg().addAll(org);
			TXSLOrgSLDATAType daten = new TXSLOrgSLDATAType();
			daten.setDaten(zip(liste));
			daten.setZyklusNummer(zyklus);
			TXSLOrgRespType resp = reply(req, new TXSLOrgRespType(), null);
			resp.setSperrliste(daten);
			resp.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
			return resp;
		}
		case "resSLSam": {
			TXSLSamRespSLType liste = new TXSLSamRespSLType();
			liste.getTxslsam().addAll(sam);
			TXSLSamSLDATAType daten = new TXSLSamSLDATAType();
			daten.setDaten(zip(liste));
			daten.setZyklusNummer(zyklus);
			TXSLSamRespType resp = reply(req, new TXSLSamRespType(), null);
			resp.setSperrliste(daten);
			resp.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
			return resp;
		}
		case "resSLKSym": {
			TXSLKSymRespSLType liste = new TXSLKSymRespSLType();
			liste.getTxslsymkey().addAll(keySym);
			TXSLKSymSLDATAType daten = new TXSLKSymSLDATAType();
			daten.setDaten(zip(liste));
			daten.setZyklusNummer(zyklus);
			TXSLKSymRespType resp = reply(req, new TXSLKSymRespType(), null);
			resp.setSperrliste(daten);
			resp.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
			return resp;
		}
		case "resSLKAsym": {
			TXSLKAsymRespSLType liste = new TXSLKAsymRespSLType();
			liste.getTxslasymkey().addAll(keyAsym);
			TXSLKAsymSLDATAType daten = new TXSLKAsymSLDATAType();
			daten.setDaten(zip(liste));
			daten.setZyklusNummer(zyklus);
			TXSLKAsymRespType resp = reply(req, new TXSLKAsymRespType(), null);
			resp.setSperrliste(daten);
			resp.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
			return resp;
		}
		default:
			return super.answer(op, req);
		}
	}

	private TXKKPRODLISTEntryType eintrag(long orgId, boolean anlegen) {
		for (TXKKPRODLISTEntryType e : akzeptanz) {
			if (e.getOrgAkzeptanzKandidat() == orgId) {
				return e;
			}
		}
		if (!anlegen) {
			return null;
		}
		TXKKPRODLISTEntryType e = new TXKKPRODLISTEntryType();
		e.setOrgAkzeptanzKandidat(orgId);
		akzeptanz.add(e);
		return e;
	}
}
