package de.lorberex.alise.aktionsauftragsbestand.service;

import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;

/**
 * Nimmt neue Aktionsaufträge in den Aktionsauftragsbestand auf.
 */
public interface IAktionsauftragHinzufuegen {

	void aktionsauftragHinzufuegen(IAktionsauftragHinzufuegenData data);
}
