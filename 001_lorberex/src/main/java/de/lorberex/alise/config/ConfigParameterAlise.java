package de.lorberex.alise.config;

import de.lorberex.jaws.service.ConfigParameter;

/**
 * Systemparameter des ALISE-Teils; der Name der Konstanten ist der Schlüssel in ConfigurationParameter.
 */
public enum ConfigParameterAlise implements ConfigParameter {

	/** Cron-Ausdruck (Spring CronTrigger) für die Bereitstellung der Aktionslisten */
	alise_zeitpunkt_aktionslisten_bereitstellen,

	/** WSDL des KVP-ALISE-Webservice */
	sys_kvp_alise_wsdl_location
}
