package de.lorberex.jaws.service;

/**
 * Schluessel eines Systemparameters (Tabelle ConfigurationParameter); toString() liefert
 * den Namen, unter dem ConfigparamCache den Wert fuehrt.
 */
public interface ConfigParameter {
}
