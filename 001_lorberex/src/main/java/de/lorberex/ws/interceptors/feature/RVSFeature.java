/*
 * Adds nothing to FeatureConfig, so each instance starts service-side with every feature disabled.
 */
package de.lorberex.ws.interceptors.feature;

public class RVSFeature extends FeatureConfig {
	
}
