/*
 * Runs the inherited processing callbacks only while saveMonitoring is true, which is the default;
 * otherwise init, onSuccess and onFailure each take a local path that works on the Monitoring
 * directly. Every method reads the flag when it is called, so setSaveMonitoring has to run before
 * init for one consistent run.
 */
package de.lorberex.services.impl;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PvLightExceptionService;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.annotations.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Callback
public class AnwendungsfallProcessorXMonitoring extends AnwendungsfallProcessor {

  @Autowired
  PvLightExceptionService pvLightExceptionService;
  private boolean saveMonitoring = true;
  private static final Logger LOGGER = LoggerFactory.getLogger(AnwendungsfallProcessorXMonitoring.class);

  public void setSaveMonitoring(boolean saveMonitoring) {
    this.saveMonitoring = saveMonitoring;
  }

  @Override
  public void onSuccess(Monitoring m) {
    if (saveMonitoring) {
      super.onSuccess(m);
    } else {
      // Only the status is set, to the ordinal of the Monitoring constant, so reordering the
      // PruefungsStatusMonitoring constants changes the stored number.
      m.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
    }
  }

  @Override
  public void onFailure(PVLightException e) {
    if (saveMonitoring) {
      super.onFailure(e);
    } else {
      // If validation fails, we do not need to save something in monitoring table.
      getMonitoring().setAbgeschlossen(true);
      pvLightExceptionService.handleException(e, getMonitoring(), false);
    }
  }

  @Override
  public void init() throws PVLightException {
    if (saveMonitoring) {
      super.init();
    } else {
      try {
        getMonitoring().getAnwendungsfall().decideAfAndLoadActions(getMonitoring());
      } catch (PVLightException e) {
        LOGGER.error(e.getMessage(), e);
        throw e;
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new PVLightException(e.getMessage(), e);
      }
      // If deciding the case left the action list null or empty, the specialized actions are
      // loaded instead.
      if (getMonitoring().getActions() == null
          || getMonitoring().getActions().isEmpty()) {
        getMonitoring().getAnwendungsfall().loadSpecializedActions(getMonitoring());
      }
    }
  }
}
