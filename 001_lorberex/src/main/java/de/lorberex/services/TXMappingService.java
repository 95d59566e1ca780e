package de.lorberex.services;

import de.lorberex.pvlight.dataaccess.model.TXMapping;

public interface TXMappingService {

	/**
	 * Finds the {@link TXMapping} by it's SysCom in the TXMapping Table and it's
	 * Rolle.
	 * 
	 * @param syscom
	 *            The TX-Syscom (in the form 'TXnnn') as string. nnn is the SysCom
	 *            used by field IMPP.
	 * @param rolle
	 *            The KA-Rolle must be passed that is not set in the TX.
	 * 
	 * @return The {@link TXMapping}
	 */
	public TXMapping findTxByNameRolle(String syscom, Integer rolle);

	public enum TXAusloeser {
		kvp, kvp_stat, ah, kose, dl
	}

}
