/*
 * Looks up the single open order matching the criteria via AktionsauftragErmitteln and, if one
 * exists, soft-deletes it through the DAO within one transaction. The found order is returned in
 * either case.
 */
package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;
import de.lorberex.alise.exception.AliseUniqueResultException;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("AktionsauftragEntfernen")
public class AktionsauftragEntfernen implements IAktionsauftragEntfernen {

	@Autowired
	@Qualifier("AktionsauftragErmitteln")
	private IAktionsauftragErmitteln aktionsauftragErmitteln;

	@Autowired
	private AktionsauftragDao aktionsauftragDao;

	@Override
	@Transactional
	public Optional<IAktionsauftragData> aktionsauftragEntfernen(IAktionsauftragCriteria criteria)
			throws AliseUniqueResultException {
		Optional<IAktionsauftragData> aktionsauftrag = aktionsauftragErmitteln.ermitteln(criteria);
		// An empty result passes through unchanged; nothing is checked or deleted.
		if (aktionsauftrag.isPresent()) {
			// The type is read from the newest change-log entry; any order that is not an
			// unblocking is refused with an IllegalStateException before anything is marked
			// deleted.
			if (!AuftragsTypCODEType.VALUE_AKTIONSAUFTRAG_ENTSPERRUNG
					.equals(AktionsauftragDao.getAuftragstyp(aktionsauftrag.get()))) {
				throw new IllegalStateException("Aktionsauftrag ist keine Entsperrung");
			}
			aktionsauftragDao.entfernen(aktionsauftrag.get());
		}
		return aktionsauftrag;
	}
}
