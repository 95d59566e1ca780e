/*
 * Holds the four client-side feature flags (CXF logging, message logging, ION header, ION
 * validation) and exposes them through the RVSSetting getters. They are fixed once at
 * construction.
 */
package de.lorberex.ws.rvs;

/**
 * The setting for client-side {@link RegionalVermittlungsStelle} attachments
 */
public class RVSClientSetting extends RVSSetting {

    private Boolean rvs_client_logging_cxf_enabled;
    private Boolean rvs_client_logging_message_enabled;
    private Boolean rvs_client_ion_header_enabled;
    private Boolean rvs_client_ion_validation_enabled;

    /**
     * Arguments arrive in the same order as the fields, and DBRVSService passes the
     * client-prefixed system parameters in exactly that order.
     */
    public RVSClientSetting(Boolean rvs_client_logging_cxf_enabled,
                            Boolean rvs_client_logging_message_enabled,
                            Boolean rvs_client_ion_header_enabled,
                            Boolean rvs_client_ion_validation_enabled) {
        this.rvs_client_logging_cxf_enabled = rvs_client_logging_cxf_enabled;
        this.rvs_client_logging_message_enabled = rvs_client_logging_message_enabled;
        this.rvs_client_ion_header_enabled = rvs_client_ion_header_enabled;
        this.rvs_client_ion_validation_enabled = rvs_client_ion_validation_enabled;
    }
    @Override
    public boolean isLoggingCxfEnabled() {
        // Each getter returns a Boolean field as a primitive boolean, so a flag constructed as
        // null makes its getter throw NullPointerException on unboxing.
        return rvs_client_logging_cxf_enabled;
    }

    @Override
    public boolean isLoggingMessageEnabled() {
        return rvs_client_logging_message_enabled;
    }

    @Override
    public boolean isIonHeaderEnabled() {
        return rvs_client_ion_header_enabled;
    }

    @Override
    public boolean isIonValidationEnabled() {
        return rvs_client_ion_validation_enabled;
    }

}
