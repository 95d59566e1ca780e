/*
 * Lookup entity keyed by the PVS code that maps each code to a VDV-KA code and a rejection reason
 * text; it has no setters.
 */
package de.lorberex.pvlight.dataaccess.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Zuordnung eines PV-Light-Fehlercodes (PVS-Code) zum VDV-KA-Ablehnungsgrund einer TXA.
 */
@Entity
public class TXAVerweise {

	@Id
	private Integer pvsCode;

	private int vdv_ka_code;

	private String ablehnungsGrund;

	public Integer getPvsCode() {
		return pvsCode;
	}

	public int getVdv_ka_code() {
		return vdv_ka_code;
	}

	public String getAblehnungsGrund() {
		return ablehnungsGrund;
	}
}
