/*
 * Contract for an entry in the entitlement register: it reads and writes the identifiers, validity
 * dates, payment and billing codes and binary data, and it only reads the withdrawal date, the
 * blocking status and the status history.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import de.lorberex.pvlight.dataaccess.model.BerHilfsID;

import java.util.Calendar;
import java.util.List;

import vdv.ka.ion._2.BerechtigungIDType;

/**
 * Eintrag im Berechtigungsregister.
 */
public interface IBerechtigungRegistriert {

	BerechtigungIDType getBerechtigungID();

	void setBerechtigungID(BerechtigungIDType berechtigungID);

	BerHilfsID getBerHilfsID();

	void setBerHilfsID(BerHilfsID berHilfsID);

	long getProduktNummer();

	void setProduktNummer(long produktNummer);

	Calendar getGueltigkeitsBeginn();

	void setGueltigkeitsBeginn(Calendar gueltigkeitsBeginn);

	Calendar getGueltigkeitsEnde();

	void setGueltigkeitsEnde(Calendar gueltigkeitsEnde);

	/**
	 * Read-only here; only the implementing class has a setter for it.
	 */
	Calendar getRuecknahme();

	int getSperrStatusTypeCode();

	int getBerBezahlArt();

	void setBerBezahlArt(int berBezahlArt);

	void setBerBezahlMittel(Long berBezahlMittel);

	int getProdAbrechnungsverfahren();

	void setProdAbrechnungsverfahren(int prodAbrechnungsverfahren);

	void setBerechtigungTarifbereich(byte[] berechtigungTarifbereich);

	void setBerAbleitungsdaten(byte[] berAbleitungsdaten);

	/**
	 * In BerechtigungRegistriert this can be null until a list has been set.
	 */
	List<Statusaenderung> getStatusaenderungs();
}
