/*
 * Builds the ordered action mapping for the Sperrliste use cases and caches it once per AFMapping
 * in a static map shared by every subclass. decideAfAndLoadActions ignores the monitoring record
 * and forwards the subclass's fixed AFMapping to setAfMapping. setAfMapping reads the cache and,
 * on a miss, builds the entry through initActionMapping and reads again. Subclasses only name
 * their AFMapping and add one registration action.
 */
package de.lorberex.pvlight.ws.anwendungfaelle.sperrliste;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.ws.action.allgemein.MonitoringMitDetailDatenFuellen;
import de.lorberex.pvlight.ws.action.pruefung.Empfaenger;
import de.lorberex.pvlight.ws.anwendungfaelle.AnwendungsfallMapped;
import de.lorberex.util.AFMapping;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SperrlisteEntgegennehmen<T extends ITPBase> extends AnwendungsfallMapped<T> {

	private static final long serialVersionUID = -3059328642525509398L;
	/**
	 * Keyed by determineAfMapping(), not by the value passed to setAfMapping, so each subclass
	 * gets exactly one entry that all of its instances reuse.
	 */
	private static final Map<AFMapping, Map<String, Class<? extends Action>>> MAPPINGCACHE = new LinkedHashMap<AFMapping, Map<String, Class<? extends Action>>>();

	private static final Logger LOGGER = LoggerFactory.getLogger(SperrlisteEntgegennehmen.class);

	@Override
	public void setAfMapping(AFMapping afMapping) throws PVLightException {
		this.afMapping = afMapping;
		try {
			// If no entry exists yet, the lookup throws and the catch block builds the entry, then
			// reads it again. That second read sits outside the try, so a still-missing entry
			// propagates to the caller.
			setActionMapping(determineCachedMapping());
		} catch (PVLightException e) {
			LOGGER.warn(e.getMessage(), e);
			LOGGER.info("call initActionMapping method");
			initActionMapping();
			setActionMapping(determineCachedMapping());
		}
	}

	/**
	 * @return ActionMapping aus dem Cache. Es wird niemals neu zusammengestellt.
	 * @throws PVLightException sofern noch kein entsprechender Eintrag im Cache vorhanden
	 */
	private Map<String, Class<? extends Action>> determineCachedMapping() throws PVLightException {
		Map<String, Class<? extends Action>> m = MAPPINGCACHE.get(determineAfMapping());
		if (m == null) {
			throw new PVLightException(String.format("%s konnte nicht im Cache gefunden werden!", determineAfMapping()));
		}
		return m;
	}

	@Override
	public void decideAfAndLoadActions(Monitoring monitoring) throws PVLightException {
		final AFMapping lAfMapping = determineAfMapping();
		LOGGER.debug("{}: set {}", getClass().getName(), lAfMapping);
		setAfMapping(lAfMapping);
	}

	protected abstract AFMapping determineAfMapping();

	protected void initActionMapping() {
		// An existing entry is never rebuilt. The new map holds MonitoringMitDetailDatenFuellen,
		// then Empfaenger, then the subclass action, in that insertion order; for example, SAM
		// ends with TransaktionInSperrlisteSAMRegistrieren.
		if (!MAPPINGCACHE.containsKey(determineAfMapping())) {
			final Map<String, Class<? extends Action>> mapping = new LinkedHashMap<String, Class<? extends Action>>();
			registerActionMapping(mapping, MonitoringMitDetailDatenFuellen.class);
			registerActionMapping(mapping, Empfaenger.class);
			putSperrlisteRegistrierenAction(mapping);
			MAPPINGCACHE.put(determineAfMapping(), mapping);
			LOGGER.debug("{}: init ActionMapping", getClass().getName());
		}
	}

	abstract void putSperrlisteRegistrierenAction(Map<String, Class<? extends Action>> mapping);
}
