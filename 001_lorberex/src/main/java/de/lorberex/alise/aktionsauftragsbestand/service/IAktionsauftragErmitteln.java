package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;
import de.lorberex.alise.exception.AliseUniqueResultException;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;

import java.util.List;
import java.util.Optional;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Sucht Aktionsaufträge im Aktionsauftragsbestand.
 */
public interface IAktionsauftragErmitteln {

	/** Der nicht gelöschte Auftrag zu Berechtigung und Synchronnummer; mehr als einer ist ein Fehler. */
	Optional<IAktionsauftragData> ermitteln(IAktionsauftragCriteria criteria) throws AliseUniqueResultException;

	/** Der jüngste Auftrag zu Berechtigung und Synchronnummer, mit mitGeloeschten auch ein gelöschter. */
	Optional<IAktionsauftragData> ermitteln(IAktionsauftragCriteria criteria, boolean mitGeloeschten);

	/** Die nicht gelöschten Aufträge zur Berechtigung mit einem der Auftragstypen. */
	List<IAktionsauftragData> ermittelnAktionsauftragListe(BerechtigungIDType berechtigungID,
			AuftragsTypCODEType[] auftragsTypen);
}
