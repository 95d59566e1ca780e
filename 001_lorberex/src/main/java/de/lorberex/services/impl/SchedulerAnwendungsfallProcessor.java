/*
 * Failure callback for scheduled use cases: it has AFProcessorScheduler build a failure
 * Monitoring, saves it, and on any error records that error in the shared TxaMsgHolder.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.annotations.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vdv.ka.pv._2.TXAMsg;

@Callback
final class SchedulerAnwendungsfallProcessor extends AnwendungsfallProcessor {
  private static final Logger LOG = LoggerFactory.getLogger(SchedulerAnwendungsfallProcessor.class);
  private AFProcessorScheduler afProcessorScheduler;
  private TxaMsgHolder txaMsgHolder;

  public void setAfProcessorScheduler(AFProcessorScheduler afProcessorScheduler) {
    this.afProcessorScheduler = afProcessorScheduler;
  }

  public void setTxaMsgHolder(TxaMsgHolder txaMsgHolder) {
    this.txaMsgHolder = txaMsgHolder;
  }

  /**
   * Both setters must have run first. The merged instance replaces the current Monitoring; any
   * exception is logged and stored as a TXAMsg with empty text.
   */
  @Override
  public void onFailure(PVLightException e) {
    try {
      final Monitoring mon = afProcessorScheduler.handleAnwendungsfallFailure(txaMsgHolder, e, getMonitoring());
      setMonitoring(this.afProcessorScheduler.monitoringDAO.merge(mon));
    } catch (Exception e1) {
      LOG.error(e1.getMessage(), e1);
      TXAMsg txaMsg = new TXAMsg("",null,e1);
      txaMsgHolder.setTxaMsg(txaMsg);
    }
  }

}
