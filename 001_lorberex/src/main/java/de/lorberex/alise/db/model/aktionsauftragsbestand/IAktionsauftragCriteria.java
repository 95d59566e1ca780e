package de.lorberex.alise.db.model.aktionsauftragsbestand;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Suchkriterien für Aktionsaufträge im Aktionsauftragsbestand: Berechtigung und Synchronnummer.
 */
public interface IAktionsauftragCriteria {

	BerechtigungIDType getBerechtigungID();

	Long getBerSynchronNummer();
}
