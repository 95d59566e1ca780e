/*
 * Three kinds of action order: issue, unblocking and withdrawal.
 */
package de.lorberex.pvlight.schema;

/**
 * Typ eines ALISE-Aktionsauftrags.
 */
public enum AuftragsTypCODEType {

	VALUE_AKTIONSAUFTRAG_AUSGABE,
	VALUE_AKTIONSAUFTRAG_ENTSPERRUNG,
	VALUE_AKTIONSAUFTRAG_RUECKNAHME
}
