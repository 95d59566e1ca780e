package de.lorberex.pvlight.share;

/**
 * Pruefungsstatus/-level des Monitorings; gespeichert wird der ordinal()-Wert,
 * die Reihenfolge darf sich daher nicht aendern (1 = in Pruefung, 3 = abgeschlossen).
 */
public enum PruefungsStatusMonitoring {
	/** Transaktion angenommen, noch keine Aktion ausgefuehrt */
	TXAngenommen,
	/** Aktionen des Anwendungsfalls laufen */
	InPruefung,
	/** Pruefungen bestanden, Transaktion im Monitoring */
	Monitoring,
	/** Verarbeitung abgeschlossen */
	Abgeschlossen
}
