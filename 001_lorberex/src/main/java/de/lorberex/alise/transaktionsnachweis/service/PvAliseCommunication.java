/*
 * Reports whether ALISE is active by asking FeatureParameterService on every call. Nothing is
 * cached here.
 */
package de.lorberex.alise.transaktionsnachweis.service;

import de.lorberex.jaws.config.FeatureParameterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ALISE ist aktiv, wenn der Feature-Schalter sys_alise_aktiv gesetzt ist.
 */
@Service
public class PvAliseCommunication implements IPvAliseCommunication {

	@Autowired
	private FeatureParameterService featureParameterService;

	@Override
	public boolean isAliseActive() {
		return featureParameterService.isAliseActiv();
	}
}
