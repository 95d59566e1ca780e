/*
 * Shared base for extra checks on action-order transactions, called by subclasses from
 * executeAliseAction. checkAktionsauftragExistenz looks the action order up by permission ID and
 * sync number, tests the status of the latest recorded status change, and on success stores the
 * order in the monitoring session. testBerStatus instead tests the old status carried in the
 * parsed transaction's status change. Both throw AlisePruefungException with the caller's error
 * number when the supplied predicate returns false.
 */
package de.lorberex.alise.ws.action.pruefung.zusatzpruefung;

import de.lorberex.alise.aktionsauftragsbestand.service.IAktionsauftragErmitteln;
import de.lorberex.alise.db.model.IAktionsauftragData;
import de.lorberex.alise.db.model.aktionsauftragsbestand.IAktionsauftragCriteria;
import de.lorberex.alise.db.repo.IStatusAenderungRepository;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.exception.AlisePruefungException;
import de.lorberex.alise.exception.AliseUniqueResultException;
import de.lorberex.alise.ws.action.AliseTransactionAktion;
import de.lorberex.parser.transaktionsdaten.AusgabeTransaktion;
import de.lorberex.parser.transaktionsdaten.SperrTransaktionBerechtigungen;
import de.lorberex.parser.transaktionsdaten.Transaktion;
import de.lorberex.parser.transaktionsdaten.TransaktionRuecknahmeBerechtigung;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.register.Statusaenderung;
import de.lorberex.pvlight.share.annotations.Aktion;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.BerechtigungIDType;

@Aktion
public abstract class AliseZusatzpruefung extends AliseTransactionAktion {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	protected IAktionsauftragErmitteln aktionsauftragErmitteln;

	@Autowired
	private IStatusAenderungRepository statusAenderungRepository;
	
	/**
	 * A missing order gives 12004, a non-unique lookup gives 12000, a rejected status gives
	 * fehlerMeldungsNr.
	 */
	protected void checkAktionsauftragExistenz(Function<Integer, Boolean> checkFunc, long fehlerMeldungsNr) throws AliseException, AlisePruefungException {
		try {
			Optional<IAktionsauftragData> aktionsauftragData = aktionsauftragErmitteln.ermitteln(new IAktionsauftragCriteria() {

				@Override
				public BerechtigungIDType getBerechtigungID() {
					return monitoring.getBerechtigungID();
				}

				@Override
				public Long getBerSynchronNummer() {
					// The sync number is narrowed to short before widening, so 70000 is looked up
					// as 4464; the repository query below narrows the same way, keeping both
					// lookups on one number.
					return (long) monitoring.getBerSynchronNummer().shortValue();
				}
			});

			if (! aktionsauftragData.isPresent()) {
				throw new AlisePruefungException(monitoring, 12004L, "Aktionsauftrag zur Berechtigung: berSynchronNummer = " + monitoring.getBerSynchronNummer() + ", "
						+ monitoring.getBerechtigungID() + " liegt nicht vor");
			}

			List<Statusaenderung> statusaenderung = statusAenderungRepository.findMaxStatusByBerechtigterIDAndBerSynchronNummer(monitoring.getBerechtigungID(),
					(int) monitoring.getBerSynchronNummer().shortValue());

			// Only the first row returned is tested; an empty list means no status change exists
			// yet, so the status test is skipped and the order is still stored.
			if (!statusaenderung.isEmpty()) {

				// unzulässiger berStatus der letzten Statusänderung
				if (!checkFunc.apply(statusaenderung.get(0).getBerStatus())) {
					throw new AlisePruefungException(monitoring, fehlerMeldungsNr, "berStatus = " + statusaenderung.get(0).getBerStatus() + ", berSynchronNummer = "
							+ monitoring.getBerSynchronNummer() + ", " + monitoring.getBerechtigungID());
				}
			}

			// Reached only after every check passed, so the session holds the order only for
			// accepted transactions.
			monitoring.putToSession(Monitoring.SessionKey.AKTIONS_AUFTRAG, aktionsauftragData.get());
		} catch (AliseUniqueResultException e) {
			throw new AlisePruefungException(monitoring, 12000L, "Aktionsauftrag zur Berechtigung: berSynchronNummer = " + monitoring.getBerSynchronNummer() + ", "
					+ monitoring.getBerechtigungID() + " nicht eindeutig");
		} catch (Exception e) {
			// Any exception not handled by the first catch is logged and rethrown unchanged;
			// precise rethrow keeps the narrower throws clause valid.
			log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	protected void testBerStatus(Function<Short, Boolean> checkFunc, long fehlerMeldungsNr) throws AlisePruefungException {
		// Status der uebernommenen Instanz = alter Status der Statusaenderung (monitoring.getBerStatus() ist der neue)
		Transaktion t = monitoring.getParsedObjects().getTransaktion();
		// The transaction must be an AusgabeTransaktion, a TransaktionRuecknahmeBerechtigung or a
		// SperrTransaktionBerechtigungen, since any other type fails the last cast; the code is
		// narrowed to short for the predicate.
		short berStatus = (short) (t instanceof AusgabeTransaktion ? ((AusgabeTransaktion) t).getStatusAenderungBerechtigung()
				: t instanceof TransaktionRuecknahmeBerechtigung ? ((TransaktionRuecknahmeBerechtigung) t).getStatusAenderungBerechtigung()
						: ((SperrTransaktionBerechtigungen) t).getStatusAenderungBerechtigung()).getAlterStatusCode();
		if(!checkFunc.apply(berStatus)){
			throw new AlisePruefungException(monitoring, fehlerMeldungsNr, "berStatus = " + berStatus + ", berSynchronNummer = " + monitoring.getBerSynchronNummer() + ", "
					+ monitoring.getBerechtigungID());
		}
	}
}
