/*
 * Registers this system with the ZVM service and unregisters it again, using the zvm_ws_client
 * bean. Both operations take the same steps in the same order: read the ZVM organisation ID and
 * role from AFCache, have TXFactory build a request addressed to them, initialise the client with
 * that request, then send it synchronously and unwrap the typed response. Every failure is logged
 * rather than thrown, so a caller sees null instead of an exception.
 */
package de.lorberex.services.zvm;

import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.ws.client.WSClient;
import de.lorberex.services.AFCache;
import de.lorberex.services.PKICache;
import de.lorberex.util.TXFactory;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.zvm.common._1.DiensteAbmeldenReqType;
import vdv.ka.zvm.common._1.DiensteAbmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenReqType;
import vdv.ka.zvm.common._1.DiensteAnmeldenRespType;
import vdv.ka.zvm.common._1.Zvm;

@Service
public class ZvmRegistrationService {

    private static final Logger logger = LoggerFactory.getLogger(ZvmRegistrationService.class);

    @Autowired
    @Qualifier(value = "zvm_ws_client")
    private WSClient<Zvm> zvmClient;

    @Autowired
    private TXFactory txFactory;

    @Autowired
    private AFCache cache;

    @Autowired
    private PKICache pkiCache;

    /**
     * Exceptions from init are only logged, so the caller goes on to the send even when
     * initialisation failed.
     */
    public void initWSClient(ITPBase tx) {
        try {
            zvmClient.init(tx);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    public DiensteAnmeldenRespType registerAtZvm() {

        DiensteAnmeldenRespType diensteAnmeldenRespType = null;
 
        try {
            // The org ID is cut to int and the role to short before being widened to long, so
            // out-of-range values wrap: for example, a role of 70000 becomes 4464.
            long transEmpfaengerID = cache.getZvmOrgId().intValue();
            long transEmpfaengerRolle = cache.getZvmRolle().shortValue();
              DiensteAnmeldenReqType diensteAnmeldenReqType = txFactory.createTxObjectForSend(DiensteAnmeldenReqType.class, transEmpfaengerID, transEmpfaengerRolle, AfNames.TXKK_SENDEN);
            // The client is initialised with the same transaction it is about to send.
            initWSClient(diensteAnmeldenReqType);
            TResponse<DiensteAnmeldenRespType> resp = zvmClient.sendAndSaveSyncTX(diensteAnmeldenReqType);
            diensteAnmeldenRespType = resp.getTxResponse();
            // This runs only when debug logging is on. A null response or Ergebnis makes this line
            // throw; the Throwable catch logs that, and the value assigned above is still
            // returned.
            if (logger.isDebugEnabled()) {
                logger.debug("registerAtZvm result: {}", diensteAnmeldenRespType.getErgebnis().value());
            }
        } catch (InstantiationException e) {
            logger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            logger.error(e.getMessage(), e);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
        return diensteAnmeldenRespType;
    }

    /**
     * Methode, die bei einem Shutdown des Servers aufgerufen wird, um den
     * EFS-Strang beim ZVM abzumelden
     */
    @PreDestroy
    public DiensteAbmeldenRespType unregisterAtZvm() {
        // Mirrors registerAtZvm step by step with the deregistration request type. As a
        // @PreDestroy callback it runs when Spring destroys this bean.
        DiensteAbmeldenRespType diensteAbmeldenRespType = null;

        try {
            long transEmpfaengerID = cache.getZvmOrgId().intValue();
            long transEmpfaengerRolle = cache.getZvmRolle().shortValue();
               DiensteAbmeldenReqType diensteAbmeldenReqType = txFactory.createTxObjectForSend(DiensteAbmeldenReqType.class, transEmpfaengerID, transEmpfaengerRolle, AfNames.TXKK_SENDEN);
            
            initWSClient(diensteAbmeldenReqType);
            TResponse<DiensteAbmeldenRespType> resp = zvmClient.sendAndSaveSyncTX(diensteAbmeldenReqType);
            diensteAbmeldenRespType = resp.getTxResponse();
            if (logger.isDebugEnabled()) {
                logger.debug("unregisterAtZvm result: {}", diensteAbmeldenRespType.getErgebnis().value());
            }
        } catch (InstantiationException e) {
            logger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            logger.error(e.getMessage(), e);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
        return diensteAbmeldenRespType;
    }

}
