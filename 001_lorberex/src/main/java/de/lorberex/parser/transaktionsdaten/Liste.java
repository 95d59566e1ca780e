/*
 * Immutable area list of the TLV-EFS tariff area: a type definition, an organisation ID and the
 * raw bytes of the area IDs.
 */
package de.lorberex.parser.transaktionsdaten;

import java.io.Serializable;

/**
 * Flaechenliste des TLV-EFS-Tarifbereichs.
 */
public class Liste implements Serializable {

	private final int typDefinition;
	private final int organisationsId;
	/**
	 * Kept by reference and returned as the same array object, so the caller hands the array over
	 * and must not change it afterwards.
	 */
	private final byte[] listeFlaechenIds;

	public Liste(int typDefinition, int organisationsId, byte[] listeFlaechenIds) {
		this.typDefinition = typDefinition;
		this.organisationsId = organisationsId;
		this.listeFlaechenIds = listeFlaechenIds;
	}

	public int getTypDefinition() {
		return typDefinition;
	}

	public int getOrganisationsId() {
		return organisationsId;
	}

	/** Folge von 3-Byte-IDs: Raumnummer, dann bei Waben VonTP, NachTP, UeberTP1..n */
	public byte[] getListeFlaechenIds() {
		return listeFlaechenIds;
	}
}
