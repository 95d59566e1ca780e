/*
 * Sends TXAMK messages to authorized KVPs over a web-service client. The public overloads all
 * funnel into two paths: the collection-of-KVPs path turns each authorized KVP into TXAMKs via a
 * strategy chosen by its terminal group type, then sends fresh copies filled from the shared
 * ITXAMKData. The single-TXAMK path checks authorization first, then sends the given object itself
 * once per distinct KVP id. Every send attaches a transaction header, copies product status and
 * the two timestamps, sets both AktL/AktDL flags from the stored product assignments, and hands
 * the message to the client. Failures inside lambdas travel as SendExceptionHolder and are
 * rethrown as AliseException.
 */
package de.lorberex.alise.communication;

import de.lorberex.alise.aktionsliste.job.IKVPErmitteln;
import de.lorberex.alise.communication.model.IBerechtigterKVP;
import de.lorberex.alise.communication.model.ITXAMKData;
import de.lorberex.alise.communication.model.ITerminalData;
import de.lorberex.alise.communication.model.TXAMKData;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AliseNoResultException;
import de.lorberex.alise.exception.SendExceptionHolder;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.services.ws.client.impl.ClientFactory;
import de.lorberex.util.TXFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;
import javax.validation.constraints.NotNull;

import org.dozer.DozerBeanMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.alise._2.TXAMKType130;
import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TerminalIDType;
import vdv.ka.ion._2.TerminalTypCODEType;

@Service
public class KVPCommunicationService implements IKVPCommunicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(KVPCommunicationService.class);

	/**
	 * Supplies the KVP web-service client that performs the actual asynchronous send and save.
	 */
	@Autowired
	private ClientFactory clientFactory;

	/**
	 * Builds the transaction header for each receiver KVP id.
	 */
	@Autowired
	private TXFactory txFactory;

	/**
	 * Copies matching properties between TXAMKType130 and ITXAMKData objects in both directions.
	 */
	@Autowired
	private DozerBeanMapper dozerMapper;

	/**
	 * Resolves which KVPs are authorized for a terminal group and checks that authorization.
	 */
	@Autowired
	private IKVPErmitteln kvpErmitteln;

	@Autowired
	private ITerminalgruppeBerechtigungRepository terminalgruppeBerechtigungRepository;

	/**
	 * Read in modifyAktLAktDLStatus to decide the AktL/AktDL flags of each outgoing message.
	 */
	@Autowired
	private ITerminalgruppeProduktzuordnungRepository terminalgruppeProduktzuordnungRepository;

	/**
	 * <ul>
	 * <li>ermittelt die entsprechenden KVPs</li>
	 * <li>erstellt eine TXAMK-Versandobjekt für die jeweiligen KVP-Arten und führt die {@link #sendAllTxAMKs}
	 * durch.</li>
	 * </ul>
	 * 
	 * @param txamkData
	 *            à Versandobjekte
	 * @param kvpType
	 *            bestimmter {@link KVPType}
	 * @param tgIds
	 *            {@link TerminalGruppeIDType}s; diese werden zu ihrem/ihren KVPs gemapped.
	 * 
	 */
	@Override
	public void sendeTXAMKs(@NotNull ITXAMKData txamkData, Optional<KVPType> kvpType,
			@NotNull TerminalGruppeIDType... tgIds) throws AliseException {

		// The optional type narrows the resolved KVPs; the result then goes through the per-KVP
		// strategy path.
		Collection<IBerechtigterKVP> kvps = kvpErmitteln.alleBerechtigtenKVPs(kvpType, tgIds);

		sendeTXAMKs(txamkData, kvps);
	}

	/**
	 * <ul>
	 * <li>mapt {@link TerminalgruppeID} zu {@link TerminalGruppeIDType}.</li>
	 * <li>rückt weiter zu {@link #sendeTXAMKs(ITXAMKData, Optional, Collection)} vor.</li>
	 * </ul>
	 * 
	 * @param txamkData
	 *            à Versandobjekte
	 * @param kvpType
	 *            bestimmter {@link KVPType}
	 * @param tgIds
	 *            {@link TerminalgruppeID}s; diese werden zu ihrem/ihren KVPs gemapped.
	 * @throws AliseException
	 */
	@Override
	public void sendeTXAMKs(@NotNull ITXAMKData txamkData, Optional<KVPType> kvpType,
			@NotNull TerminalgruppeID... tgIds) throws AliseException {

		// A null or zero-length array is rejected up front, wrapped in an AliseException, before
		// any KVP lookup.
		if (tgIds == null || tgIds.length <= 0)
			throw new AliseException(new IllegalArgumentException("tgIds are null or empty!"));

		// Each id is narrowed with intValue into the web-service id type, and the collection
		// overload takes over from there.
		sendeTXAMKs(txamkData, kvpType, Arrays.asList(tgIds).stream().map(tgId -> {
			TerminalGruppeIDType tgIdType = new TerminalGruppeIDType();

			tgIdType.setTerminalGruppenNummer(tgId.getTerminalgruppennummer().intValue());
			tgIdType.setPvID(tgId.getPvId().intValue());

			return tgIdType;
		}).collect(Collectors.toList()));
	}

	@Override
	public void sendeTXAMKs(@NotNull ITXAMKData txamkData, Optional<KVPType> kvpType,
			@NotNull Collection<TerminalGruppeIDType> tgIds) throws AliseException {

		Collection<IBerechtigterKVP> kvps = kvpErmitteln.alleBerechtigtenKVPs(kvpType, tgIds);

		sendeTXAMKs(txamkData, kvps);
	}

	/**
	 * erstellt aufgrund des {@link BiConsumer tgTypeStrategies}–Eintrags zum {@link TerminalGruppenType} des
	 * {@link IBerechtigterKVP kvpId} die TXAMKs und führt diese aus. Die TXAMKs werden anschließend an
	 * {@link #sendAllTxAMKs} übergeben.
	 * 
	 * @param txamkData
	 * @param kvpIds
	 * @throws AliseException
	 */
	@Override
	public void sendeTXAMKs(@NotNull ITXAMKData txamkData, @NotNull Collection<IBerechtigterKVP> kvpIds)
			throws AliseException {

		// Checked exceptions cannot leave the forEach lambda, so errors come out as
		// SendExceptionHolder and are unwrapped below.
		try {
			Objects.requireNonNull(txamkData);
			Objects.requireNonNull(kvpIds);

			kvpIds.forEach(id -> {
				// A fresh list per KVP keeps one KVP's messages from being sent to another.
				Collection<TXAMKType130> txamks = new ArrayList<>();

				Optional<BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>> strategy = getStrategy(id);

				if (strategy.isPresent()) {
					strategy.get().accept(txamks, id);
					// The first failing send aborts the loop, so KVPs later in the collection
					// receive nothing.
					sendAllTxAMKs(txamkData, id.getKVPId(), txamks);
				} else {
					// Reached when the KVP's type has no entry in tgTypeStrategies.
					throw new SendExceptionHolder(new IllegalArgumentException("cannot find strategy"));
				}
			});

		} catch (SendExceptionHolder e) {
			throw new AliseException(e.getException());
		} catch (NullPointerException e) {
			// Covers the two requireNonNull checks and any null met while building or sending.
			throw new AliseException(e);
		}
	}

	/**
	 * prüft die Berechtigung und sendet den TXAMK an den Empfänger aus dem Transaktionsheader. Die Daten werden per
	 * Dozer übernommen, ohne manuelles Mapping der einzelnen Eigenschaften.
	 */
	@Override
	public void sendeTXAMKs(TXAMKType130 txamk, Optional<KVPType> bkvp) throws AliseException {

		try {
			// Authorization is checked before anything is built or sent; a failure here stops
			// every send.
			kvpErmitteln.checkBerechtigung(txamk.getAmTerminalGruppeID(), bkvp);

			// Both timestamps go into the constructor; Dozer then fills the remaining matching
			// properties from the incoming TXAMK.
			TXAMKData txamkData = new TXAMKData(txamk.getAmAktLZeitpunkt(), txamk.getAmAktDLZeitpunkt());
			dozerMapper.map(txamk, txamkData);

			// an jeden BKVP einmal (eine Berechtigung je Produktzuordnung), nicht an den Empfänger (die PV)
			for (long kvpId : kvpErmitteln.alleBerechtigtenKVPs(bkvp, txamk.getAmTerminalGruppeID()).stream()
					.mapToLong(IBerechtigterKVP::getKVPId).distinct().toArray()) {
				// The original object is sent, not a copy, so its txbase and status fields are
				// overwritten for each KVP in turn.
				sendTxAMK(txamkData, kvpId, txamk);
			}
		} catch (NoResultException e) {
			// Keeps a missing database result distinguishable for callers as
			// AliseNoResultException.
			throw new AliseNoResultException(e);
		} catch (SendExceptionHolder e) {
			throw new AliseException(e.getException());
		} catch (IllegalAccessException e) {
			throw new AliseException(e);
		}
	}

	/**
	 * Used by the single-TXAMK path, which sends the given object without copying.
	 */
	private void sendTxAMK(ITXAMKData txamkData, long kvpId, TXAMKType130 txamk) {
		sendTxAMK(txamkData, kvpId, txamk, false);
	}

	/**
	 * wenn kein Eintrag(Map) erstellt wurde, wird eine Exception geworfen.
	 */
	private static final Map<TerminalGruppenType, BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>> tgTypeStrategies = new HashMap<TerminalGruppenType, BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>>() {
		{
			// A group of type NONE yields no TXAMK, so that KVP is skipped without error.
			put(TerminalGruppenType.NONE,
					(BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>) (txamks, tgb) -> {
					});
			// One TXAMK per terminal of the authorized group; no terminals means nothing is sent.
			put(TerminalGruppenType.TERMINAL, (BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>) (txamks, tgb) -> {
				tgb.getTerminals()
						.forEach(	t -> txamks.add(KVPCommunicationService.createTXAMKAndFillWithBaseData(tgb,
																										Optional.of(t))));
			});
			// Exactly one group-level TXAMK without a specific terminal.
			put(TerminalGruppenType.TERMINALGRUPPE, (BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>) (
					txamks,
					tgb) -> {
				txamks.add(KVPCommunicationService.createTXAMKAndFillWithBaseData(tgb, Optional.empty()));
			});

			// Reuses the two entries above, looked up when the lambda runs, after the map is fully
			// built; e.g. a group with 3 terminals yields 1 group TXAMK followed by 3 terminal
			// TXAMKs.
			put(TerminalGruppenType.TERMINALGRUPPE_TERMINAL,
					(BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>) (txamks, tgb) -> {
						BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP> tgConsumer = tgTypeStrategies
								.get(TerminalGruppenType.TERMINALGRUPPE);
						BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP> tConsumer = tgTypeStrategies
								.get(TerminalGruppenType.TERMINAL);

						tgConsumer.accept(txamks, tgb);
						tConsumer.accept(txamks, tgb);
					});
		}
	};

	/**
	 * Copies the group data, product id and status from the authorized KVP and tags the message
	 * with the TX_TXAMK_AN_KVP_SENDEN name.
	 */
	private static TXAMKType130 createTXAMKAndFillWithBaseData(IBerechtigterKVP bKVP, Optional<ITerminalData> t) {
		TXAMKType130 txamk = new TXAMKType130();
		txamk.setAmTerminalGruppeBezeichnung(bKVP.getAmTerminalGruppeBezeichnung());
		txamk.setAmTerminalGruppeZusatzinfo(bKVP.getAmTerminalGruppeZusatzinfo());
		txamk.setAmTerminalGruppeID(bKVP.getAmTerminalGruppeID());
		txamk.setProdProduktID(bKVP.getProdProduktID());
		txamk.setAmTerminalGruppeStatus(bKVP.getTerminalGruppenStatus());
		txamk.setAfName(AfNames.TX_TXAMK_AN_KVP_SENDEN.name());

		if (t.isPresent()) {
			txamk.setAmTerminalID(t.get().getTerminalIDType());
			txamk.setAmTerminalBezeichnung(t.get().getBezeichnung());
			txamk.setAmTerminalZusatzinfo(t.get().getZusatzinfo());
		} else {
			// Group-level messages carry a terminal id with number 0, owner 0 and type VALUE_1,
			// plus empty name and extra info.
			TerminalIDType terminalIDType = new TerminalIDType();
			terminalIDType.setTerminalNummer(0L);
			terminalIDType.setTerminalOwnerID(0L);
			terminalIDType.setTerminalTyp(TerminalTypCODEType.VALUE_1);

			txamk.setAmTerminalID(terminalIDType);
			txamk.setAmTerminalBezeichnung("");
			txamk.setAmTerminalZusatzinfo("");
		}

		return txamk;
	}

	/**
	 * für Kopien: ohne die Eigenschaften von AKT. Programm.
	 * 
	 * @param source
	 * @param destination
	 */
	private static void copyStrategy(TXAMKType130 source, TXAMKType130 destination) {
		// Product status and the AktL/AktDL values are not copied here; they come from txamkData
		// and modifyAktLAktDLStatus.
		destination.setAmTerminalGruppeBezeichnung(source.getAmTerminalGruppeBezeichnung());
		destination.setAmTerminalGruppeZusatzinfo(source.getAmTerminalGruppeZusatzinfo());
		destination.setAmTerminalGruppeID(source.getAmTerminalGruppeID());
		destination.setProdProduktID(source.getProdProduktID());
		destination.setAmTerminalGruppeStatus(source.isAmTerminalGruppeStatus());
		destination.setAfName(source.getAfName());

		destination.setAmTerminalID(source.getAmTerminalID());
		destination.setAmTerminalBezeichnung(source.getAmTerminalBezeichnung());
		destination.setAmTerminalZusatzinfo(source.getAmTerminalZusatzinfo());
	}

	/**
	 * sendet jeden TXAMK als Kopie an den KVP.
	 * 
	 * @param txamkData
	 * @param kvpId
	 * @param txamks
	 * @throws SendExceptionHolder
	 */
	protected void sendAllTxAMKs(ITXAMKData txamkData, long kvpId, Collection<TXAMKType130> txamks)
			throws SendExceptionHolder {
		// Sent one after another; a SendExceptionHolder from any send stops the rest.
		txamks.forEach(txamk -> {
			sendTxAMK(txamkData, kvpId, txamk, true);
		});
	}

	private void sendTxAMK(ITXAMKData txamkData, long kvpId, TXAMKType130 txamk, boolean isCopyStrategy) {
		try {
			// The header is addressed to kvpId in role VALUE_2; an empty result becomes an
			// AliseException that the catch below wraps.
			Optional<IONTXHEADERType> iontxheaderType = txFactory.createIONTXHEADERTypeForSend(TXAMKType130.class,
																								kvpId,
																								KommunikationsParterRolle.VALUE_2);
			if (!iontxheaderType.isPresent()) {
				throw new AliseException("no txheader created");
			}

			TXAMKType130 txamkType130;
			if (isCopyStrategy) {
				// Dozer fills the new object from txamkData first, then copyStrategy overwrites
				// the group and terminal fields, so the strategy-built values win.
				txamkType130 = new TXAMKType130();
				dozerMapper.map(txamkData, txamkType130);

				copyStrategy(txamk, txamkType130);
			} else {
				txamkType130 = txamk;
			}

			sendTxAMK(txamkData, txamkType130, iontxheaderType.get());
		} catch (Exception e) {
			// Every failure, including the AliseException above, is wrapped unchecked so it can
			// pass through the forEach lambdas.
			throw new SendExceptionHolder(e);
		}
	}

	private void sendTxAMK(ITXAMKData txamkData, TXAMKType130 txamkType130, IONTXHEADERType iontxheaderType)
			throws Exception {
		// Order matters: header, then data fields, then the flags, which read the group id already
		// on the message, and only then the send.
		txamkType130.setTxbase(iontxheaderType);

		mapTxamkToTxamk130(txamkData, txamkType130);

		modifyAktLAktDLStatus(txamkType130);

		/* TXAMK an KVP senden */
		clientFactory.getWsClientKvpAlise().sendAndSaveAsyncTX(txamkType130);
	}

	/**
	 * übernimmt Produktstatus, AktL- und AktDL-Zeitpunkt.
	 * 
	 * @param source
	 * @param destination
	 */
	private void mapTxamkToTxamk130(ITXAMKData source, TXAMKType130 destination) {
		// These three values always come from txamkData, overwriting whatever the TXAMK carried
		// before.
		destination.setAmProduktStatus(source.getAmProduktStatus());
		destination.setAmAktLZeitpunkt(source.getAmAktLZeitpunkt());
		destination.setAmAktDLZeitpunkt(source.getAmAktDLZeitpunkt());
	}

	/**
	 * AmAktLStatus und AmAktDLStatus werden immer zusammen gesetzt: true, wenn es zur selben tgId eine aktive
	 * Produktzuordnung mit Berechtigungen gibt, sonst false.
	 * 
	 * @param txamkType130
	 */
	private void modifyAktLAktDLStatus(TXAMKType130 txamkType130) {
		// The group id must already be set on the message, or the lookup below fails with a
		// NullPointerException.
		TerminalGruppeIDType amTerminalGruppeID = txamkType130.getAmTerminalGruppeID();

		List<ITerminalgruppeProduktzuordnung> tgpzList = terminalgruppeProduktzuordnungRepository
				.findAllByTerminalgruppe_terminalGruppeId(
															new TerminalgruppeID(	amTerminalGruppeID.getTerminalGruppenNummer(),
																					amTerminalGruppeID.getPvID()));

		/* schon ein Eintrag Aktueller Programme für tgPz gefunden */
		if (tgpzList.stream().anyMatch(tgpz -> {
			// Example: one active assignment without authorizations and one inactive with
			// authorizations gives no match, so both flags become false.
			return !tgpz.getTerminalgruppeBerechtigungen().isEmpty() && tgpz.getTerminalgruppeStatus();
		})) {
			txamkType130.setAmAktLStatus(true);
			txamkType130.setAmAktDLStatus(true);
		} else {
			txamkType130.setAmAktLStatus(false);
			txamkType130.setAmAktDLStatus(false);
		}
	}

	/**
	 * anhand {@link IBerechtigterKVP#getTerminalGruppenType()}.
	 * 
	 * @param id
	 */
	protected Optional<java.util.function.BiConsumer<Collection<TXAMKType130>, IBerechtigterKVP>> getStrategy(
			IBerechtigterKVP id) throws SendExceptionHolder {
		// The type on the authorized KVP selects the strategy that builds its TXAMKs.
		TerminalGruppenType tgType = id.getTerminalGruppenType();

		// A missing type fails at once, unlike an unmapped type, which yields an empty Optional.
		if (tgType == null) {
			throw new SendExceptionHolder(new IllegalArgumentException("no TerminalGruppenType set"));
		}

		// Empty when the map holds no entry for the type; sendeTXAMKs then throws.
		return Optional.ofNullable(tgTypeStrategies.get(tgType));
	}
}
