/*
 * Validates the NRW ticket section of a Berechtigung after first running the inherited product ID
 * check of ProduktdatenPruefungTxAber. execute reads the parsed Berechtigung from the monitoring
 * object and passes it to checkBerTicketTeil only when the feature parameter is active. That
 * method checks the ticket parts in a fixed order. It stops at the first failure by throwing a
 * PruefungException that carries the monitoring object, two numeric codes and a message.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten;

import de.lorberex.jaws.config.FeatureParameterService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.transaktionsdaten.StatischerProduktspezifischerTeilBerechtigungNrwKa;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.EfmService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aktion(value = "produktdatenPruefungNrwKaEfs")
public class ProduktdatenPruefungNrwKaEfs extends ProduktdatenPruefungTxAber {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ProduktdatenPruefungNrwKaEfs.class);
	/**
	 * Used only to look up whether the ticket type in part 0 exists.
	 */
	@Autowired
	private EfmService efmService;
	/**
	 * Supplies the switch that turns the ticket section checks on or off.
	 */
	@Autowired
	private FeatureParameterService featureParameterService;

	public ProduktdatenPruefungNrwKaEfs() {
		super();
	}

	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		// The product ID check runs before and apart from the feature switch, so it applies even
		// when the ticket checks are off.
		super.execute();

		StatischerProduktspezifischerTeilBerechtigungNrwKa stpt = (StatischerProduktspezifischerTeilBerechtigungNrwKa) getMonitoring()
				.getParsedObjects().getCastBerechtigung();

		// The Berechtigung is cast before this test, so a Berechtigung of another type fails even
		// with the switch off.
		if (featureParameterService.isPuefungProduktdatenNrwKaEfsTickettypActiv()) {
			checkBerTicketTeil(stpt);
		}

		LOGGER.trace("exit execute()");
	}

	private void checkBerTicketTeil(StatischerProduktspezifischerTeilBerechtigungNrwKa stpt)  throws PruefungException {
		int anzahlParts=stpt.getBerTicketteilNrw().getTicketParts().size();
		// Exactly six parts are required; the message reports one less than the count, e.g. four
		// parts give "Anzahl: 3".
		if(anzahlParts != 6){
			int anzahlLeerzeichen=anzahlParts-1;
			throw new PruefungException(getMonitoring(),
					117,
					229L,
					"Anzahl: "+ anzahlLeerzeichen);
		}
		
		String name=stpt.getBerTicketteilNrw().getPart(4);
		// A name of exactly 80 characters passes and 81 fails; a null or empty name skips the
		// gender and birth date checks below.
		if(name!=null && name.length()>80){
			throw new PruefungException(getMonitoring(),
					122,
					234L,
					"Anzahl Zeichen: "+ name.length());
		}else if(name != null && !name.isEmpty()){
			//geschlecht und geburtsdatum wenn name
			if(stpt.getKundeGeschlecht()==null || stpt.getKundeGeschlecht()<0 || stpt.getKundeGeschlecht()>3){
				// Gender must lie between 0 and 3 inclusive; null, -1 or 4 are rejected.
				throw new PruefungException(getMonitoring(),
						111,
						223L,
						"Ungültiger Wert: Geschlecht Kunde");
			}
			//darf nicht in der Zukunft liegen
			Calendar now = Calendar.getInstance();
			// Rejects a missing birth date or one later than the current moment; a birth date
			// equal to now passes.
			if(stpt.getKundeGeburtsdatum()==null || now.compareTo(stpt.getKundeGeburtsdatum())<0){
				throw new PruefungException(getMonitoring(),
						112,
						224L,
						"Geburtsdatum Kunde nicht vorhanden oder liegt in der Zukunft");
			}
		}
		
		
		//Tickettyp muss existieren
		String ticketTyp=stpt.getBerTicketteilNrw().getPart(0);
		if(!efmService.ticketTypExist(ticketTyp)){
			throw new PruefungException(getMonitoring(),
					118,
					230L,
					"Ungültiger Wert: Tickettyp");
		}
		
		//Raumnummer/Preisstufe muss "R" + mind 6 Ziffern sein
		String raumnummerPreisstufe=stpt.getBerTicketteilNrw().getPart(1);
		// matches needs the whole string to fit, so "R123456" and "r1234567" pass while "R12345"
		// or "R123456A" fail.
		if(!raumnummerPreisstufe.matches("^[Rr]\\d{6,}")){
			throw new PruefungException(getMonitoring(),
					119,
					231L,
					"Ungültiger Wert: Raumnummer/Preisstufe");
		}
		
		// The validity period is mandatory: a null or empty value falls to the final else branch
		// and throws code 120.
		String gueltigkeit=stpt.getBerTicketteilNrw().getPart(2);
		if(gueltigkeit!=null && !gueltigkeit.isEmpty()){
			String [] gueltigkeiten=gueltigkeit.split("-");
			// "010124-311224" splits into two dates, while a value without a hyphen gives one
			// element and fails; any segments after the second are not checked.
			if(gueltigkeiten.length<2){
				throw new PruefungException(getMonitoring(),
						120,
						232L,
						"Ungültiges Format: Gültigkeit");
			}
			//DDMMYY
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			Date begin;
			Date end;
			try {
				// Each half is read as two-digit day, month and year.
				begin = sdf.parse(gueltigkeiten[0]);
				end = sdf.parse(gueltigkeiten[1]);
			} catch (ParseException e) {
				throw new PruefungException(getMonitoring(),
						120,
						232L,
						"Ungültiges Format: Gültigkeit");
			}
			//ende darf nicht kleiner begin sein 
			if(begin.compareTo(end)>0){
				throw new PruefungException(getMonitoring(),
						120,
						232L,
						"Ungültiger Wert: Gültigkeit - Ende ist vor Beginn");
			}
			
			//Zusätze DE oder DE_EN
			String zusaetze=stpt.getBerTicketteilNrw().getPart(3);
			if(zusaetze!=null && !zusaetze.isEmpty()){
				// Accepts two word characters, or two such pairs joined by an underscore, e.g.
				// "DE" and "DE_EN"; "DEU" fails, and a null or empty value skips the check.
				if(!(zusaetze.matches("^\\w{2}$")||zusaetze.matches("^\\w{2}_\\w{2}$"))){
					throw new PruefungException(getMonitoring(),
							121,
							233L,
							"Ungültiges Format: Zusätze");
				}
			}
			
			//bei 6 elementen darf teil 6 maximal 80 zeichen haben
			String bemerkung=stpt.getBerTicketteilNrw().getPart(5);
			// Same 80-character limit as the name, but with its own codes.
			if(bemerkung!=null && bemerkung.length()>80){
				throw new PruefungException(getMonitoring(),
						123,
						235L,
						"Anzahl Zeichen: "+ bemerkung.length());
			}
		}else{
			throw new PruefungException(getMonitoring(),
					120,
					232L,
					"Ungültiger Wert: Gültigkeit ist null oder ohne Inhalt");
		}
	}
}
