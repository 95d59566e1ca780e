/*
 * Sends one request transaction to the Kose server and returns the response once a subclass has
 * accepted it. request() reads the receiver id and role from the cache and builds the request
 * through the overridable createTxObject4Send. It then names the request, sends it through the
 * web-service client and passes the response to the abstract checkResponse. After that it marks
 * the returned monitoring record as finished at level 0 and merges it. Any throwable on this path
 * is logged and wrapped in a PVLightException. The merged record stays in the field m, so an
 * instance holds only the record from its latest successful call.
 */
package de.lorberex.services.kose;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.MonitoringDao;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.util.TXFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.kose._2.KosePortType;

@Service
public abstract class KoseKommunikationService<Req extends TXBASEType, Resp extends TXBASEType>
        implements IKoseKommunikationService<Req, Resp> {

    private static Logger LOG = LoggerFactory.getLogger(KoseKommunikationService.class);
    private final Class<Req> requestTypeClazz;
    private final AfNames afNames;
    private final String transationsDisplayName;
    private final String serviceMethodName;
    private final String factoryMethodName;

    @Autowired
    protected AFCache cache;

    @Autowired
    protected TXFactory txFactory;

    @Autowired
    @Qualifier("kose_ws_client")
    protected WSClient<KosePortType> wsClient;

    @Autowired
    protected MonitoringDao monitoringDao;

    /**
     * Replaced on each successful request() with the record returned by merge, and shared by all
     * calls on the same instance.
     */
    protected Monitoring m;

    /**
     * serviceMethodName and factoryMethodName go to the web-service client unchanged on every
     * request, and transationsDisplayName becomes the outgoing transaction name.
     */
    protected KoseKommunikationService(AfNames afNames, String serviceMethodName, String factoryMethodName,
            Class<Req> requestTypeClazz, String transationsDisplayName) {
        this.afNames = afNames;
        this.serviceMethodName = serviceMethodName;
        this.factoryMethodName = factoryMethodName;
        this.requestTypeClazz = requestTypeClazz;
        this.transationsDisplayName = transationsDisplayName;
    }

    /**
     * Kommunikation mit dem KoseServer
     *
     * @throws PVLightException
     */
    @Override
    public Resp request() throws PVLightException {
        try {
            // The id is narrowed to int and the role to short before widening to long, so only
            // values in those ranges reach the request unchanged.
            long transEmpfaengerID = cache.getKoseOrgId().intValue();
            long transEmpfaengerRolle = cache.getKoseRolle().shortValue();

            Req txObjectForSend = createTxObject4Send(transEmpfaengerID, transEmpfaengerRolle);
            txObjectForSend.setTransactionName(transationsDisplayName);

            // The response arrives together with a monitoring record, and that record is finished
            // further down only when the check passes.
            TResponse<Resp> response = wsClient.sendAndSaveSyncTX(txObjectForSend, serviceMethodName,
                    factoryMethodName);
            Resp txResponse = response.getTxResponse();
            // This runs before the monitoring record is touched, so a rejected response leaves the
            // record without the finished status set below.
            this.checkResponse(txResponse);
            m = response.getMonitoring();
            m.setPruefungslevel(0);
            m.setPruefungsstatus(PruefungsStatusMonitoring.Abgeschlossen.ordinal());
            // m takes the object that merge returns, so later reads of the field see the DAO's
            // result rather than the record from the response.
            m = monitoringDao.merge(m);
            return txResponse;

        } catch (Throwable e) {
            LOG.error("Unerwartete Fehler.", e);
            throw new PVLightException(e);
        }
    }

    /**
     * Befuellung des Request-Objektes
     *
     * @param transEmpfaengerID
     * @param transEmpfaengerRolle
     * @return
     * @throws PVLightException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    protected Req createTxObject4Send(long transEmpfaengerID, long transEmpfaengerRolle)
            throws PVLightException, InstantiationException, IllegalAccessException {
        // The factory builds the base object from the configured request class and AfNames;
        // subclasses override the method to set extra fields on this result.
        Req txSListReq = txFactory.createTxObjectForSend(requestTypeClazz, transEmpfaengerID, transEmpfaengerRolle,
                afNames);
        return txSListReq;
    }

    /**
     * Prueft die Serviceantwort.
     *
     * @param txResponse
     * @throws PVLightException
     */
    protected abstract void checkResponse(Resp txResponse) throws PVLightException;

    protected Class<? extends TXBASEType> getRequestTypeClazz() {
        return requestTypeClazz;
    }

    public String getTransationsDisplayName() {
        return transationsDisplayName;
    }
}
