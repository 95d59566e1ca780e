/*
 * Gives access to an incoming order's identification, validity end and header, and to the KVP
 * organisation ID and role, and creates new order records.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;

import java.util.Calendar;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.ion._2.IONTXHEADERType;

public interface ITXAUFBERDecorator {

	TXIDENTAMType getTxIdentam();

	Calendar getAmAktionGueltigBis();

	IONTXHEADERType getTxbase();

	IAktionsauftragHinzufuegenData createNewAktionsauftrag();

	int getbKvpOrgId();

	int getbKvpOrgRole();
}
