/*
 * Fills common monitoring fields from the message held as txBase. The message is stored as zipped
 * JSON and its medium type is copied. Check status is set to 1, check level to 0, and the change
 * time to now. Nothing is saved here; the subclass filler saves the monitoring afterwards.
 */
package de.lorberex.alise.ws.action.allgemein;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MkpvDao;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.services.MonitoringService;

import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion("aLISEMonitoringMitDetailDatenFuellen")
public class ALISEMonitoringMitDetailDatenFuellen extends Action
{

	private static final Logger LOGGER = LoggerFactory.getLogger(ALISEMonitoringMitDetailDatenFuellen.class);

	@Autowired
	protected MonitoringService monitoringService;

	@Autowired
	protected MkpvDao mkpvDao;

	@Autowired
	protected MessageService meldungService;



	@Override
	public void execute() throws PVLightException
	{
		try
		{
			// If serialization fails, the error is logged and rethrown as PVLightException before
			// any other field is set. The monitoring then keeps its earlier values for those
			// fields.
			this.monitoring.setRequestJSONZip(JSONUtil.fromObject2JsonZip(getMonitoring().getTxBase()));
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(), e);
			throw new PVLightException(e);
		}
		getMonitoring().setMedienart(getMonitoring().getTxBase().getMedienArt());
		getMonitoring().setPruefungsstatus(1);
		getMonitoring().setPruefungslevel(0);
		getMonitoring().setAenderungsZeit(new GregorianCalendar());
	}

}
