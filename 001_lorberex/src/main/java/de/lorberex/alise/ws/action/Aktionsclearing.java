/*
 * Clears the stored action orders of types Ausgabe and Entsperrung for the current monitoring's
 * Berechtigung ID. For each cleared order it sends a TXAFREIMITBER message through the KVP ALISE
 * client. A first message is built from the order's BKVP organisation, and its header supplies the
 * recipient for a second message. The second message receives the Berechtigung ID and sync number
 * and is sent. Build or send failures become AliseException and end the loop.
 */
package de.lorberex.alise.ws.action;

import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragBereinigen;
import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragErmitteln;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.jaws.config.FeatureParameterService;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.MessageSendService;
import de.lorberex.services.ws.client.IClientFactory;
import de.lorberex.util.TXFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAFREIMITBERType;
import vdv.ka.ion._2.BerechtigungIDType;

@Aktion
public class Aktionsclearing extends AliseAktion
{

	private static final Logger LOGGER = LoggerFactory.getLogger(Aktionsclearing.class);

	@Autowired
	protected MessageSendService msgSendService;

	@Autowired
	private AFCache cache;

	@Autowired
	private IClientFactory wsClientFactory;

	@Autowired
	private TXFactory txFactory;

	@Autowired
	private FeatureParameterService featureParameterService;

	@Autowired
	private IAktionsauftragErmitteln aktionsauftragErmitteln;

	@Autowired
	private IAktionsauftragBereinigen aktionsauftragBereinigen;


	@Override
	public void executeAliseAction() throws AliseException
	{
		LOGGER.trace("start Aktionsclearing.execute()");
		LOGGER.trace("clear Aktionsauftrag");
		BerechtigungIDType berechtigungID = getMonitoring().getBerechtigungID();
		// Only these two order types are looked up. Other orders for the same Berechtigung ID stay
		// untouched.
		List<IAktionsauftragData> rem = aktionsauftragErmitteln.ermittelnAktionsauftragListe(berechtigungID,
				new AuftragsTypCODEType[] { AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_AUSGABE,
						AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_ENTSPERRUNG });

		// With no match nothing is cleared or sent; only a warning is logged. Each order is
		// cleared before its message is built. If one fails, that order and all earlier ones stay
		// cleared and later ones are skipped.
		if (!rem.isEmpty())
			for (IAktionsauftragData remE : rem)
			{
				aktionsauftragBereinigen.clearing(remE);
				TXAFREIMITBERType txafreimitberType = createTxAFreiMitBer(remE);
				sendTxAFreiMitBer(txafreimitberType);
			}
		else
			LOGGER.warn("cannot find aktionsauftrag with BerId[Hex:{}]", berechtigungID.getAsHex());
		LOGGER.trace("end Aktionsclearing.execute()");
	}

	private TXAFREIMITBERType createTxAFreiMitBer(IAktionsauftragData removedAA) throws AliseException
	{
		try
		{
			// The order's BKVP organisation ID and role go to the factory, together with the
			// FREIMITBER_AKTIONSCLEARING name.
			TXAFREIMITBERType txafreimitberType = txFactory.createTxObjectForSend(TXAFREIMITBERType.class,
					removedAA.getBkvpOrgId(), removedAA.getBkvpOrgRole(), AfNames.FREIMITBER_AKTIONSCLEARING);

			txafreimitberType.setBerBerechtigungID(removedAA.getMonitoring().getBerechtigungID());
			// shortValue keeps only 16 bits, so a stored 40000 would become -25536.
			txafreimitberType.setBerSynchronNummer(removedAA.getMonitoring().getBerSynchronNummer().shortValue());
			return txafreimitberType;
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new AliseException("Fehler beim Erstellen des TXAFREIMITBERTypes.", e);
		}
	}

	private void sendTxAFreiMitBer(TXAFREIMITBERType txafreimitberType) throws AliseException
	{
		// This first message is never sent. Only its header's recipient ID and role are used, to
		// address the message that goes out.
		long transEmpfaengerID = txafreimitberType.getTxbase().getTransEmpfaengerID();
		long transEmpfaengerRolle = txafreimitberType.getTxbase().getTransEmpfaengerRolle().value();

		WSClient<?> wsClient = wsClientFactory.getWsClientKvpAlise();

		TXAFREIMITBERType txbType = getTxafreimitberType(transEmpfaengerID, transEmpfaengerRolle);

		sendTxAFreiMitBer(txafreimitberType, wsClient, txbType);

	}

	private void sendTxAFreiMitBer(TXAFREIMITBERType txafreimitberType, WSClient<?> wsClient, TXAFREIMITBERType txbType)
			throws AliseException
	{
		// Only these two values are copied. All header data of the sent message comes from
		// getTxafreimitberType.
		txbType.setBerSynchronNummer(txafreimitberType.getBerSynchronNummer());
		txbType.setBerBerechtigungID(txafreimitberType.getBerBerechtigungID());

		try
		{
			// Any Throwable, Errors included, is logged and rethrown as AliseException.
			wsClient.sendAndSaveSyncTX(txbType);
		}
		catch (Throwable e)
		{
			LOGGER.error("Unerwartete Fehler beim Versand der " + TXAFREIMITBERType.class.getSimpleName() + "-Nachricht",
					e);
			throw new AliseException(e);
		}

	}

	private TXAFREIMITBERType getTxafreimitberType(long transEmpfaengerID, long transEmpfaengerRolle)
			throws AliseException
	{
		TXAFREIMITBERType txbType;
		try
		{
			// The first message's recipient becomes the organisation given to the factory, under
			// the EFS_Kontrolldaten_Verarbeiten name.
			txbType = txFactory.createTxObjectForSend(TXAFREIMITBERType.class, transEmpfaengerID, transEmpfaengerRolle,
					AfNames.EFS_Kontrolldaten_Verarbeiten);
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			LOGGER.error("Unerwartete Fehler beim Erzeugen der " + TXAFREIMITBERType.class.getSimpleName()
					+ "-Nachricht", e);
			throw new AliseException(e);
		}

		return txbType;
	}

	private boolean isFeatureActive()
	{
		return this.featureParameterService.isAliseActiv();
	}
}
