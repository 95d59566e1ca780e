/*
 * Factory contract that builds a use case for a TXAAUFBER transaction.
 */
package de.lorberex.alise.ws.anwendungsfaelle;

import de.lorberex.pvlight.share.Anwendungsfall;

import vdv.ka.alise._2.TXAAUFBERType;

public interface IAfFactory {

	Anwendungsfall<?> createAktionsauftragBerechtigungAusgabe(TXAAUFBERType t);
}
