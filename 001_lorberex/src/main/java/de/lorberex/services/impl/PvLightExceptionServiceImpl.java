/*
 * Routes failures from PV-light processing to the exception-handling service, choosing the handler
 * call by the kind of exception. A check (Pruefung) exception is handled here first. Its
 * monitoring record is updated and saved and a message is raised. Unless the transaction is one of
 * four types, a rejection (TXA) transaction is then built and sent through a web-service client
 * chosen by the receiver's role. A reflective invocation failure is unwrapped to its target, which
 * may be a SOAP fault, another web-service exception or an exception carrying a TXA. Exceptions
 * that are not PV-light exceptions are only logged and reported under a timestamp code.
 */
package de.lorberex.services.impl;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.exceptions.PvLightInvocationTargetException;
import de.lorberex.pvlight.exceptions.handler.PvLightExceptionHandlingService;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.util.JSONUtil;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.pvlight.ws.fault.WsFaultManager;
import de.lorberex.services.MessageSendService;
import de.lorberex.services.ws.client.IClientFactory;
import de.lorberex.util.TXFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.kose._2.KosePortType;
import vdv.ka.kvp._2.KVPPortType;
import vdv.ka.kvp_statber._1.KVPSTATBERPortType;
import vdv.ka.zvm.common._1.Zvm;

@Service
public class PvLightExceptionServiceImpl implements PvLightExceptionService {

  private static Logger log = LoggerFactory.getLogger(PvLightExceptionServiceImpl.class);

  /**
   * Picks the outgoing web-service client from the receiver role and the transaction kind when a
   * rejection is sent.
   */
  @Autowired
  private IClientFactory clientFactory;

  @Autowired
  protected MessageService meldungSystem;

  @Autowired
  protected TXFactory txFactory;

  @Autowired
  protected MessageSendService msgSendService;

  @Autowired
  protected MonitoringDao monitoringDAO;

  @Autowired
  private PvLightExceptionHandlingService pvLightExceptionHandlingService;

  @Autowired
  @Qualifier("kvp_ws_client")
  protected WSClient<KVPPortType> kvpWsClient;

  @Autowired
  @Qualifier("kvp_stat_ws_client")
  protected WSClient<KVPSTATBERPortType> kvpStatWsClient;

  @Autowired
  @Qualifier("ah_ws_client")
  protected WSClient<AHPortType> ahWsClient;

  @Autowired
  @Qualifier("kose_ws_client")
  protected WSClient<KosePortType> koseWsClient;

  @Autowired
  @Qualifier("zvm_ws_client")
  protected WSClient<Zvm> zvmWsClient;

  /**
   * Turns the cause of a SOAP fault into a WsFault, which is passed to the handler together with
   * the fault.
   */
  @Autowired
  private WsFaultManager wsFaultManager;

  @Override
  public void handleException(final PVLightException pvLightException, final Monitoring monitoring) {
    if (pvLightException instanceof PruefungException) {
      // Prüfung Exception
      PruefungException pruefungException = (PruefungException) pvLightException;
      try {
        // If execute succeeds, the check exception is fully handled and the handling service is
        // not called; only an exception thrown while executing goes to the handler.
        execute(pruefungException);
      } catch (PVLightException e) {
        pvLightExceptionHandlingService.handlePVLightException(e, monitoring);
      }
    } else if (pvLightException instanceof PvLightInvocationTargetException) {
      PvLightInvocationTargetException invocationTargetException = (PvLightInvocationTargetException) pvLightException;
      // Requires the cause to be an InvocationTargetException; any other cause makes this cast
      // throw.
      final InvocationTargetException invocationTargeException_ = (InvocationTargetException) invocationTargetException.getCause();

      // The SOAP fault test must come before the WebServiceException test, because in JAX-WS
      // SOAPFaultException is a subclass of WebServiceException and would otherwise take the less
      // specific branch.
      if (invocationTargeException_.getTargetException() != null && invocationTargeException_.getTargetException() instanceof SOAPFaultException) {
        SOAPFaultException soapFaultException = (SOAPFaultException) invocationTargeException_.getTargetException();
        // The WsFault is looked up from the fault's own cause, not from the SOAP fault itself.
        WsFault wsFault = wsFaultManager.getWsFaultFromThrowable(soapFaultException.getCause());
        pvLightExceptionHandlingService.handlePVLightException(soapFaultException, monitoring, wsFault);
      } else if (invocationTargeException_.getTargetException() != null && invocationTargeException_.getTargetException() instanceof WebServiceException) {
        WebServiceException webServiceException = (WebServiceException) invocationTargeException_.getTargetException();
        pvLightExceptionHandlingService.handlePVLightException(webServiceException, monitoring);
      } else if (invocationTargeException_.getTargetException() != null && getTXa(invocationTargeException_.getTargetException()) != null) {
        TXAType txa = getTXa(invocationTargeException_.getTargetException());
        pvLightExceptionHandlingService.handlePVLightException(txa, monitoring);
      } else {
        // The fallback passes the wrapper itself, not the unwrapped target.
        pvLightExceptionHandlingService.handlePVLightException(invocationTargetException, monitoring);
      }
    } else if (pvLightException.getCause() != null && pvLightException.getCause() instanceof SOAPFaultException) {
      SOAPFaultException soapFaultException = (SOAPFaultException) pvLightException.getCause();
      WsFault wsFault = wsFaultManager.getWsFaultFromThrowable(soapFaultException.getCause());
      pvLightExceptionHandlingService.handlePVLightException(soapFaultException, monitoring, wsFault);
    } else {
      pvLightExceptionHandlingService.handlePVLightException(pvLightException, monitoring);
    }
  }

  @Override
  public void handleException(final PVLightException pvLightException, final Monitoring monitoring, final boolean monitoringSaved) {
    if (pvLightException instanceof PruefungException) {
      // Prüfung Exception
      PruefungException pruefungException = (PruefungException) pvLightException;
      try {
        execute(pruefungException);
      } catch (PVLightException e) {
        pvLightExceptionHandlingService.handlePVLightException(e, monitoring, monitoringSaved);
      }
    } else if (pvLightException instanceof PvLightInvocationTargetException) {
      PvLightInvocationTargetException invocationTargetException = (PvLightInvocationTargetException) pvLightException;
      final InvocationTargetException invocationTargeException_ = (InvocationTargetException) invocationTargetException.getCause();

      if (invocationTargeException_.getTargetException() != null && invocationTargeException_.getTargetException() instanceof SOAPFaultException) {
        SOAPFaultException soapFaultException = (SOAPFaultException) invocationTargeException_.getTargetException();
        WsFault wsFault = wsFaultManager.getWsFaultFromThrowable(soapFaultException.getCause());
        pvLightExceptionHandlingService.handlePVLightException(soapFaultException, monitoring, wsFault, monitoringSaved);
      } else if (invocationTargeException_.getTargetException() != null && invocationTargeException_.getTargetException() instanceof WebServiceException) {
        WebServiceException webServiceException = (WebServiceException) invocationTargeException_.getTargetException();
        pvLightExceptionHandlingService.handlePVLightException(webServiceException, monitoring, monitoringSaved);
      } else if (invocationTargeException_.getTargetException() != null && getTXa(invocationTargeException_.getTargetException()) != null) {
        TXAType txa = getTXa(invocationTargeException_.getTargetException());
        pvLightExceptionHandlingService.handlePVLightException(txa, monitoring, monitoringSaved);
      } else {
        pvLightExceptionHandlingService.handlePVLightException(invocationTargetException, monitoring, monitoringSaved);
      }
    } else {
      pvLightExceptionHandlingService.handlePVLightException(pvLightException, monitoring, monitoringSaved);
    }
  }

  /**
   * TXA holen
   */
  private TXAType getTXa(final Throwable targetException) {
    // getMethods yields public methods, inherited ones included, in no guaranteed order. The first
    // one returning TXAType or a subtype that can be invoked with no arguments decides the result.
    Method[] methods = targetException.getClass().getMethods();
    for (Method method : methods) {
      if (TXAType.class.isAssignableFrom(method.getReturnType())) {
        try {
          // A matching method that needs parameters or throws is logged, and the loop tries the
          // next method. A successful call returns at once, even when its value is null.
          Object returnValue = method.invoke(targetException);
          return (TXAType) returnValue;
        } catch (Exception e) {
          log.error(e.getMessage(), e);
        }
      }
    }
    // Null when no matching method exists or none could be invoked.
    return null;
  }

  public void execute(final PruefungException pruefungException) throws PVLightException {
    try {
      final Monitoring monitoring = pruefungException.getMonitoring();
      // The message number of the exception becomes the record's error code, which the message
      // call below reads back.
      monitoring.setFehlercode(pruefungException.getMeldung().intValue());
      monitoring.setTxABAblehnungsgrund(String.valueOf(pruefungException.getTransAblehnungsGrund()));
      // The record is saved with its error code and rejection reason before anything is sent, so
      // the first rejected record stays stored even if building or sending the rejection fails.
      monitoringDAO.merge(monitoring);
      // Meldungssystem
      meldungSystem.message(monitoring.getFehlercode(), String.valueOf(monitoring.getId()), pruefungException.getInformation());

      // For these transaction types the method stops after saving and messaging; no rejection
      // transaction is sent for them.
      if (monitoring.isTxVonTyp(TxTyp.TXNLBER, TxTyp.TXNLAPP, TxTyp.TXA, TxTyp.TXB)) {
        return;
      }

      // The rejection transaction is built from the rejected record and the same rejection reason
      // saved on it.
      final TXAType txa = txFactory.createTXA(monitoring, pruefungException.getTransAblehnungsGrund());

      // Senden Monitoring
      final Monitoring m = Monitoring.createNewSendInstanceFromMonitoring(monitoring, txa);
      log.debug("createNewSendInstanceFromMonitoring called from PvLightExceptionServiceImpl, transseq:" + txa.getTransOrigID().getTransSequenznummer());
      // The new send record starts from a copy derived from the rejected record. Inherited fields
      // are overwritten here: no transaction type, current time, outbound direction, no error
      // code, not closed.
      m.setTransTransaktionsTyp(null);
      // setze Transaktionszeitpunkt akutellen Zeitpunkt
      m.setTransTransaktionsZeitpunkt(Calendar.getInstance());
      m.setRichtung(Monitoring.Richtung.AUS);
      m.setFehlercode(null);
      // Links the outgoing rejection to the record it rejects.
      m.setTxABTransaktionsID(monitoring);
      m.setTxABAblehnungsgrund(String.valueOf(pruefungException.getTransAblehnungsGrund()));
      m.setAbgeschlossen(Boolean.FALSE);
      m.setAenderungsZeit(Calendar.getInstance());
      m.setTxBase(txa);
      // Stores the rejection as zipped JSON on the record alongside the object set on the line
      // above.
      m.setRequestJSONZip(JSONUtil.fromObject2JsonZip(txa));
      m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
      // Nachricht versenden
      assignTransactionToTranssenderAndSend(m);

    } catch (PVLightException e) {
      // PV-light exceptions pass through unchanged; any other failure is wrapped so that callers
      // only need to catch PVLightException.
      throw e;
    } catch (Exception e) {
      throw new PVLightException(e);
    }
  }

  /**
   * Versendet Transaktion.
   */
  private void assignTransactionToTranssenderAndSend(final Monitoring m) throws PVLightException {
    // The record's transaction base is always the TXA set in execute before this call, so the cast
    // holds on that path.
    final TXAType txa = (TXAType) m.getTxBase();

    // The receiver role's numeric value selects the client; for example, if that role's value were
    // 3, the standard client for role 3 would be used.
    int rolle = (int) txa.getTxbase().getTransEmpfaengerRolle().value();
    WSClient<?> wsClient = clientFactory.getWsClient(rolle, IClientFactory.TxArt.STANDARD);
    msgSendService.sendTX(txa, m, wsClient);
  }

  @Deprecated
  private void assignTransactionToTranssenderAndSend(final Monitoring monitoring, final Monitoring m, final TXAType txa) throws PVLightException {
  }

  @Override
  public void handleException(final Exception exception, final Monitoring monitoring) {
    if (exception instanceof PVLightException) {
      // PV-light exceptions go through the two-argument dispatch above.
      handleException((PVLightException) exception, monitoring);
    } else {
      // The current time in milliseconds serves as an error code that appears both in the log
      // entry and in message 201, so the two can be matched.
      final long millis = System.currentTimeMillis();
      log.error("Es ist ein unerwarteter Fehler aufgetreten. Error - Code: " + millis, exception);
      // With no monitoring record the message is raised without an id.
      meldungSystem.message(201, monitoring == null ? null : monitoring.getId().toString(),
          "Fehler code: " + millis + ", " + exception.getMessage());
    }
  }
}
