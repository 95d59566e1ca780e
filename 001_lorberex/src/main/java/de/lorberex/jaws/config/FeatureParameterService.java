/*
 * Answers feature switches by looking up the name of a ConfigParameterPVLight constant in the
 * cached Boolean map of system parameters. A parameter that is absent, or whose text is not
 * true/false, counts as off.
 */
package de.lorberex.jaws.config;

import de.lorberex.jaws.service.ConfigparamCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Feature-Schalter aus den Systemparametern; ein fehlender Parameter schaltet das Feature aus.
 */
@Service
public class FeatureParameterService {

	@Autowired
	private ConfigparamCache configparamCache;

	public boolean isAliseActiv() {
		return isActiv(ConfigParameterPVLight.sys_alise_aktiv);
	}

	public boolean isDrPruefungSperrlisteActiv() {
		return isActiv(ConfigParameterPVLight.sys_dr_pruefung_sperrliste_aktiv);
	}

	public boolean isPuefungProduktdatenNrwKaEfsTickettypActiv() {
		return isActiv(ConfigParameterPVLight.sys_pruefung_produktdaten_nrwkaefs_tickettyp_aktiv);
	}

	private boolean isActiv(ConfigParameterPVLight parameter) {
		// Boolean.TRUE.equals turns a missing key (null) into false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(configparamCache.getSystemparameterMapBoolean().get(parameter.name()));
	}
}
