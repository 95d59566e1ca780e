package de.lorberex.alise.ws.action.pruefung;

import de.lorberex.alise.aktionsauftragsbestand.model.tx.TXIDENTAMCriteria;
import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragErmitteln;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.AuftragsTypCODEType;
import de.lorberex.pvlight.share.Action;

import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import vdv.ka.alise._2.TXIDENTAMType;

/**
 * Zu Doubletten-Prüfung von TXx/AUFBER-Namp.
 * 
 *
 */
public abstract class AliseTXxAufBerDoppelt<T>  extends Action {

	private static final Logger LOGGER = LoggerFactory.getLogger(AliseTXxAufBerDoppelt.class);

	@Autowired
	protected IAktionsauftragErmitteln aktionsauftragErmitteln;


	@Transactional
	public void execute() throws PVLightException { // NOSONAR
		LOGGER.trace("start execute()");

		// The cast to T is unchecked and erased, so a wrong transaction type only fails later,
		// inside getTxIdentAm.
		T txAUFBER = (T) monitoring.getTxBase();
		TXIDENTAMType txidentamType = getTxIdentAm(txAUFBER);

		Optional<IAktionsauftragData> aktionsauftragData = aktionsauftragErmitteln.ermitteln(new TXIDENTAMCriteria(txidentamType), true);
		// A found entry blocks the order only if it is not deleted and has the same order type.
		// Deleted entries and other types let the transaction pass.
		if (aktionsauftragData.isPresent() && sameAuftragsTyp(aktionsauftragData.get(), getAuftragstyp())) {
            throw new AlisePruefungException(this.getMonitoring(), 12024L,
                "Aktionsauftrag liegt bereits vor.");
		}

		LOGGER.trace("end execute()");
	}

	/**
	 * Liefert den Typ des zu prüfenden Auftrags.
	 *
	 * @return Typ des zu prüfenden Auftrags
	 */
	protected abstract AuftragsTypCODEType getAuftragstyp();


	/**
	 * Liefert TRUE, falls ein nicht gelöschter AktionsauftragsBestands-Eintrag mit dem gesuchten Auftragstyp vorliegt.
	 *
	 *
	 * Hinweis: Es wird nur das oberste AktionsÄndProt geprüft.
	 *
	 * @param aktionsauftrag Daten aus dem SB
	 * @param type gesuchter AuftragsTyp
	 * @return TRUE, falls der AuftragsTyp gefunden wurde
	 */
	private boolean sameAuftragsTyp(IAktionsauftragData aktionsauftrag, @NotNull AuftragsTypCODEType type) {

        // Only the first change protocol entry decides the type. If the protocol list is empty,
        // get(0) throws instead of returning false.
        return !aktionsauftrag.isDeleted() && // geloescht bedeutet nicht aktiv
		    (type.equals(aktionsauftrag.getAktionsAenderungsProtokolls().get(0).getAuftragstyp()));
	}

    /**
     * Liefert den IdentAm zum Lesen des Aktionsbestandes
     * @param txAUFBER die gemeldete Transaktion
     * @return der IdentAm der Transaktion
     */
	protected abstract TXIDENTAMType getTxIdentAm(T txAUFBER);

}
