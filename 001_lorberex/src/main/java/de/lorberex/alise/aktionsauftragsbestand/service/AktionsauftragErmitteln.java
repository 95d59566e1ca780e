/*
 * Turns criteria into DAO queries by permission ID and sync number and wraps the results as
 * IAktionsauftragData. The strict lookup allows at most one open order, the lenient one takes the
 * first hit, and a third method lists open orders by type.
 */
package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.aktionsauftragsbestand.dao.AktionsauftragDao;
import de.lorberex.alise.db.model.Aktionsauftrag;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;
import de.lorberex.alise.exception.AliseUniqueResultException;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.BerechtigungIDType;

@Service("AktionsauftragErmitteln")
public class AktionsauftragErmitteln implements IAktionsauftragErmitteln {

	@Autowired
	private AktionsauftragDao aktionsauftragDao;

	@Override
	public Optional<IAktionsauftragData> ermitteln(IAktionsauftragCriteria criteria) throws AliseUniqueResultException {
		List<Aktionsauftrag> aktionsauftraege = find(criteria, false);
		// Two or more open orders for the same permission and sync number are an error here; zero
		// matches yield an empty Optional.
		if (aktionsauftraege.size() > 1) {
			throw new AliseUniqueResultException(aktionsauftraege.size() + " Aktionsaufträge zur Berechtigung "
					+ criteria.getBerechtigungID().getAsHex() + ", berSynchronNummer = " + criteria.getBerSynchronNummer());
		}
		return aktionsauftraege.stream().<IAktionsauftragData> map(a -> a).findFirst();
	}

	@Override
	public Optional<IAktionsauftragData> ermitteln(IAktionsauftragCriteria criteria, boolean mitGeloeschten) {
		// No uniqueness check: the DAO sorts by id in descending order, so with deleted orders
		// included the match with the highest id wins.
		return find(criteria, mitGeloeschten).stream().<IAktionsauftragData> map(a -> a).findFirst();
	}

	@Override
	public List<IAktionsauftragData> ermittelnAktionsauftragListe(BerechtigungIDType berechtigungID,
			AuftragsTypCODEType[] auftragsTypen) {
		return new ArrayList<>(aktionsauftragDao.findByBerechtigungAndTyp(berechtigungID, auftragsTypen));
	}

	private List<Aktionsauftrag> find(IAktionsauftragCriteria criteria, boolean mitGeloeschten) {
		// intValue throws if the criteria carry no sync number and truncates values outside the
		// int range.
		return aktionsauftragDao.findByBerechtigung(criteria.getBerechtigungID(),
				criteria.getBerSynchronNummer().intValue(), mitGeloeschten);
	}
}
