package de.lorberex.pvlight.dataaccess.model.register;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * Sperranforderung oder Sperrauftrag zu einem symmetrischen Schlüssel ({@link Mkpv}).
 */
@Entity
public class SymKeyAnforderungUndAuftrag extends KeyAnforderungUndAuftrag {

	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private Mkpv mkpv;

	public void setMkpv(Mkpv mkpv) {
		this.mkpv = mkpv;
	}
}
