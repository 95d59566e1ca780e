/*
 * Validates the PV MAC key of a TXABER transaction, or of the type a subclass returns from
 * getTxType, and ignores other transactions. Checks stop at the first failure, in this order: MAC
 * element present (172), key number accepted by SymSchluesselNummerGleich40 (292), version in 0 to
 * 255 (294), and holder ID equal to the configured sys_pv_org_id (293).
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXABERType;

@Aktion(value = "TxAberPruefungen")
public class TxAberPruefungen extends Action {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	private ConfigparamCache afMemCache;

	public void execute() throws PVLightException, Exception {
        if(getMonitoring().isTxVonTyp(getTxType())) {
    		// Casts to TXABERType even for subclass types, so their transactions must also parse
    		// into TXABERType.
    		TXABERType tx = (TXABERType)getMonitoring().getTxBase();
        	if(tx.getBerNmTransaktionMAC() == null) {
    			throw new PruefungException(monitoring, 172, 922L, null);
        	} else {
        		long berMACPVSchluesselnummer =  tx.getBerNmTransaktionMAC().getBerMACPVSchluesselID().getSchluesselNummer();
        		log.debug("berMACPVSchluesselnummer: " + berMACPVSchluesselnummer);
            	if(!SymSchluesselNummerGleich40.isSchluesselNummerGleich0x40(berMACPVSchluesselnummer))
        			throw new PruefungException(monitoring, 292, 292L, "Schlüsselnummer = " + berMACPVSchluesselnummer);
        		long berMACPVSchluesselversion =  tx.getBerNmTransaktionMAC().getBerMACPVSchluesselID().getSchluesselVersion();
        		log.debug("berMACPVSchluesselversion: " + berMACPVSchluesselversion);
        		// Allows versions from 0 to 255 only. For example, 256 or -1 fails with 294.
        		if(!(berMACPVSchluesselversion >= 0x00 && berMACPVSchluesselversion <= 0xFF))
            		throw new PruefungException(monitoring, 294, 294L, "Schlüsselversion = " + berMACPVSchluesselversion);
        		long berMACPVSchluesselInhaberID =  tx.getBerNmTransaktionMAC().getBerMACPVSchluesselID().getSchluesselInhaberID();
                // The long is compared with the Integer from the system parameter map by unboxing,
                // so sys_pv_org_id must be present in that map.
                if(berMACPVSchluesselInhaberID != afMemCache.getSystemparameterMapInteger().
                		get(ConfigParameterPVLight.sys_pv_org_id.toString()))
    				throw new PruefungException(monitoring, 293, 293L, "mkahpvSchluesselInhaberID = " + berMACPVSchluesselInhaberID);
        	}
        }
	}
	/**
	 * Hook for subclasses: it decides which transaction type execute checks.
	 */
	protected TxTyp getTxType() {
		return TxTyp.TXABER;
	}
}
