package de.lorberex.alise.db.model.aktionsliste;

/**
 * Ergebnis der Bereitstellung der Aktionslisten zu einer Listennummer.
 */
public enum Aktionslistenbereitstellungsstatus {
	BEREITGESTELLT, FAILED
}
