/*
 * Administrative operations offered through one service contract: connection test, ZVM
 * registration and deregistration, KOSE configuration changes, blocking and unblocking requests
 * for entitlements, keys and SAMs, blocking-list requests, resending of control data and
 * transactions, and EFM data initialisation. Many methods declare PVLightException. Several return
 * the VDV response type of their exchange; the others return nothing.
 */
package de.lorberex.pvlight.share.service.rmi;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.register.MkpvId;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.dto.efm.EfmDataDto;
import de.lorberex.pvlight.share.sperrwesen.sperrliste.SperrlistenRequestType;

import java.util.Calendar;
import java.util.Collection;

import vdv.ka.ion._2.TXRETType;
import vdv.ka.kose._2.TXSInfBerRespType;
import vdv.ka.kose._2.TXSInfOrgRespType;
import vdv.ka.kose._2.TXSLDNMRespType;
import vdv.ka.kose._2.TXSLKAsymRespType;
import vdv.ka.kose._2.TXSLKSymRespType;
import vdv.ka.kose._2.TXSLNMRespType;
import vdv.ka.kose._2.TXSLOrgRespType;
import vdv.ka.kose._2.TXSLSamRespType;
import vdv.ka.kose._2.TXSNAWListRespType;
import vdv.ka.zvm.common._1.DiensteAbmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenRespType;

/**
 * Steuerdienst fuer Administratoren (per RMI exportiert).
 */
public interface WsControlService {

	String testConnection();

	/**
	 * Declares the general Exception besides PVLightException, so callers must handle any checked
	 * exception.
	 */
	void ermittleOrgListe() throws PVLightException, Exception;

	void initializeSystemParameters();

	DiensteAnmeldenRespType registerAtZvm();

	DiensteAbmeldenRespType unregisterAtZvm();

	/**
	 * This method and the two single-entry delete variants return a TXRETType result; the two bulk
	 * delete variants for one organisation return nothing.
	 */
	TXRETType koseKonfigurationAdd(KoseKonfiguration koseKonfiguration) throws PVLightException;

	void koseKonfigurationDeleteAllForOneOrg(KoseKonfiguration koseKonfiguration) throws PVLightException;

	void koseKonfigurationDeleteEintragAlleForOneOrg(KoseKonfiguration koseKonfiguration) throws PVLightException;

	TXRETType koseKonfigurationDelete(KoseKonfiguration koseKonfiguration) throws PVLightException;

	TXRETType koseKonfigurationDeleteFromAkzeptant(KoseKonfiguration koseKonfiguration) throws PVLightException;

	TXSNAWListRespType sperrNachweiseAnfordern() throws PVLightException;

	/**
	 * The reason code is a primitive int here, while the key and SAM variants take a nullable
	 * Integer sperrgrund.
	 */
	void sperrAnforderungErzeugen(long berechtigungID, int sperrUndSperrAufhebungsGrund) throws PVLightException;

	TXSInfOrgRespType sperrinformationenOrganisationAnfordern();

	TXSInfBerRespType sperrinformationenBerechtigungenAnfordern();

	/**
	 * The key is identified by its MkpvId plus the organisation ID; the asymmetric variants below
	 * identify the key by the raw signature key bytes instead.
	 */
	void symmetrischenSchluesselFreigeben(MkpvId keyId, Long orgId) throws PVLightException;

	void symmetrischenSchluesselSperren(MkpvId keyId, Long orgId, Calendar akzeptanzende, Integer sperrgrund) throws PVLightException;

	void asymmetrischenSchluesselFreigeben(byte[] signaturschluessel) throws PVLightException;

	void asymmetrischenSchluesselSperren(byte[] signaturschluessel, Calendar akzeptanzende, Integer sperrgrund) throws PVLightException;

	/**
	 * Both SAM methods take the SAM ID and its sequence number as primitive longs, so neither can
	 * be null.
	 */
	void samSperrungAnfordern(long samID, Integer sperrgrund, long samSequenznummer) throws PVLightException;

	void samSperraufhebungAnfordern(long samID, Integer sperrgrund, long samSequenzNummer) throws PVLightException;

	void resendKontrolldaten(Long kontrolldatenId) throws PVLightException;

	/**
	 * Overload with an extra boolean flag; the single-argument form passes only the control-data
	 * ID.
	 */
	void resendKontrolldaten(Long kontrolldatenId, boolean txEber) throws PVLightException;

	void csvExportTest() throws PVLightException;

	/**
	 * Takes a collection of EfmDataDto, whose equality rests on the display text alone.
	 */
	void initEfmDaten(Collection<EfmDataDto> efm);

	/**
	 * Both lookup keys are Integer, while the other methods here pass organisation IDs and roles
	 * as Long.
	 */
	KAOrganisation getOrganisation(Integer orgID, Integer rolle);

	<T extends ITPBase> T sperrlisteAnfordern(SperrlistenRequestType<? extends T> sperrlistenRequestType) throws PVLightException;

	/**
	 * Typed shortcuts, each returning the KOSE response for one kind of blocking list; the generic
	 * method above takes a SperrlistenRequestType whose type parameter fixes the ITPBase result
	 * type.
	 */
	TXSLDNMRespType sperrlisteDNMAnfordern() throws PVLightException;

	TXSLNMRespType sperrlisteNMAnfordern() throws PVLightException;

	TXSLOrgRespType sperrlisteOrgAnfordern() throws PVLightException;

	TXSLSamRespType sperrlisteSAMAnfordern() throws PVLightException;

	TXSLKSymRespType sperrlisteKeySymAnfordern() throws PVLightException;

	TXSLKAsymRespType sperrlisteKeyAsymAnfordern() throws PVLightException;

	void sperrAufhebungsAnforderungErzeugen(long berechtigungID) throws PVLightException;

	/**
	 * Each key operation comes in two overloads, one taking the key as MkpvId and one as Long.
	 */
	void sperrAnforderungErzeugenKey(MkpvId keyId, Integer sperrgrund, Calendar akzeptanzEnde) throws PVLightException;

	void sperrAnforderungErzeugenKey(Long keyId, Integer sperrgrund, Calendar ae) throws PVLightException;

	void sperrAuftragErzeugenKey(MkpvId keyId, Integer sperrgrund, Calendar akzeptanzEnde) throws PVLightException;

	void sperrAuftragErzeugenKey(Long sKey, Integer sperrgrund, Calendar akzeptanzEnde) throws PVLightException;

	void sperrFreigabeAuftragErzeugenKey(MkpvId keyId) throws PVLightException;

	void sperrFreigabeAuftragErzeugenKey(Long keyId) throws PVLightException;

	void sperrAufgebungsAnforderungErzeugenKey(MkpvId keyId) throws PVLightException;

	void sperrAufgebungsAnforderungErzeugenKey(Long keyId) throws PVLightException;

	void resendTX(Long id, Long kvpID, Long rolle) throws PVLightException;

	/**
	 * Sequence and code travel with the asymmetric key ID; like the key methods, it exists for
	 * both Long and MkpvId IDs.
	 */
	void sperrMitteilungErzeugen(Long asymKeyId, Long sequenz, int code) throws PVLightException;

	void sperrMitteilungErzeugen(MkpvId asymKeyId, Long sequenz, int code) throws PVLightException;

	void sperrFreigabeMitteilungErzeugen(Long asymKeyId, Long sequenz, int code) throws PVLightException;

	void sperrFreigabeMitteilungErzeugen(MkpvId asymKeyId, Long sequenz, int code) throws PVLightException;
}
