package de.lorberex.alise.communication.model;

import java.util.Calendar;

/**
 * Versanddaten eines TXAMK, die für alle Empfänger gleich sind; die Eigenschaften heißen wie in TXAMKType130 (Dozer).
 */
public interface ITXAMKData {

	Boolean getAmProduktStatus();

	Calendar getAmAktLZeitpunkt();

	Calendar getAmAktDLZeitpunkt();
}
