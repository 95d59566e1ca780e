/*
 * Decides whether to re-run the inherited processing for the current monitoring by reloading its
 * stored record, and only logs a warning when it should not.
 */
package de.lorberex.services.impl;

import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.annotations.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Callback
final class AnwendungsfallProcessorDataroutingReexec extends AnwendungsfallProcessor {

  private static Logger LOGGER = LoggerFactory.getLogger(AnwendungsfallProcessorDataroutingReexec.class);

  @Override
  public void run() {
    if (isNeedReexecute(getMonitoring().getId())) {
      super.run();
    } else {
      LOGGER.warn("Monitoring ID " + getMonitoring().getId() + " allreade executed");
    }
  }

  private boolean isNeedReexecute(Long monitoringId) {
    if (monitoringId != null) {
      Monitoring monitoring = monitoringDAO.findById(monitoringId);
      if ((monitoring != null)
          && (monitoring.getPruefungsstatus() != null)
          && monitoring.getPruefungsstatus().intValue() == 1) {
        // Status 1 re-executes only if the level equals TXAngenommen's ordinal, and a null level
        // gives false.
        return (monitoring.getPruefungslevel() != null)
            && (monitoring.getPruefungslevel().intValue() == PruefungsStatusMonitoring.TXAngenommen.ordinal());
      }
    }
    // A null id, a missing record, or a status that is null or not 1 defaults to re-execution.
    return true;
  }
}
