package de.lorberex.pvlight.schema;

import java.io.Serializable;

import vdv.ka.ion._2.TXBASEType;

/**
 * Gemeinsame Sicht auf alle VDV-KA Transaktionsobjekte (TX-Typen).
 */
public interface ITPBase extends Serializable {

	/** der TXBASEType der Transaktion: die Transaktion selbst oder der enthaltene Kopf */
	TXBASEType ermitteleBaseType();

	int getMedienArt();

	String getTransactionName();

	void setTransactionName(String transactionName);

	void setFactoryCreationMethodName(String factoryCreationMethodName);

	void setId_itp(Long id_itp);

	String getAfName();
}
