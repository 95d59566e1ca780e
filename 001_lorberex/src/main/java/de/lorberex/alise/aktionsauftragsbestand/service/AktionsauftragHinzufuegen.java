/*
 * Builds a new Aktionsauftrag by copying each field of the supplied data, then hands it with the
 * data's type to the DAO. The DAO records the type, adds the first change-log entry and persists
 * the order in its own transaction.
 */
package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("AktionsauftragHinzufuegen")
public class AktionsauftragHinzufuegen implements IAktionsauftragHinzufuegen {

	private static final Logger LOGGER = LoggerFactory.getLogger(AktionsauftragHinzufuegen.class);

	@Autowired
	private AktionsauftragDao aktionsauftragDao;

	@Override
	public void aktionsauftragHinzufuegen(IAktionsauftragHinzufuegenData data) {
		Aktionsauftrag aktionsauftrag = new Aktionsauftrag();
		aktionsauftrag.setAmaenderungsreferenzKvpid(data.getAmaenderungsreferenzKvpid());
		aktionsauftrag.setAmaenderungsreferenzBerechtigungnummer(data.getAmaenderungsreferenzBerechtigungnummer());
		aktionsauftrag.setAmaktiongueltigkeitsbis(data.getAmaktiongueltigkeitsbis());
		aktionsauftrag.setBkvpOrgId(data.getBkvpOrgId());
		aktionsauftrag.setBkvpOrgRole(data.getBkvpOrgRole());
		// The message-level group ID becomes the entity's TerminalgruppeID; a null group ID throws
		// here, before anything is stored.
		aktionsauftrag.setTerminalGruppeId(new TerminalgruppeID(data.getTerminalGruppeId().getTerminalGruppenNummer(),
				data.getTerminalGruppeId().getPvID()));
		aktionsauftrag.setTerminalID(data.getTerminalID());
		aktionsauftrag.setProduktId(data.getProduktId());
		aktionsauftrag.setBerechtigter(data.getBerechtigter());
		aktionsauftrag.setMonitoring(data.getMonitoring());
		aktionsauftrag.setBerSynchronNummer(data.getBerSynchronNummer());

		// The change-log entry added on persist has no list number yet, so the order counts as
		// changed in the next list run for its terminal group.
		aktionsauftragDao.persist(aktionsauftrag, data.getAuftragstyp());
		LOGGER.debug("Aktionsauftrag {} (id={}) aufgenommen", data.getAuftragstyp(), aktionsauftrag.getId());
	}
}
