package de.lorberex.alise.db.model;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.List;

/**
 * Aktionsauftrag im Aktionsauftragsbestand.
 */
public interface IAktionsauftragData {

	/** Änderungsprotokoll, der jüngste Eintrag zuerst. */
	List<? extends IAktionsAenderungsProtokollData> getAktionsAenderungsProtokolls();

	/** Monitoring der Transaktion, mit der der Auftrag angelegt wurde. */
	Monitoring getMonitoring();

	long getBkvpOrgId();

	long getBkvpOrgRole();

	boolean isDeleted();
}
