/*
 * JPA entity for one system parameter row, keyed by its name confKey. The value is stored as text
 * of up to 2000 characters and is the only field with a setter.
 */
package de.lorberex.jaws.model.konfiguration;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Systemparameter: Name (z.B. sys_trans_sequenz_nummer_versand) und Wert als Text.
 */
@Entity
public class ConfigurationParameter {

	@Id
	private String confKey;

	@Column(length = 2000)
	private String confValue;

	public String getConfKey() {
		return confKey;
	}

	public String getConfValue() {
		return confValue;
	}

	public void setConfValue(String confValue) {
		this.confValue = confValue;
	}
}
