package de.lorberex.jaws.model.meldewesen;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Konfigurierte Meldung; ihr Code ist die Meldungsnummer.
 */
@Entity
public class MeldungKonfig {

	@Id
	private Integer code;

	public Integer getCode() {
		return code;
	}
}
