/*
 * Builds a RegionalVermittlungsStelle from cached system parameters. The requested
 * FeatureConfigType chooses between a service-side and a client-side setting. The four feature
 * flags come from the prefixed parameters for that side. The shared options and client TLS/MTOM
 * options are then written onto whichever setting was created.
 */
package de.lorberex.ws.rvs.service;

import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.ws.interceptors.feature.FeatureConfig;
import de.lorberex.ws.rvs.RVSClientSetting;
import de.lorberex.ws.rvs.RVSParameter;
import de.lorberex.ws.rvs.RVSServerSetting;
import de.lorberex.ws.rvs.RVSSetting;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This implementation reads the setting from configured system parameter entries.
 *
 * @see RegionalVermittlungsStelle
 * @see ConfigparamCache
 * @see RVSParameter
 */
@Service("dbRVSService")
public class DBRVSService implements RVSService {

    /**
     * Source of every value read here. String-valued parameters come from
     * getSystemparameterMapString and flags from getSystemparameterMapBoolean, both keyed by
     * RVSParameter names.
     */
    @Autowired
    private ConfigparamCache confParamChash;

    /**
     * Get the configuration setting for the given config type.
     * @param configType
     * @return the configured {@link RegionalVermittlungsStelle}
     *
     * @see RegionalVermittlungsStelle
     */
    @Override
    public RegionalVermittlungsStelle getRVSSetting(FeatureConfig.FeatureConfigType configType) {
        // A fresh instance is built on every call, so parameter changes seen by the cache show up
        // in the next result.
        final RegionalVermittlungsStelle rvs = new RegionalVermittlungsStelle();
        rvs.setName(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_name.toString()));
        RVSSetting rvsSetting = null;
        // Enum comparison with == also handles a null configType, which falls through to the else
        // branch and throws with "[null]" in the message.
        if (configType == FeatureConfig.FeatureConfigType.SERVICE) {
            Boolean rvs_service_logging_cxf_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_service_logging_cxf_enabled.toString());
            Boolean rvs_service_logging_message_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_service_logging_message_enabled.toString());
            Boolean rvs_service_ion_header_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_service_ion_header_enabled.toString());
            Boolean rvs_service_ion_validation_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_service_ion_validation_enabled.toString());
            // The four service-prefixed flags are passed positionally, so the argument order must
            // stay logging-cxf, logging-message, ion-header, ion-validation.
            rvsSetting = new RVSServerSetting(rvs_service_logging_cxf_enabled, rvs_service_logging_message_enabled, rvs_service_ion_header_enabled, rvs_service_ion_validation_enabled);
        } else if (configType == FeatureConfig.FeatureConfigType.CLIENT) {
            Boolean rvs_client_logging_cxf_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_logging_cxf_enabled.toString());
            Boolean rvs_client_logging_message_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_logging_message_enabled.toString());
            Boolean rvs_client_ion_header_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_ion_header_enabled.toString());
            Boolean rvs_client_ion_validation_enabled = confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_ion_validation_enabled.toString());
            // Same order as the service branch but with client-prefixed keys. For example, CLIENT
            // reads rvs_client_ion_header_enabled and never rvs_service_ion_header_enabled.
            rvsSetting = new RVSClientSetting(rvs_client_logging_cxf_enabled, rvs_client_logging_message_enabled, rvs_client_ion_header_enabled, rvs_client_ion_validation_enabled);
        } else {
            // Any type other than SERVICE or CLIENT stops here, before rvsSetting is used, so the
            // setters below never see a null setting.
            throw new IllegalStateException("Unknown state ["+configType+"]");
        }
        // The setting is attached before it is filled in. Every following setter works on this
        // same rvsSetting reference rather than on a copy held by rvs.
        rvs.setRvsSetting(rvsSetting);
        // global options
        rvsSetting.setClientSchemaValidationEnabled(confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_schema_validation_enabled.toString()));
        rvsSetting.setActive(confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_active.toString()));
        rvsSetting.setEndPoint(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_endpoint.toString()));
        // client specific (may be ignored)
        rvsSetting.setClientTlsEnabled(confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_tls_enabled.toString()));
        rvsSetting.setClientMtomEnabled(confParamChash.getSystemparameterMapBoolean().get(RVSParameter.rvs_client_mtom_enabled.toString()));
        rvsSetting.setClientTlsKeystoreFile(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_client_tls_keystore_file.toString()));
        rvsSetting.setClientTlsKeystorePassword(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_client_tls_keystore_password.toString()));
        rvsSetting.setClientTlsTruststoreFile(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_client_tls_truststore_file.toString()));
        rvsSetting.setClientTlsTruststorePassword(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_client_tls_truststore_password.toString()));
        rvsSetting.setClientTlsKeyPassword(confParamChash.getSystemparameterMapString().get(RVSParameter.rvs_client_tls_key_password.toString()));

        // The name, the chosen setting and every option are already in place, so callers get a
        // fully populated object.
        return rvs;
    }

}
