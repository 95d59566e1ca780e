/*
 * Verifies that a TXSFREIMITS unlock notification refers to a SAM for which an unlock was
 * requested. The candidate SAM ID is looked up through SAMEintragDao, and unless an entry exists
 * whose lock status is 3 the action throws PruefungException 152/709. Transactions of other types
 * are ignored.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.SAMEintragDao;
import de.lorberex.pvlight.dataaccess.model.register.SAMEintrag;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;

@Aktion
public class SamSperrfreigabeanforderungGesendet extends Action {

	private static Logger logger = LoggerFactory.getLogger(SamSperrfreigabeanforderungGesendet.class);

	@Autowired
	private SAMEintragDao samEintragDao;

	@Override
	public void execute() throws PVLightException, Exception {
		logger.trace("start SamSperrfreigabeanforderungGesendet.execute()");

		if (monitoring.isTxVonTyp(TxTyp.TXSFREIMITS)) {
			TXSFREIMITSType tx = (TXSFREIMITSType) getMonitoring().getTxBase();

			SAMEintrag samEintrag = samEintragDao.findBySamID(tx.getSamSperrkandidat());

			if (samEintrag == null) {
				throw new PruefungException(getMonitoring(),
						152, 709L,
				"SAM Sperrfreigabemitteilung vom AHS bekommen ohne Sperraufhebung");
			} else {
				// Only status 3 is accepted here, whereas SamSperranforderungGesendet accepts only
				// 1; an entry still at status 1, for example, is rejected by this check.
				if(samEintrag.getSperrstatus() != 3) {
					throw new PruefungException(getMonitoring(),
							152, 709L,
					"SAM Sperrfreigabemitteilung vom AHS bekommen ohne Sperraufhebung");
				}
			}
		}

		logger.trace("end SamSperrfreigabeanforderungGesendet.execute()");

	}

}
