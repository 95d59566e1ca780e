/*
 * Validates the MAC key data of a TXTRANSABBRUCH transaction and ignores every other type. Checks
 * stop at the first failure, in a fixed order: usage counter present (170), MAC ID present (172),
 * key number exactly 0x40 (292), key version in 0 to 255 (294), and holder ID equal to the
 * configured sys_pv_org_id (293).
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.jaws.service.ConfigurationService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;

@Aktion
public class TxTransAbbruchPruefungen extends Action {

	private final Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	private ConfigurationService confService;

	@Autowired
	private ConfigparamCache afMemCache;

	public void execute() throws PVLightException, Exception {
        if(getMonitoring().isTxVonTyp(TxTyp.TXTRANSABBRUCH)) {
        	TXTRANSABBRUCHType tx = (TXTRANSABBRUCHType)getMonitoring().getTxBase();
        	Long mkAhPvNutzungszaehler = tx.getMKAHPVNutzungszaehler();
        	// The usage counter is tested before the MAC ID, so when both are missing the error is
        	// 170 with 921.
        	if(mkAhPvNutzungszaehler == null) {
    			throw new PruefungException(monitoring, 170, 921L, null);
        	} else if(tx.getMKAHPVNMMACID() == null) {
    			throw new PruefungException(monitoring, 172, 922L, null);
        	} else {
        		long mkahpvSchluesselnummer = tx.getMKAHPVNMMACID().getSchluesselNummer();
        		log.debug("mkahpvSchluesselnummer: " + mkahpvSchluesselnummer);
            	// Unlike the TXABER check, this needs an exact key number of 0x40 and does not
            	// call SymSchluesselNummerGleich40.
            	if(mkahpvSchluesselnummer != 0x40)
        			throw new PruefungException(monitoring, 292, 292L, "Schlüsselnummer = " + mkahpvSchluesselnummer);
        		long mkahpvSchluesselversion = tx.getMKAHPVNMMACID().getSchluesselVersion();
        		log.debug("mkahpvSchluesselversion: " + mkahpvSchluesselversion);
        		// Accepts 0 to 255. For example, version 300 fails with 294.
        		if(!(mkahpvSchluesselversion >= 0x00 && mkahpvSchluesselversion <= 0xFF))
            		throw new PruefungException(monitoring, 294, 294L, "Schlüsselversion = " + mkahpvSchluesselversion);
        		long mkahpvSchluesselInhaberID = tx.getMKAHPVNMMACID().getSchluesselInhaberID();
                // Unboxes the configured Integer for the comparison, so sys_pv_org_id must exist
                // in the system parameter map.
                if(mkahpvSchluesselInhaberID != afMemCache.getSystemparameterMapInteger().
                		get(ConfigParameterPVLight.sys_pv_org_id.toString()))
    				throw new PruefungException(monitoring, 293, 293L, "mkahpvSchluesselInhaberID = " + mkahpvSchluesselInhaberID);
        	}
        }
	}
}
