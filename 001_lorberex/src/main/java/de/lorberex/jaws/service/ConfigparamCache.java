/*
 * Loads every row of the system parameter table and publishes it as five maps keyed by name: the
 * raw text, plus Boolean, Long, Integer and Short views for values that parse as such. The load
 * runs at startup and again on each later call of initConfigparams. Each reload builds new maps
 * and then swaps them in by reference, so any map a reader holds is complete. A lookup returns
 * null for a name that is absent or whose value does not fit the requested type.
 */
package de.lorberex.jaws.service;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Haelt die Systemparameter (Tabelle ConfigurationParameter) nach Namen: jeder Wert in der
 * String-Map und, wo er sich so lesen laesst, auch als Boolean, Integer, Long und Short.
 * initConfigparams() laedt die Tabelle neu.
 */
@Service
public class ConfigparamCache {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigparamCache.class);

	@Autowired
	private ConfigurationService configurationService;

	/**
	 * The fields are volatile so that a reload on one thread becomes visible to readers on other
	 * threads. The empty maps answer lookups until the first load.
	 */
	private volatile Map<String, String> mapString = Collections.emptyMap();
	private volatile Map<String, Boolean> mapBoolean = Collections.emptyMap();
	private volatile Map<String, Integer> mapInteger = Collections.emptyMap();
	private volatile Map<String, Long> mapLong = Collections.emptyMap();
	private volatile Map<String, Short> mapShort = Collections.emptyMap();

	@PostConstruct
	public synchronized void initConfigparams() {
		Map<String, String> strings = new HashMap<String, String>();
		Map<String, Boolean> booleans = new HashMap<String, Boolean>();
		Map<String, Integer> integers = new HashMap<String, Integer>();
		Map<String, Long> longs = new HashMap<String, Long>();
		Map<String, Short> shorts = new HashMap<String, Short>();
		for (ConfigurationParameter parameter : configurationService.getAllConfParams()) {
			String name = parameter.getConfKey();
			String value = parameter.getConfValue();
			strings.put(name, value);
			// A null value stays in the String map but gets no typed entry.
			if (value == null) {
				continue;
			}
			String trimmed = value.trim();
			// Example: " TRUE " trims to "TRUE" and becomes Boolean true, while "1" gets no
			// Boolean entry.
			if ("true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed)) {
				booleans.put(name, Boolean.valueOf(trimmed));
			}
			try {
				long number = Long.parseLong(trimmed);
				longs.put(name, number);
				// Example: "70000" goes into the Long and Integer maps but not into the Short map,
				// whose range ends at 32767.
				if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
					integers.put(name, (int) number);
				}
				if (number >= Short.MIN_VALUE && number <= Short.MAX_VALUE) {
					shorts.put(name, (short) number);
				}
			} catch (NumberFormatException e) {
				// kein Zahlwert
			}
		}
		mapString = Collections.unmodifiableMap(strings);
		mapBoolean = Collections.unmodifiableMap(booleans);
		mapInteger = Collections.unmodifiableMap(integers);
		mapLong = Collections.unmodifiableMap(longs);
		mapShort = Collections.unmodifiableMap(shorts);
		LOGGER.info("{} Systemparameter geladen", strings.size());
	}

	public Map<String, String> getSystemparameterMapString() {
		return mapString;
	}

	public Map<String, Boolean> getSystemparameterMapBoolean() {
		return mapBoolean;
	}

	public Map<String, Integer> getSystemparameterMapInteger() {
		return mapInteger;
	}

	public Map<String, Long> getSystemparameterMapLong() {
		return mapLong;
	}

	public Map<String, Short> getSystemparameterMapShort() {
		return mapShort;
	}
}
