package de.lorberex.alise.communication;

import de.lorberex.alise.communication.model.IBerechtigterKVP;
import de.lorberex.alise.communication.model.ITXAMKData;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.exception.AliseException;

import java.util.Collection;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TerminalGruppeIDType;

public interface IKVPCommunicationService {

	/**
	 * @param kvpType
	 * @param txamkData
	 *            à Versandobjekte
	 * @param tgIds
	 *            an diese KVP gehören {@link TerminalGruppeIDType}s
	 * @throws AliseException
	 */
	void sendeTXAMKs(@NotNull ITXAMKData txamkData, Optional<KVPType> kvpType, @NotNull TerminalGruppeIDType... tgIds)
			throws AliseException;

	/**
	 * @param txamkData
	 *            à Versandobjekte
	 * @param kvpType
	 *            bestimmter {@link KVPType}
	 * @param tgIds
	 *            Collection von {@link TerminalGruppeIDType}s; diese werden zu ihrem/ihren KVPs gemapped.
	 * @throws AliseException
	 */
	void sendeTXAMKs(@NotNull ITXAMKData txamkData, Optional<KVPType> kvpType,
			@NotNull Collection<TerminalGruppeIDType> tgIds) throws AliseException;

	/**
	 * @param txamkData
	 *            à Versandobjekte
	 * @param kvpType
	 *            bestimmter {@link KVPType}
	 * @param tgIds
	 *            Collection von {@link TerminalgruppeID}s; diese werden zu ihrem/ihren KVPs gemapped.
	 * @throws AliseException
	 */
	void sendeTXAMKs(@NotNull ITXAMKData txamkData, Optional<KVPType> kvpType, @NotNull TerminalgruppeID... tgIds)
			throws AliseException;

	/**
	 * @param txamkData
	 *            à Versandobjekte
	 * @param kvpIds
	 * @throws AliseException
	 */
	void sendeTXAMKs(@NotNull ITXAMKData txamkData, @NotNull Collection<IBerechtigterKVP> kvpIds) throws AliseException;

	/**
	 * prüft die Berechtigung für die Terminalgruppe des TXAMK und sendet ihn an den Empfänger aus dem
	 * Transaktionsheader.
	 * 
	 * @param txamk
	 * @throws AliseException
	 */
	void sendeTXAMKs(TXAMKType130 txamk, Optional<KVPType> bkvp) throws AliseException;

}
