package de.lorberex.pvlight.dataaccess.model.register;

import java.util.Calendar;
import java.util.List;

/**
 * Gemeinsame Sicht auf symmetrische ({@link Mkpv}) und asymmetrische ({@link AsymKey}) Schlüssel im Sperrwesen.
 */
public interface IKey {

	/** Sucht die Sperranforderung bzw. den Sperrauftrag mit der Transaktionssequenznummer; null, wenn keine vorliegt. */
	KeyAnforderungUndAuftrag findByTransSequenzNummer(long transSequenzNummer);

	List<? extends KeyAnforderungUndAuftrag> getKeyAnforderungUndAuftragList();

	Calendar getAkzeptanzende();

	Long getOrganisationsID();

	Integer getRolle();

	Integer getSperrgrund();

	void setSperrstatus(int sperrstatus);
}
