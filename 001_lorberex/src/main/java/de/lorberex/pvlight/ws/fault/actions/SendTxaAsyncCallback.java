/*
 * Builds and drives the actions for one monitoring record: init fetches a bean for each class in
 * SendTxaAction.actionList, binds it to the monitoring and stores the list. onSuccess merges the
 * monitoring through the action's DAO. onFailure marks it closed and passes the exception on.
 * setSendTxaAction must run before either outcome method.
 */
package de.lorberex.pvlight.ws.fault.actions;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.MonitoringAsyncCallback;
import de.lorberex.pvlight.share.annotations.Callback;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;

import java.util.ArrayList;
import java.util.List;

@Callback
final class SendTxaAsyncCallback extends MonitoringAsyncCallback {

    private SendTxaAction sendTxaAction;

    public void setSendTxaAction(SendTxaAction sendTxaAction) {
        this.sendTxaAction = sendTxaAction;
    }

    @Override
    public void onSuccess(Monitoring m) {
        m = sendTxaAction.monitoringDAO.merge(m);
    }

    public void onFailure(PVLightException e) {
        // The closed flag is set before the exception service receives the monitoring.
        getMonitoring().setAbgeschlossen(true);
        sendTxaAction.pvLightExceptionService.handleException(e, getMonitoring());
    }

    public void init() throws PVLightException {
        List<Action> actions = new ArrayList<Action>();
        for (Class<? extends Action> actionClass : SendTxaAction.actionList) {
            try {
                Action newInstance = SingeltonApplicationContextLocator
                        .getInstance().getBean(
                                actionClass);
                newInstance.setMonitoring(getMonitoring());
                actions.add(newInstance);
            } catch (Exception e) {
                // Any failure aborts init, so the monitoring keeps its previous action list.
                throw new PVLightException("Error creating instance of action class "
                        + actionClass.getName(), e);
            }
        }
        // Actions stay in the same order as SendTxaAction.actionList.
        getMonitoring().setActions(actions);
    }

}
