/*
 * Verifies that a TXSMITS lock notification refers to a SAM for which a lock request was recorded.
 * The candidate SAM ID from the transaction is looked up through SAMEintragDao, and the action
 * throws PruefungException 151/708 unless an entry exists whose lock status is 1. Transactions of
 * other types pass without a lookup.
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

import vdv.ka.kvp_dl_pv._2.TXSMITSType;

@Aktion
public class SamSperranforderungGesendet extends Action {

	private static Logger logger = LoggerFactory.getLogger(SamSperranforderungGesendet.class);

	@Autowired
	private SAMEintragDao samEintragDao;

	@Override
	public void execute() throws PVLightException, Exception {
		logger.trace("start SamSperranforderungGesendet.execute()");

		if (monitoring.isTxVonTyp(TxTyp.TXSMITS)) {
			TXSMITSType tx = (TXSMITSType) getMonitoring().getTxBase();

			SAMEintrag samEintrag = samEintragDao.findBySamID(tx.getSamSperrkandidat());

			// A missing entry and an entry with any other status raise the identical exception and
			// text, so the two cases cannot be told apart by the caller.
			if (samEintrag == null) {
				throw new PruefungException(getMonitoring(),
						151, 708L,
				"SAM Sperrmitteilung vom AHS bekommen ohne Sperrantrag");
			} else {
				if(samEintrag.getSperrstatus() != 1) {
					throw new PruefungException(getMonitoring(),
							151, 708L,
					"SAM Sperrmitteilung vom AHS bekommen ohne Sperrantrag");
				}
			}
		}

		logger.trace("end SamSperranforderungGesendet.execute()");

	}

}
