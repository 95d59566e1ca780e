/*
 * Keeps terminal groups, their product assignments and the KVP authorizations on those assignments
 * up to date in the repositories, and tells the affected KVPs about each change. Most operations
 * first load and change the entity and then build a TXAMKData. Both of its timestamps are the next
 * provision time from bereitstellungService, and a configuration type code marks the kind of
 * change: 0 for status, 1 for type change, 2 for insert, 3 for delete, 4 for other changes. The
 * message goes to sendeTXAMKs either with an explicit KVP list or with terminal group ids, and the
 * communication service resolves the recipients from those ids. Group deletion, assignment
 * deletion and reading a product's assignments are delegated to the injected
 * ITerminalGruppenBestand bean.
 */
package de.lorberex.alise.terminalgruppe.service;

import de.lorberex.alise.aktionsliste.job.IKVPErmitteln;
import de.lorberex.alise.aktionslisten.service.IBereitstellungService;
import de.lorberex.alise.communication.IKVPCommunicationService;
import de.lorberex.alise.communication.model.BerechtigterKVP;
import de.lorberex.alise.communication.model.IBerechtigterKVP;
import de.lorberex.alise.communication.model.TXAMKData;
import de.lorberex.alise.communication.model.TXAMKTWrapper;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.ITgProduktzuordnungId;
import de.lorberex.alise.db.model.terminalgruppe.KVPType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.Terminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.repo.ITerminalgruppeBerechtigungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeProduktzuordnungRepository;
import de.lorberex.alise.db.repo.ITerminalgruppeRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.SendExceptionHolder;
import de.lorberex.alise.terminalgruppen.service.ITerminalGruppenBestand;
import de.lorberex.pvlight.dataaccess.dao.repository.IKAOrganisationRepository;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Registered under the bean name "wsTerminalgruppenBestand". It implements ITerminalgruppenBestand
 * and delegates some work to a separately injected ITerminalGruppenBestand (capital G), which is a
 * different type.
 */
@Service("wsTerminalgruppenBestand")
public class TerminalgruppenBestand implements ITerminalgruppenBestand {

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalgruppenBestand.class);

	@Autowired
	private IKVPCommunicationService kvpCommunicationService;

	@Autowired
	private IKVPErmitteln kvpErmitteln;

	@Autowired
	private IBereitstellungService bereitstellungService;

	/**
	 * Used for lookups and saves by assignment id. tgProduktzuordnungRepo below has the same
	 * repository type and serves the derived query and the insert of new assignments.
	 */
	@Autowired
	private ITerminalgruppeProduktzuordnungRepository tgPZRepo;

	/**
	 * Delegate that reads all assignments of a product and deletes groups and assignments.
	 */
	@Autowired
	private ITerminalGruppenBestand terminalGruppenBestand;

	@Autowired
	private ITerminalgruppeRepository terminalgruppeRepo;

	@Autowired
	private ITerminalgruppeProduktzuordnungRepository tgProduktzuordnungRepo;

	@Autowired
	private IKAOrganisationRepository kaOrganisationRepo;

	/**
	 * Used to save and reload authorizations. berechtigungRepo below has the same type and
	 * performs the delete.
	 */
	@Autowired
	private ITerminalgruppeBerechtigungRepository tgBerRepo;

	@Autowired
	private ITerminalgruppeBerechtigungRepository berechtigungRepo;

	/**
	 * Sends a single status message covering all listed groups. The recipients are resolved from
	 * the group ids instead of being passed as a KVP list.
	 */
	@Override
	public void statusChangeNotificationOfAllKVPs(Collection<ITerminalgruppe> notifyTgs, boolean status)
			throws AliseException {
		// An empty collection returns before the provision time is fetched, so no message is built
		// and nothing is sent.
		if (notifyTgs.isEmpty()) {
			return;
		}

		TXAMKData txamkData = createTXAMK4StatusChange(status);

		kvpCommunicationService.sendeTXAMKs(txamkData, Optional.empty(), notifyTgs.stream().map(tg -> {
			TerminalGruppeIDType id = new TerminalGruppeIDType();
			// intValue narrows the stored Long ids to int, so an id outside the int range wraps
			// around.
			id.setPvID(tg.getTerminalGruppeId().getPvId().intValue());
			id.setTerminalGruppenNummer(tg.getTerminalGruppeId().getTerminalgruppennummer().intValue());
			return id;
		}).collect(Collectors.toList()));
	}

	/**
	 * {@inheritDoc}
	 * {@link #aendernStatus(ITgProduktzuordnungId, boolean)} is used for the real change of the status while this method creates a {@link TXAMKData} object to notify the KVPs of the Terminalgruppe.
	 */
	@Override
	public ITerminalgruppeProduktzuordnung aendernStatusAndNotifySpecificBerKVPs(ITgProduktzuordnungId tgpId,
			boolean status) throws AliseException {

		// status change - save to database
		TerminalgruppeProduktzuordnung tgpz = this.aendernStatus(tgpId, status);

		// The status is saved before the message is built. This method has no @Transactional of
		// its own, so whether a failure from here on undoes the save depends on the caller's
		// transaction.
		TXAMKData txamkData = createTXAMK4StatusChange(status);

		// Recipients are all KVPs of the assignment's terminal group, found by the group id.
		kvpCommunicationService.sendeTXAMKs(txamkData, Optional.empty(), tgpz.getTerminalgruppe().getTerminalGruppeId());

		return tgpz;
	}

	/**
	 * Builds a status message with configuration type 0 and copies the same flag into both group
	 * status and product status. For example, status=false sets both to false, and both dates
	 * equal the next provision time.
	 */
	protected TXAMKData createTXAMK4StatusChange(boolean status) throws AliseException {
		// status change
		Calendar nextBereitstellung = bereitstellungService.getNextBereitstellungszeitpunkt();
		TXAMKData txamkData = new TXAMKData(nextBereitstellung, nextBereitstellung);
		txamkData.setAmKonfigurationTyp(0L); // always - for status change
		txamkData.setAmTerminalGruppeStatus(status);
		txamkData.setAmProduktStatus(status);
		return txamkData;
	}

	/**
	 * Same database step as above, but the message goes only to the caller-supplied KVPs and not
	 * to those resolved from the group.
	 */
	@Override
	public ITerminalgruppeProduktzuordnung aendernStatusAndNotifySpecificKVPs(ITgProduktzuordnungId tgpId,
			boolean status, Collection<IBerechtigterKVP> kvps) throws AliseException {

		// status change - save to database
		TerminalgruppeProduktzuordnung tgpz = this.aendernStatus(tgpId, status);

		TXAMKData txamkData = createTXAMK4StatusChange(status);

		kvpCommunicationService.sendeTXAMKs(txamkData, kvps);

		return tgpz;
	}

	@Override
	@Transactional
	public ITerminalgruppeBerechtigung addTerminalgruppeBerechtigung(ITerminalgruppeBerechtigung entityToCreate)
			throws AliseException {
		// Passes false, so the authorization is saved without any message.
		return addTGBerechtigung(entityToCreate, false);
	}

	@Override
	@Transactional
	public ITerminalgruppeBerechtigung addTerminalgruppeBerechtigungAndNotifySpecificKVP(
			ITerminalgruppeBerechtigung entityToCreate) throws AliseException {
		// save to db
		TerminalgruppeBerechtigung savedBer = addTGBerechtigung(entityToCreate, false);
		// Notify the KVP that the Berechtigung is created
		sendTXAMKTGBerInsertion(savedBer);
		// Returns the saved entity, which sendTXAMKTGBerInsertion has already used to build the
		// single recipient.
		return savedBer;
	}

	/**
	 * Swaps the references of the incoming entity for ones loaded by id: the assignment through
	 * tgPZRepo and the organisation through kaOrganisationRepo. The KVP type is copied unchanged.
	 * getInstance must yield a TerminalgruppeBerechtigung, or the cast fails.
	 */
	private TerminalgruppeBerechtigung addTGBerechtigung(ITerminalgruppeBerechtigung entityToCreate,
			boolean notifySpecificKVP) throws AliseException {
		TerminalgruppeProduktzuordnung tgpz = tgPZRepo
				.findOne(entityToCreate.getTerminalgruppeProduktzuordnung().getTgProduktzuordnungId());
		KAOrganisation org = kaOrganisationRepo.findOne(entityToCreate.getKvp().getId());
		KVPType typ = entityToCreate.getKvpTyp();

		TerminalgruppeBerechtigung instance = (TerminalgruppeBerechtigung) entityToCreate.getInstance();
		instance.setTerminalgruppeProduktzuordnung(tgpz);
		instance.setKvp(org);
		instance.setKvpTyp(typ);

		TerminalgruppeBerechtigung savedBer = tgBerRepo.save(instance);
		// Both callers in this class pass false and send the message themselves.
		if (notifySpecificKVP) {
			sendTXAMKTGBerInsertion(savedBer);
		}
		return savedBer;
	}

	@Override
	public void sendTXAMKTGBerInsertion(ITerminalgruppeBerechtigung savedBer) throws AliseException {
		try {
			// txamk creation
			Calendar nextBereitstellung = bereitstellungService.getNextBereitstellungszeitpunkt();
			TXAMKData txamkData = new TXAMKData(nextBereitstellung, nextBereitstellung);
			txamkData.setAmKonfigurationTyp(2L); // always - for insert
			txamkData.setAmTerminalGruppeTyp(savedBer.getTerminalgruppeProduktzuordnung().getTerminalgruppeTyp().getValue()); // general TG Info
			txamkData.setAmTerminalGruppeStatus(
					savedBer.getTerminalgruppeProduktzuordnung().getTerminalgruppeStatus()); // general TG Status
			txamkData.setAmProduktStatus(true); // general ProduktStatus

			BerechtigterKVP kvp = new BerechtigterKVP(savedBer);
			Collection<IBerechtigterKVP> kvps = new ArrayList<>();
			kvps.add(kvp);

			kvpCommunicationService.sendeTXAMKs(txamkData, kvps);
		} catch (AliseException e) {
			LOGGER.error(e.getMessage());
			throw new AliseException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Status changes only the flag in the DB
	 */
	@Override
	public TerminalgruppeProduktzuordnung aendernStatus(ITgProduktzuordnungId tgpId, boolean status) {
		// Reloads the assignment by its id, sets the flag and saves it. The method returns the
		// loaded object, not the value returned by save. No message is sent.
		TerminalgruppeProduktzuordnung tgpz = tgPZRepo
				.findOne(tgpId.getTgProduktzuordnungId());
		tgpz.setTerminalgruppeStatus(status);
		tgPZRepo.save(tgpz);
		return tgpz;
	}

	@Override
	public TerminalgruppeProduktzuordnung changeTypeAndNotifyAllKVPs(ITgProduktzuordnungId tgpId, TerminalGruppenType tgType) throws AliseException {
		// The type is saved first. The type-1 message is then sent to the KVPs of the assignment's
		// group.
		TerminalgruppeProduktzuordnung tgpz = changeTerminalGruppeType(tgpId, tgType);

		changeTerminalgruppeTypeAndNotifySpecificKVPs(tgType, tgpz.getTerminalgruppe().getTerminalGruppeId());

		return tgpz;
	}

	/**
	 * Only the new type value is set on the message; the status fields are left as TXAMKData's
	 * constructor sets them.
	 */
	private void changeTerminalgruppeTypeAndNotifySpecificKVPs(TerminalGruppenType tgType, TerminalgruppeID tgId)
			throws AliseException {
		try {
			Calendar nextBereitstellung = bereitstellungService.getNextBereitstellungszeitpunkt();
			TXAMKData txamkData = new TXAMKData(nextBereitstellung, nextBereitstellung);
			txamkData.setAmKonfigurationTyp(1L); // always - for Change
			txamkData.setAmTerminalGruppeTyp(tgType.getValue());
			kvpCommunicationService.sendeTXAMKs(txamkData, Optional.empty(), tgId);
		} catch (AliseException e) {
			LOGGER.error(e.getMessage());
			throw new AliseException(e.getMessage(), e);
		}
	}

	/**
	 * Mirrors aendernStatus: it loads by id, sets the type, saves and returns the loaded object.
	 */
	private TerminalgruppeProduktzuordnung changeTerminalGruppeType(ITgProduktzuordnungId tgpId, TerminalGruppenType tgType) {
		TerminalgruppeProduktzuordnung tgpz = tgPZRepo
				.findOne(tgpId.getTgProduktzuordnungId());
		tgpz.setTerminalgruppeTyp(tgType);
		tgPZRepo.save(tgpz);
		return tgpz;
	}

	private TerminalGruppeIDType getTerminalGruppeIDType(TerminalgruppeProduktzuordnung tgpz) {
		TerminalGruppeIDType tgID = new TerminalGruppeIDType();
		tgID.setTerminalGruppenNummer(tgpz.getTerminalgruppe().getTerminalGruppeId().getTerminalgruppennummer().intValue());
		tgID.setPvID(tgpz.getTerminalgruppe().getTerminalGruppeId().getPvId().intValue());
		return tgID;
	}

	@Override
	public void bereitstellungsZeitpunktChanged(String confValue) throws AliseException {
		// The provision time is computed from the given configuration value, so the message
		// already carries the new schedule.
		Calendar nextBereitstellung = bereitstellungService.getNextBereitstellungszeitpunkt(confValue);

		// Every authorized KVP is notified, not only those of one group.
		Collection<IBerechtigterKVP> kvps = kvpErmitteln.alleBerechtigtenKVPs();

		TXAMKData txamkData = new TXAMKData(nextBereitstellung, nextBereitstellung);
		// No configuration type is set here, unlike the other messages in this class; only the
		// product status is marked true.
		txamkData.setAmProduktStatus(true);

		kvpCommunicationService.sendeTXAMKs(txamkData, kvps);

	}

	/**
	 * Aligns each assignment of the product with the active list. A group is matched by getId
	 * equality. A group in the list whose status is false becomes true, and a group not in the
	 * list whose status is true becomes false. For example, with active {A} and assignments
	 * A=false, B=true, C=false: A goes to the true list, B goes to the false list, and C stays
	 * unchanged. No save call is made here; the flags are set on the objects returned by the
	 * delegate.
	 */
	@Override
	@Transactional
	public void changeStatus(Produktdaten product, Collection<ITerminalgruppe> tgStatusActiveList,
			Collection<ITerminalgruppe> tgStatusInActiveList) throws AliseException {
		// set the state of the Produktzuordnungen according to the active list
		Collection<? extends ITerminalgruppeProduktzuordnung> tgpzs = terminalGruppenBestand
				.getAllTerminalGruppenProduktzuordnungen(product);

		Collection<ITerminalgruppe> notifyTgsTrue = new ArrayList<>();
		Collection<ITerminalgruppe> notifyTgsFalse = new ArrayList<>();

		tgpzs.forEach(tgpz -> {
			// The active list is scanned once for each assignment. Groups in the list that have no
			// assignment for this product are ignored.
			if (tgStatusActiveList.stream()
					.anyMatch(tg -> tgpz.getTerminalgruppe().getId().equals(tg.getId()))) {
				// the TG should be active
				if (BooleanUtils.isFalse(tgpz.getTerminalgruppeStatus())) {
					// and is not active up to now
					tgpz.setTerminalgruppeStatus(true);
					notifyTgsTrue.add(tgpz.getTerminalgruppe());
				}
			} else if (BooleanUtils.isTrue(tgpz.getTerminalgruppeStatus())) {
				// the TG should be inactive
				// and is active
				tgpz.setTerminalgruppeStatus(false);
				notifyTgsFalse.add(tgpz.getTerminalgruppe());
			}
		});

		// notify the KVPs
		statusChangeNotificationOfAllKVPs(notifyTgsTrue, true);
		// notify the KVPs
		statusChangeNotificationOfAllKVPs(notifyTgsFalse, false);
	}

	@Override
	@Transactional
	public TerminalgruppeBerechtigung deleteTerminalgruppeBerechtigung(TerminalgruppeBerechtigung berechtigung)
			throws AliseException {

		// Deletion is allowed only while the assignment is inactive. Its status must be non-null,
		// because it is unboxed for the comparison.
		TerminalgruppeProduktzuordnung tgpz = tgPZRepo
				.findOne(berechtigung.getTerminalgruppeProduktzuordnung().getTgProduktzuordnungId());
		if (tgpz.getTerminalgruppeStatus() == false) {
			// The authorization is reloaded by id and removed from the assignment's set. The
			// removal relies on the entity's equals, so the relation no longer holds the object
			// that is about to be deleted.
			TerminalgruppeBerechtigung berObj = tgBerRepo
					.findOne(berechtigung.getTgBerechtigungId());
			Set<ITerminalgruppeBerechtigung> berList = tgpz.getTerminalgruppeBerechtigungen();
			berList.remove(berObj);
			tgpz.setTerminalgruppeBerechtigungen(berList);
			// From here on the reloaded entity replaces the argument, so the delete, the message
			// and the return value all use it.
			berechtigung = berObj;
		} else {
			throw new AliseException("Cannot delete Berechtigung if Terminalgruppe is active");
		}

		berechtigungRepo.delete(berechtigung);

		// sends TX_AMK to notify only the own KVP
		sendTXAMKTGBerDeletion(berechtigung);

		return berechtigung;
	}

	/**
	 * Delete message with type 3 and product status false. When it is called from
	 * deleteTerminalgruppeBerechtigung, the group status it reads is false, because deletion is
	 * only reached for inactive assignments.
	 */
	protected void sendTXAMKTGBerDeletion(TerminalgruppeBerechtigung berechtigung) throws AliseException {
		try {
			// txamk creation
			Calendar nextBereitstellung = bereitstellungService.getNextBereitstellungszeitpunkt();
			TXAMKData txamkData = new TXAMKData(nextBereitstellung, nextBereitstellung);
			txamkData.setAmKonfigurationTyp(3L); // always - for delete
			txamkData.setAmTerminalGruppeStatus(
					berechtigung.getTerminalgruppeProduktzuordnung().getTerminalgruppeStatus()); // general TG Status
			txamkData.setAmProduktStatus(false); // general ProduktStatus

			BerechtigterKVP kvp = new BerechtigterKVP(berechtigung);
			Collection<IBerechtigterKVP> kvps = new ArrayList<>();
			kvps.add(kvp);

			kvpCommunicationService.sendeTXAMKs(txamkData, kvps);
		} catch (AliseException e) {
			LOGGER.error(e.getMessage());
			throw new AliseException(e.getMessage(), e);
		}
	}

	/**
	 * The checks run in this order: the group must exist (12001), the caller must hold BKVP
	 * authorization (12021), an assignment for the group and product must exist (12001), and the
	 * requested status must differ from the current one. Only then is the status changed. No
	 * message is sent by this method.
	 */
	@Override
	@Transactional
	public ITerminalgruppeProduktzuordnung deActivateTerminalgruppenStatus(@NotNull TXAMKTWrapper txamk)
			throws AliseException {
		checkTerminalgruppeVorhanden(txamk);

		try {
			kvpErmitteln.checkBerechtigung(txamk.getTerminalGruppeIDType(), Optional.of(KVPType.BKVP));
		} catch (Exception e) {
			// Any exception from the authorization check, including runtime ones, is turned into
			// code 12021.
			throw new AliseException(12021L, e.getMessage(), e);
		}

		TerminalgruppeID terminalGruppeId = txamk.getiTerminalgruppe().getTerminalGruppeId();
		EFMProduktIDType prodProduktID = txamk.getProdProduktID();

		Optional<TerminalgruppeProduktzuordnung> tgProduktZuordnungOptional = //
				tgProduktzuordnungRepo.findOneByTerminalgruppe_terminalGruppeIdAndProdukt_produktId(//
						terminalGruppeId, prodProduktID//
				);
		// The group id text is the message for every error code raised below.
		String message = terminalGruppeId.toString();
		if (tgProduktZuordnungOptional.isPresent()) {
			TerminalgruppeProduktzuordnung tgpz = tgProduktZuordnungOptional.get();
			// The stored status is unboxed and must be non-null. For example, stored true and
			// requested true raises 12003, while stored false and requested false raises 12022.
			if (tgpz.getTerminalgruppeStatus().booleanValue() == txamk.getTerminalgruppeStatus()) {
				// status is already the requested one
				if (txamk.getTerminalgruppeStatus()) {
					throw new AliseException(12003L, message);
				} else {
					throw new AliseException(12022L, message);
				}
			}
			// The assignment itself is passed as the ITgProduktzuordnungId, so aendernStatus
			// reloads it by its own id.
			return this.aendernStatus(tgpz, txamk.getTerminalgruppeStatus());
		} else {
			throw new AliseException(12001L, message);
		}

	}

	/**
	 * Looks the group up by its business id and raises 12001 with that id as text when none is
	 * found.
	 */
	private void checkTerminalgruppeVorhanden(TXAMKTWrapper txamk) throws AliseException {
		Terminalgruppe terminalGruppe = terminalgruppeRepo
				.findOneByTerminalGruppeId(txamk.getiTerminalgruppe().getTerminalGruppeId());
		if (terminalGruppe == null) {
			String message = txamk.getiTerminalgruppe().getTerminalGruppeId().toString();
			throw new AliseException(12001L, message);
		}
	}

	@Override
	@Transactional
	public void deleteTerminalgruppe(ITerminalgruppe terminalgruppe) throws AliseException {
		// The managed entity is loaded by business id and the lookup result is handed to the
		// delegate without a check.
		Terminalgruppe tg = terminalgruppeRepo.findOneByTerminalGruppeId(terminalgruppe.getTerminalGruppeId());

		terminalGruppenBestand.deleteTerminalgruppe(tg);
	}

	/**
	 * forEach cannot throw the checked AliseException, so each failure is wrapped in
	 * SendExceptionHolder and unwrapped after the loop. The first failure stops the remaining
	 * deletions. The call through this bypasses the Spring proxy, so only this method's
	 * transaction applies.
	 */
	@Override
	@Transactional
	public void deleteTerminalgruppen(Collection<ITerminalgruppe> terminalgruppen) throws AliseException {
		try {
			terminalgruppen.forEach(tg -> {
				try {
					this.deleteTerminalgruppe(tg);
				} catch (AliseException e1) {
					// wrap, as a lambda may not throw AliseExceptions
					throw new SendExceptionHolder(e1);
				}
			});
		} catch (SendExceptionHolder e) {
			// now throw the real Exceptions
			throw (AliseException) e.getException();
		}
	}

	@Override
	@Transactional
	public void insertTerminalgruppe(ITerminalgruppe terminalgruppe) throws AliseException {
		// The instance is saved as given and no KVP is notified.
		Terminalgruppe tg = (Terminalgruppe) terminalgruppe.getInstance();
		terminalgruppeRepo.save(tg);
	}

	@Override
	@Transactional
	public void updateTerminalgruppe(ITerminalgruppe newRow, boolean isImport) throws AliseException {

		Terminalgruppe tg;
		// An import looks the group up by its business id. Otherwise it is loaded by technical id
		// and its group number is copied into the loaded entity's id object. That number change
		// alone does not count as a change below.
		if (isImport) {
			tg = terminalgruppeRepo.findOneByTerminalGruppeId(newRow.getTerminalGruppeId());
		} else {
			tg = terminalgruppeRepo.findOne(newRow.getId());
			tg.getTerminalGruppeId().setTerminalgruppennummer(newRow.getTerminalGruppeId().getTerminalgruppennummer());
		}

		// Bezeichnung and Zusatzinfo are compared with null-safe StringUtils.equals. Only a real
		// difference sets the flag, so an unchanged row sends nothing.
		boolean changed = false;
		if (!StringUtils.equals(tg.getBezeichnung(), newRow.getBezeichnung())) {
			tg.setBezeichnung(newRow.getBezeichnung());
			changed = true;
		}
		if (!StringUtils.equals(tg.getZusatzinfo(), newRow.getZusatzinfo())) {
			tg.setZusatzinfo(newRow.getZusatzinfo());
			changed = true;
		}
		if (changed) {
			sendTXAMK(tg);
		}
	}

	/**
	 * Sends one change message to every KVP authorized on any assignment of the group.
	 */
	private void sendTXAMK(ITerminalgruppe terminalgruppe) throws AliseException {
		TXAMKData txamkData = createTXAMK4Change();

		Collection<IBerechtigterKVP> berKVPs = determineAllBerechtigterKVPs(terminalgruppe);

		kvpCommunicationService.sendeTXAMKs(txamkData, berKVPs);
	}

	/**
	 * Change message with type 4 and product status true.
	 */
	private TXAMKData createTXAMK4Change() throws AliseException {
		Calendar nextBereitstellung = bereitstellungService.getNextBereitstellungszeitpunkt();
		TXAMKData txamkData = new TXAMKData(nextBereitstellung, nextBereitstellung);
		txamkData.setAmKonfigurationTyp(4L); // always - for Change
		txamkData.setAmProduktStatus(true);
		return txamkData;
	}

	/**
	 * Adds one entry per authorization across all assignments, with no deduplication. For example,
	 * two assignments with 2 and 1 authorizations give 3 entries, even if the same KVP appears
	 * twice.
	 */
	private Collection<IBerechtigterKVP> determineAllBerechtigterKVPs(ITerminalgruppe terminalgruppe) {
		Collection<IBerechtigterKVP> berKVPs = new ArrayList<>();

		terminalgruppe.getTerminalgruppeProduktzuordnungen().forEach(tgpz -> tgpz.getTerminalgruppeBerechtigungen()
				.forEach(tgber -> berKVPs.add(new BerechtigterKVP(tgber))));
		return berKVPs;
	}

	@Override
	@Transactional
	public void updateTerminalgruppeBerechtigung(Long tgBerechtigungId, ITerminalgruppeBerechtigung newRow)
			throws AliseException {
	}

	@Override
	@Transactional
	public void insertTerminalgruppeBerechtigung(ITerminalgruppeBerechtigung tgb) throws AliseException {
		// Unlike addTerminalgruppeBerechtigung, this path also sends the insert message to the
		// authorized KVP.
		addTerminalgruppeBerechtigungAndNotifySpecificKVP(tgb);
	}

	@Override
	@Transactional
	public void deleteTerminalgruppeProduktzuordnung(ITerminalgruppeProduktzuordnung tgpz) throws AliseException {
		terminalGruppenBestand.deleteTerminalgruppenProduktzuordnung(tgpz);
	}

	@Override
	@Transactional
	public void insertTerminalgruppeProduktzuordnung(ITerminalgruppeProduktzuordnung tgpz) throws AliseException {
		// Whatever status the incoming assignment carries is overwritten with inactive before the
		// save, and no message is sent.
		TerminalgruppeProduktzuordnung tgpz1 = (TerminalgruppeProduktzuordnung) tgpz.getInstance();
		// only the 'inactive' state is possible for a new Produktzuordnung
		tgpz1.setTerminalgruppeStatus(false);
		tgProduktzuordnungRepo.save(tgpz1);
	}
}
