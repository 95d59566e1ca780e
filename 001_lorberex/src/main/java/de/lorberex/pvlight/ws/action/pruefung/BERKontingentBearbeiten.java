/*
 * For a TXASKON transaction, checks that the symmetric SAM key it names has a quota entry and that
 * a limited quota is not used up; any other transaction type is rejected with
 * IllegalStateException. The key's number, version and holder ID are copied into a lookup key for
 * the repository. When no entry exists, two more repository queries, one by holder ID and one by
 * key number, decide which error code explains the miss. Every check failure is a
 * PruefungException built by throwException, with the same number used as both codes.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.IKryptogrammKeyKontingentRepository;
import de.lorberex.pvlight.dataaccess.model.KryptogrammKeyKontingent;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.util.TXFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.SymSchluesselIDType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;

@Aktion
public class BERKontingentBearbeiten extends Action {

	private static Logger LOGGER = LoggerFactory.getLogger(BERKontingentBearbeiten.class);
	
	private static final int CHECK_NO_DEFINITION_FOUND_CODE = 1030;
	private static final String CHECK_NO_DEFINITION_FOUND_MSG = "Schlüssel oder Kontingent nicht eingetragen";

	private static final int CHECK_KONTINGENT_NULL_CODE = 1052;
	private static final String CHECK_KONTINGENT_NULL_MSG = "Kontingent ist Null";
	
	private static final String CHECK_WRONG_PV_ID_MSG = "Symmetrischer Schlüssel fehlerhafte PV-ID";
	private static final int CHECK_WRONG_PV_ID_CODE = 1024;
	
	/**
	 * Order type that selects code 1025 rather than 1029 when no entry with the key number exists.
	 */
	private static final int CHECK_AUFTRAGSTYP_NR = 3;
	private static final int CHECK_WRONG_KEY_NUMBER_NOT_AUFTRAGSTYP_NR_CODE = 1029;
	private static final String CHECK_WRONG_KEY_NUMBER_NOT_AUFTRAGSTYP_NR_MSG = "Auftragsytp nicht 3";

	private static final String CHECK_WRONG_KEY_NUMBER_MSG = "Symmetrischer Schlüssel: Schlüsselnummer ist nicht 0x40";
	private static final int CHECK_WRONG_KEY_NUMBER_CODE = 1025;

	
	@Autowired
	private IKryptogrammKeyKontingentRepository kryptogrammKeyKontingentRepository;

	@Autowired
	private TXFactory txFactory;
	
	public void execute() throws PVLightException, Exception {
	  if(getMonitoring().isTxVonTyp(TxTyp.TXASKON)){
			//perform checks
		  TXASKONType txaskonType = (TXASKONType) getMonitoring().getTxBase();
		  
		  //KRYPTOGRAMM_KEY_KONTINGENT bearbeiten
		  SymSchluesselIDType symSchluesselID = new SymSchluesselIDType();
		  // Only these three fields are copied into the lookup key, so the repository entry is
		  // found by number, version and holder ID together.
		  symSchluesselID.setSchluesselNummer(txaskonType.getSamSchluesselID().getSchluesselNummer());
		  symSchluesselID.setSchluesselVersion(txaskonType.getSamSchluesselID().getSchluesselVersion());
		  symSchluesselID.setSchluesselInhaberID(txaskonType.getSamSchluesselID().getSchluesselInhaberID());
		  
		  KryptogrammKeyKontingent kryptogrammKeyKontingent = kryptogrammKeyKontingentRepository.findOne(symSchluesselID);
		  
		  checkNoDefinitionFound(kryptogrammKeyKontingent,txaskonType);
		  
		  // Runs only after checkNoDefinitionFound, which throws whenever the entry is null, so
		  // the entry is non-null here.
		  checkKontingentIsNull(kryptogrammKeyKontingent);
		  
	  }else {
			throw new IllegalStateException("Transaktiontype " + getMonitoring().getTransactionName() + " not supported");
	  }
		return;
	}
	
	private void checkKontingentIsNull(KryptogrammKeyKontingent kryptogrammKeyKontingent) throws PVLightException {
		// An unlimited quota passes whatever count is stored; a limited one fails with 1052 only
		// when the count is exactly 0.
		if(!kryptogrammKeyKontingent.isKontingentUnbegrenzt()){
			if(kryptogrammKeyKontingent.getKontingent() == 0){
				throwException(CHECK_KONTINGENT_NULL_CODE, CHECK_KONTINGENT_NULL_MSG);
			}
		}
	}

	private void checkNoDefinitionFound(KryptogrammKeyKontingent kryptogrammKeyKontingent, TXASKONType txaskonType) throws PVLightException {
		// Outcomes: if both holder ID and key number are unknown, the code is 1030; if only the
		// holder ID is unknown, 1024; if only the key number is unknown, 1029 or 1025; if both are
		// known and only their combination is missing, 1030 as well.
		if(kryptogrammKeyKontingent == null){
			PVLightException exception = null;
			try{
				//Falscher Schlüssel gewählt.
				checkWrongPVID(txaskonType);
			}catch (PVLightException e) {
				// The holder ID error is held back until the key number check has also run.
				exception = e;
			}
			try{
				checkWrongKeyNumber(txaskonType);
			}catch (PVLightException e) {
				if(exception == null){
					throw e;
				}else{
					//Beide Fehler liegen vor
					throwException(CHECK_NO_DEFINITION_FOUND_CODE, CHECK_NO_DEFINITION_FOUND_MSG);
				}
			}
			//Nur ein Fehler aufgetreten, die spezielisierte Fehlermeldung wird ausgegeben.
			if(exception != null){
				throw exception;
			}
			throwException(CHECK_NO_DEFINITION_FOUND_CODE, CHECK_NO_DEFINITION_FOUND_MSG);
		}
	}
	
	private void checkWrongKeyNumber(TXASKONType txaskonType) throws PVLightException {
		List<KryptogrammKeyKontingent> kkkList = kryptogrammKeyKontingentRepository.findAllByIdSchluesselNummer(txaskonType.getSamSchluesselID().getSchluesselNummer());
		if(kkkList == null || kkkList.isEmpty()){
			// Example: an order type of 5 with an unknown key number gives 1029, and an order type
			// of 3 gives 1025.
			if(txaskonType.getTransSendeAuftragstyp() != CHECK_AUFTRAGSTYP_NR)
				throwException(CHECK_WRONG_KEY_NUMBER_NOT_AUFTRAGSTYP_NR_CODE, CHECK_WRONG_KEY_NUMBER_NOT_AUFTRAGSTYP_NR_MSG);
			
			throwException(CHECK_WRONG_KEY_NUMBER_CODE, CHECK_WRONG_KEY_NUMBER_MSG);
		}
	}

	private void checkWrongPVID(TXASKONType txaskonType) throws PVLightException {
		List<KryptogrammKeyKontingent> kkkList = kryptogrammKeyKontingentRepository.findAllByIdSchluesselInhaberID(txaskonType.getSamSchluesselID().getSchluesselInhaberID());
		if(kkkList == null || kkkList.isEmpty()){
			throwException(CHECK_WRONG_PV_ID_CODE, CHECK_WRONG_PV_ID_MSG);
		}
	}

	/**
	 * Wirft eine {@link PruefungException} auf dem gesetzten Monitoring-Objekt mit dem Code als Fehler- und Meldungscode.
	 */
	private void throwException(int code, String msg) throws PruefungException {
		throw new PruefungException(getMonitoring(), code, code, msg);
	}
}
