/*
 * Stored by constant name in the SperrlisteNM entities, so renaming a constant breaks existing
 * rows.
 */
package de.lorberex.pvlight.dataaccess.model.sperrwesen;

/**
 * Art einer Nutzermedien-Sperrliste.
 */
public enum NutzermedienListentyp {
	Gesamtsperrliste, Differenzliste
}
