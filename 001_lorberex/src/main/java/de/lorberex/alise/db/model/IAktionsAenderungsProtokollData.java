package de.lorberex.alise.db.model;

import de.lorberex.pvlight.schema.AuftragsTypCODEType;

/**
 * Eintrag im Änderungsprotokoll eines Aktionsauftrags.
 */
public interface IAktionsAenderungsProtokollData {

	AuftragsTypCODEType getAuftragstyp();
}
