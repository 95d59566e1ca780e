/*
 * Reads the product ID from the identification block of the monitored request and passes it, with
 * the monitoring's media type, to the inherited product ID check. Only the three transaction
 * request types TXAAUFBER, TXEAUFBER and TXRAUFBER are recognised. If the request is of another
 * type, or the ID is null, execute fails instead of skipping the check.
 */
package de.lorberex.alise.ws.action.pruefung.produktdaten;

import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.KAOrganisationDao;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.ProduktdatenPruefung;
import de.lorberex.pvlight.ws.action.pruefung.produktdaten.efs.liste.ListTlvEfsPruefung;
import de.lorberex.services.AFCache;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.ion._2.EFMProduktIDType;

@Aktion
public class AliseProduktdatenPruefungIdentAm extends ProduktdatenPruefung {

	@Autowired
	private KAOrganisationDao kaOrganisationDao;
	
	@Autowired
	private AFCache cache;
	
	@Autowired
	private ListTlvEfsPruefung listTlvEfsPruefung;
	
	@Autowired
	private ConfigparamCache confCache;
	
	private final static Logger LOGGER = LoggerFactory.getLogger(AliseProduktdatenPruefungIdentAm .class);

	@Override
	public void execute() throws PVLightException {
		LOGGER.trace("start execute()");
		Optional<EFMProduktIDType> efmProduktID = determineProduktIdViaRequestObject();
		// A missing ID is treated as an error, so a request without a product ID never passes this
		// check.
		if (efmProduktID.isPresent()) {
			super.checkProdId(efmProduktID.get(), getMonitoring().getMedienart());
		}else{
			throw new PVLightException("no prodId found");
		}
		LOGGER.trace("exit execute()");
	}

	/**
	 * Returns empty for unrecognised request types or a null product ID, and lets the caller
	 * decide to throw.
	 */
	private Optional<EFMProduktIDType> determineProduktIdViaRequestObject() throws PVLightException {
		Object requestObj;
		Optional<EFMProduktIDType> efmProduktID = Optional.empty();
		try {
			requestObj = getMonitoring().getRequestAsObject();
			if (requestObj instanceof TXAAUFBERType) {
				efmProduktID = Optional.ofNullable(((TXAAUFBERType)requestObj).getTxIdentam().getProdProduktID());
			} else if (requestObj instanceof TXEAUFBERType) {
				efmProduktID = Optional.ofNullable(((TXEAUFBERType)requestObj).getTxIdentam().getProdProduktID());
			} else if (requestObj instanceof TXRAUFBERType) {
				efmProduktID = Optional.ofNullable(((TXRAUFBERType)requestObj).getTxIdentam().getProdProduktID());
			} 
		}catch (Exception e) {
			throw new PVLightException("no prodId found", e);
		}

		return efmProduktID;
	}

}
