/*
 * Names the system parameters that configure the RVS attachment. DBRVSService uses each constant's
 * name, via toString, as the lookup key in the parameter cache.
 */
package de.lorberex.ws.rvs;

/**
 * All valid Systemparameters for RVS configuration
 */
public enum RVSParameter {
    rvs_name,
    rvs_active,
    rvs_endpoint,
    //Feature logging
    rvs_client_logging_cxf_enabled,
    /**
     * Each feature flag comes as a client/service pair, and DBRVSService reads only the half
     * matching the requested config type.
     */
    rvs_service_logging_cxf_enabled,
    rvs_client_logging_message_enabled,
    rvs_service_logging_message_enabled,
    // ION release
    rvs_client_ion_header_enabled,
    rvs_service_ion_header_enabled,
    rvs_client_ion_validation_enabled,
    rvs_service_ion_validation_enabled,
    // special client settings
    rvs_client_tls_enabled,
    rvs_client_schema_validation_enabled,
    rvs_client_mtom_enabled,
    rvs_client_tls_keystore_file,
    rvs_client_tls_keystore_password,
    rvs_client_tls_truststore_file,
    rvs_client_tls_truststore_password,
    rvs_client_tls_key_password,
}
