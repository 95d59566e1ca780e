/*
 * Reuses every TXABER key check for TXAMBER transactions by overriding only getTxType.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion(value = "TxAMberPruefungen")
public class TxAMberPruefungen extends TxAberPruefungen {

	@Override
	protected TxTyp getTxType() {
		return TxTyp.TXAMBER;
	}
}
