package de.lorberex.services.ws.client.config;

import java.util.List;

/**
 * Jax-Ws client configuration
 */
public interface WSClientConfigService {

    /**
     * Activate /deactivate schema validation for client
     *
     * @param clientProxy Client proxy
     */
    void setSchemaValidation(Object clientProxy);

    /**
     * Activate /deactivate mtom-support
     *
     * @param clientProxy Client proxy
     */
    void setMTOM(Object clientProxy);

    /**
     * Settings for inbound-header- and -verifikation
     *
     * @param handlerList List of header handlers
     * @param clientProxy Client proxy
     */
    void setInboundHandlers(Object clientProxy, List<Object> handlerList);

    /**
     * Settings for inbound-Fault-header- and -verifikation
     *
     * @param handlerList List of header handlers
     * @param clientProxy Client proxy
     */
    void setInboundFaultHandlers(Object clientProxy, List<Object> handlerList);

    /**
     * Settings for out-header- and -verifikation
     *
     * @param handlerList List of header handlers
     * @param clientProxy Client proxy
     */
    void setOutboundHandlers(Object clientProxy, List<Object> handlerList);

    /**
     * Settings for out-Fault-header- and -verifikation
     *
     * @param handlerList List of header handlers
     * @param clientProxy Client proxy
     */
    void setOutboundFaultHandlers(Object clientProxy, List<Object> handlerList);

    /**
     * Setting auto-redirect, keep-alive, timeout
     *
     * @param clientProxy Client proxy
     */
    void setHttpConfig(Object clientProxy);

    /**
     * Setup TLS
     *
     * @param clientProxy Client proxy
     */
    void setSslTlsConfig(Object clientProxy);

}
