package de.lorberex.ws.rvs.service;

import de.lorberex.ws.interceptors.feature.FeatureConfig;
import de.lorberex.ws.rvs.RegionalVermittlungsStelle;

/**
 * Loads the current RVS configuration.
 *
 * @see RegionalVermittlungsStelle
 */
public interface RVSService {

    /**
     * Get the configuration setting for the given config type.
     * @param configType
     * @return the configured {@link RegionalVermittlungsStelle}
     *
     * @see RegionalVermittlungsStelle
     */
    RegionalVermittlungsStelle getRVSSetting(FeatureConfig.FeatureConfigType configType);

}
