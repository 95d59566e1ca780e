/*
 * Entity for one blocking request or order on an asymmetric key; its asymKey field owns the link
 * that the entry list of AsymKey is mapped by.
 */
package de.lorberex.pvlight.dataaccess.model.register;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Sperranforderung oder Sperrauftrag zu einem asymmetrischen Schlüssel ({@link AsymKey}).
 */
@Entity
public class AsymKeyAnforderungUndAuftrag extends KeyAnforderungUndAuftrag {

	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private AsymKey asymKey;

	public void setAsymKey(AsymKey asymKey) {
		this.asymKey = asymKey;
	}
}
