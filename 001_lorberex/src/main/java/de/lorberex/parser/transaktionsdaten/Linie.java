/*
 * Immutable pair of two organisation IDs, one for DL and one for PV, fixed at construction.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

/**
 * Linie des TLV-EFS-Tarifbereichs: Organisationen von DL und PV.
 */
public class Linie implements Serializable {

	private final int orgIdDl;
	private final int orgIdPv;

	public Linie(int orgIdDl, int orgIdPv) {
		this.orgIdDl = orgIdDl;
		this.orgIdPv = orgIdPv;
	}

	public int getOrgIdDl() {
		return orgIdDl;
	}

	public int getOrgIdPv() {
		return orgIdPv;
	}
}
