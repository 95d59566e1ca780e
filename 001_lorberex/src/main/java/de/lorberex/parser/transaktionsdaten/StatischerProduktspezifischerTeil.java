package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

/**
 * Geparster berechtigungTarifbereich (statischer produktspezifischer Teil einer Berechtigung).
 */
public abstract class StatischerProduktspezifischerTeil implements Serializable {
}
