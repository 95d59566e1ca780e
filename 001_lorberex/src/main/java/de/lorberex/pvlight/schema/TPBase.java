package de.lorberex.pvlight.schema;

import javax.xml.bind.annotation.XmlTransient;

import vdv.ka.ion._2.TXBASEType;

/**
 * Basisklasse der VDV-KA Transaktionsobjekte: haelt die Verwaltungsdaten von PV Light,
 * die nicht uebertragen werden.
 */
@XmlTransient
public abstract class TPBase implements ITPBase {

	private static final long serialVersionUID = 1L;

	/** Medienart 1: Nutzermedium; die STATBER-Transaktionen setzen 2 */
	@XmlTransient
	private int medienArt = 1;
	@XmlTransient
	private String transactionName;
	@XmlTransient
	private String factoryCreationMethodName;
	@XmlTransient
	private Long id_itp;
	@XmlTransient
	private String afName;

	/**
	 * Transaktionen, die selbst ein TXBASEType sind, liefern sich selbst;
	 * die anderen liefern ihren enthaltenen TXBASEType.
	 */
	@Override
	public TXBASEType ermitteleBaseType() {
		return this instanceof TXBASEType ? (TXBASEType) this : null;
	}

	@Override
	public int getMedienArt() {
		return medienArt;
	}

	public void setMedienArt(int medienArt) {
		this.medienArt = medienArt;
	}

	@Override
	public String getTransactionName() {
		return transactionName;
	}

	@Override
	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	public String getFactoryCreationMethodName() {
		return factoryCreationMethodName;
	}

	@Override
	public void setFactoryCreationMethodName(String factoryCreationMethodName) {
		this.factoryCreationMethodName = factoryCreationMethodName;
	}

	public Long getId_itp() {
		return id_itp;
	}

	@Override
	public void setId_itp(Long id_itp) {
		this.id_itp = id_itp;
	}

	@Override
	public String getAfName() {
		return afName;
	}

	public void setAfName(String afName) {
		this.afName = afName;
	}
}
