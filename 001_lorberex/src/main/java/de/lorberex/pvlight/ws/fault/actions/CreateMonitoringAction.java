/*
 * Records an inbound transaction as a closed Monitoring entry when the resolved WsFault has VX
 * code 0 and a TxaVerweis. The transaction comes from the inbound ExchangeContext or is built from
 * the ION SOAP header. The saved entry is put in the context under MONITORING, where
 * SendMessageAction reads its id as the message reference.
 */
package de.lorberex.pvlight.ws.fault.actions;

import de.lorberex.jaws.model.meldewesen.MeldungKonfig;
import de.lorberex.jaws.model.meldewesen.MeldungKonfigEnum;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.util.Utility;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContextService;
import de.lorberex.ws.context.MessageDirection;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.cxf.interceptor.Fault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.ObjectFactory;
import vdv.ka.ion._2.TXBASEType;

@Aktion
public class CreateMonitoringAction extends AbstractFaultAction {

	private static final Logger logger = LoggerFactory.getLogger(CreateMonitoringAction.class);

	private static final String AF_COLUMN_NAME = "name";
	@Autowired
	private ExchangeContextService exchangeContextService;
	@Autowired
	private MonitoringDao monitoringDAO;

	@Override
	public void execute() throws Fault {
		if (logger.isTraceEnabled()) {
			logger.trace("Enter execute()");
		}

		WsFault wsFault = getWsFault();
		// Any other VX code, or a missing TxaVerweis, creates no entry; createMonitoring needs the
		// TxaVerweis for the PVS code.
		if (wsFault.getVxCode() == 0 && wsFault.getTxaVerweis() != null) {
			ExchangeContext exchangeContext = exchangeContextService.getExchangeContext(getMessage(), MessageDirection.INBOUND);
			ITPBase transaction = getTransaction(exchangeContext);
			if (transaction != null) {
				try {
					Monitoring monitoring = createMonitoring(exchangeContext);
					monitoring = monitoringDAO.save(monitoring);
					// The instance returned by save is the one stored, so later actions read the
					// saved entry.
					exchangeContext.put(ExchangeContext.ExchangeContextEnum.MONITORING, monitoring);
				} catch (PVLightException e) {
					// A PVLightException becomes a Fault, which leaves IONFaultService's loop and
					// skips the later actions.
					throw new Fault(e);
				}
			}

		}

		if (logger.isTraceEnabled()) {
			logger.trace("Leave execute()");
		}
	}

	/**
	 * Uses the transaction already in the context; only without one does it build a TXBASEType
	 * from the ION header (sender, sequence number, recipient, current time, status 0). It then
	 * stores that under TRANSACTION so later lookups reuse it.
	 */
	private ITPBase getTransaction(ExchangeContext exchangeContext) {
		ITPBase transaction = exchangeContext.get(ExchangeContext.ExchangeContextEnum.TRANSACTION, ITPBase.class);
		if (transaction == null) {
			// Build a minimal transaction from the ION SOAP header
			SOAPHeaderType ionHeader = exchangeContext.getIonHeader();
			ObjectFactory factory = new ObjectFactory();
			TXBASEType txBase = factory.createTXBASEType();
			IONTXHEADERType header = factory.createIONTXHEADERType();
			IONTransaktionIDType transID = factory.createIONTransaktionIDType();
			transID.setTransSenderID(ionHeader.getSenderID());
			transID.setTransSenderRolle(KommunikationsParterRolle.fromValue(ionHeader.getSenderRolle()));
			transID.setTransSequenznummer(ionHeader.getTransaktionsID());
			header.setTransTransaktionID(transID);
			header.setTransEmpfaengerID(ionHeader.getEmpfaengerID());
			header.setTransEmpfaengerRolle(KommunikationsParterRolle.fromValue(ionHeader.getTo().getEmpfaenger()));
			header.setTransTransaktionsZeitpunkt(Calendar.getInstance());
			header.setTransStatus(0L);
			txBase.setTxbase(header);
			transaction = txBase;
			exchangeContext.put(ExchangeContext.ExchangeContextEnum.TRANSACTION, transaction);
		}
		return transaction;
	}

	/**
	 * Fills an inbound entry marked abgeschlossen, with Pruefungsstatus 1, Pruefungslevel 0 and VX
	 * 0 as response. The PVS code is stored as text, e.g. 17 becomes "17".
	 */
	private Monitoring createMonitoring(ExchangeContext exchangeContext) throws PVLightException {
		ITPBase transaction = exchangeContext.getTransaction();
		SOAPHeaderType ionHeader = exchangeContext.getIonHeader();
		Monitoring monitoring = Monitoring.newEmptyInstance();
		monitoring.setTxBase(transaction);
		monitoring.setRichtung(Monitoring.Richtung.EIN);
		monitoring.setEmpfangsZeit(new GregorianCalendar());
		monitoring.setAenderungsZeit(new GregorianCalendar());
		monitoring.setPruefungsstatus(1);
		monitoring.setPruefungslevel(0);
		monitoring.setAbgeschlossen(true);
		monitoring.setFehlercode(getFehlercode());
		monitoring.setTxABAblehnungsgrund(Integer.toString(getWsFault().getTxaVerweis().getPvsCode()));
		final VXMessageType vxMessage = Utility.VXMessage.VX_0.getVXMessage();
		monitoring.setVxMessage(vxMessage);
		// Failures here are only logged: the entry is still returned and saved, but may lack the
		// zipped JSON, transaction time and transaction ID.
		try {
			monitoring.setRequestJSONZip(JSONUtil.fromObject2JsonZip(transaction));
			monitoring.setResponseJSONZip(JSONUtil.fromObject2JsonZip(vxMessage));
			TXBASEType txBase = transaction.ermitteleBaseType();
			// Runs after the request was zipped, so the stored JSON keeps the sender values from
			// before this overwrite.
			txBase.getTxbase().getTransTransaktionID().setTransSenderID(ionHeader.getSenderID());
			txBase.getTxbase().getTransTransaktionID().setTransSenderRolle(KommunikationsParterRolle.fromValue(ionHeader.getSenderRolle()));

			monitoring.setTransTransaktionsZeitpunkt(txBase.getTxbase().getTransTransaktionsZeitpunkt());
			monitoring.setTransTransaktionID(txBase.getTxbase().getTransTransaktionID());
		} catch (Exception e) {
			logger.error("Failed creating TXBase info", e);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Monitoring object created");
		}

		return monitoring;

	}

	/**
	 * Falls back to the UNKNOWN code when the fault has no MeldungKonfig.
	 */
	private Integer getFehlercode() {
		MeldungKonfig meldungKonfig = getWsFault().getMeldungKonfig();
		if (meldungKonfig != null) {
			return meldungKonfig.getCode();
		}
		return MeldungKonfigEnum.UNKNOWN.getCode();
	}

}
