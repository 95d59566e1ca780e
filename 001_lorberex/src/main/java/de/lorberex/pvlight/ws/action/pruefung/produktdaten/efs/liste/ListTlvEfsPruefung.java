/*
 * Validates each parsed list of a transaction's product data and stops at the first violation by
 * throwing a PruefungException with category 137 and a check-specific code. checkTlvListe runs
 * three checks per list, only while a boolean system parameter is on: type definition,
 * organisation ID against a configured integer parameter, and the area IDs. The area-ID check
 * reads 3-byte groups from the list's byte array. It resolves the first group through the
 * target-code repository, and for type-2 codes checks each following group against that code's
 * Waben and their order numbers. The shared StringBuilder collects the text used as the exception
 * message.
 */
package de.lorberex.pvlight.ws.action.pruefung.produktdaten.efs.liste;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.transaktionsdaten.Liste;
import de.lorberex.pvlight.dataaccess.dao.repository.IEfmZielcodeRepository;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.efm.EfmWabe;
import de.lorberex.pvlight.dataaccess.model.efm.EfmZielcode;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.share.util.ByteUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ListTlvEfsPruefung {


    /**
     * Resolves the room number from the first byte group into a target code valid at the
     * transaction's timestamp.
     */
    @Autowired
    private IEfmZielcodeRepository efmZielcodeRepo;

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Supplies both the switch that enables the whole check and the expected organisation ID.
     */
    @Autowired
    protected ConfigparamCache configParamCache;

    /**
     * Prueft alle Listen (Typ-Definition, Organisations-ID, Flaechen-IDs),
     * sofern der Systemparameter produktdaten_liste_flache_id_check gesetzt ist.
     *
     * @param m
     * @param listen
     * @param sb
     * @throws PruefungException
     */
    @Transactional
    public void checkTlvListe(Monitoring m, List<Liste> listen, final StringBuilder sb) throws PruefungException {
        // The Boolean from the map is unboxed, so the parameter must be present; a missing entry
        // throws NullPointerException. When it is false, no list is checked.
        if ((boolean) configParamCache.getSystemparameterMapBoolean().get(ConfigParameterPVLight.produktdaten_liste_flache_id_check.toString())) {
	        log.debug("PARSERLOGGING checkTlvListe() in " + this.getClass().getSimpleName() + " Start for with: \n m = " + m + " sb = " + sb + " listen = " + listen + "listen.size = " + listen.size());
	        // Lists are checked in order, and the first failing check throws, so later lists are
	        // not inspected.
	        for (Liste liste: listen) {
	            log.debug("PARSERLOGGING checkTlvListe() in " + this.getClass().getSimpleName() + " checkTypeDefinition with: \n m = " + m + " sb = " + sb + " liste = " + liste);
	            checkTypeDefinition(m, sb, liste);
	            log.debug("PARSERLOGGING checkTlvListe() in " + this.getClass().getSimpleName() + " checkOrganinzation with: \n m = " + m + " sb = " + sb + " liste = " + liste);
	    	    checkOrganizationIDGlechPVId(m,sb,liste);
	            log.debug("PARSERLOGGING checkTlvListe() in " + this.getClass().getSimpleName() + " checkFlaechenListenIds with: \n m = " + m + " sb = " + sb + " liste = " + liste);
	    	    checkFlaechenListenIds(m, sb, liste);
	        }
	        log.debug("PARSERLOGGING checkTlvListe() in " + this.getClass().getSimpleName() + " finished");
        }
    }


    /**
     * Die Typ-Definition der Liste muss 1 sein.
     *
     * @param m
     * @param sb
     * @throws PruefungException
     */
    public void checkTypeDefinition(Monitoring m, StringBuilder sb, Liste liste) throws PruefungException {
        int typDefinition = liste.getTypDefinition();
        // Only 1 passes; for example, a value of 2 appends that value to sb and throws code 1039.
        if (typDefinition != 1) {
            sb.append(", List.typDefinition: " + typDefinition + " ist ungleich 1");
            throw new PruefungException(m, 137, 1039, sb.toString());
        }
    }



    /**
     * Die Organisations-ID der Liste muss mit der konfigurierten PV-ID (sys_pv_org_id) uebereinstimmen.
     *
     * @param monitoring
     * @param sb
     * @param liste
     * @throws PruefungException
     */
    public void checkOrganizationIDGlechPVId(Monitoring monitoring, StringBuilder sb, Liste liste) throws PruefungException {
        int orgId = liste.getOrganisationsId();
        Integer pv_id = configParamCache.getSystemparameterMapInteger().get(ConfigParameterPVLight.sys_pv_org_id.toString());
        // The null test must come first because the comparison unboxes pv_id; a missing parameter
        // therefore fails with code 1040, just like a mismatch.
        if (pv_id == null || pv_id != orgId) {
            sb.append(", List.orgID(" + orgId + ") ist ungleich PV_ID(").append(pv_id).append(")");
            throw new PruefungException(monitoring, 137, 1040, sb.toString());
        }
    }

    /**
     * @param monitoring
     * @param sb
     * @param liste
     * @throws PruefungException
     */
    public void checkFlaechenListenIds(Monitoring monitoring, StringBuilder sb, Liste liste) throws PruefungException {

	    log.debug("PARSERLOGGING checkFlaechenListenIds() in " + this.getClass().getSimpleName() + " getListeFlaecheIds() with: \nmonitoring = " + monitoring + " sb = " + sb + " liste = " + liste);
        byte[] listeFlaechenIds = liste.getListeFlaechenIds();
        // Builds a space-separated string of the signed byte values for the debug log only; a null
        // array leaves it empty.
        String bytes = "";
        if (listeFlaechenIds != null) {
            for (byte b : listeFlaechenIds){
            	bytes = bytes.concat(b + " ");
            }
        }
        log.debug("PARSERLOGGING checkFlaechenListenIds() in " + this.getClass().getSimpleName() + " getListeFlaecheIds() successful \nlisteFlaechenIds = " + bytes + " listeFlachenIds.size = " + (listeFlaechenIds != null ? listeFlaechenIds.length : 0));

        // Three bytes are the minimum the room-number read below needs; a null or shorter array
        // throws code 1060.
        if (listeFlaechenIds == null || listeFlaechenIds.length < 3) {
            sb.append(", List.listeFl\u00e4chenIds: " + listeFlaechenIds + ". Die L\u00e4nge von List.listeFl\u00e4chenIds muss >=6 sein");
            throw new PruefungException(monitoring, 137, 1060, sb.toString());
        }
        else {
	        log.debug("PARSERLOGGING checkFlaechenListenIds() in " + this.getClass().getSimpleName() + " \nmonitoring = " + monitoring + " sb = " + sb + " liste = " + liste);

            // Raumnummer steht in den ersten 3 Bytes
            long raumNr = ByteUtils.getLongFromByte(listeFlaechenIds,0, 3);
            // Looks up by room number plus the monitoring's transaction timestamp; no match throws
            // code 1041.
            EfmZielcode efmZielCode = efmZielcodeRepo.findOneByEfmZcAndLogTransactionZeitPunkt(raumNr, monitoring.getLogTransaktionsZeitpunkt().getTime());
            if (efmZielCode == null) {
                sb.append(", List.raumnummer: " + raumNr + " ist nicht in pv_efm_zielcode-Tabelle gefunden");
                throw new PruefungException(monitoring, 137, 1041, sb.toString());
            }

            // Typ 2 = Wabe
            if (efmZielCode.getTypEfmZc() == 2) {
                checkFlaechenListenIdsFuerWabe(monitoring, sb,  listeFlaechenIds, efmZielCode);
            }
        }

    }


    public void checkFlaechenListenIdsFuerWabe(Monitoring monitoring, StringBuilder sb, byte[] listeFlaechenIds, EfmZielcode efmZielCode) throws PruefungException {
        int listenFlaechenIdLength = listeFlaechenIds.length;

        // The length must be a multiple of 3 and at least 4. For example, 12 bytes hold the room
        // number, VonTP, NachTP and ÜberTP1, while lengths of 3 or 8 throw code 1060.
        if (listenFlaechenIdLength < 4 || listenFlaechenIdLength % 3 != 0) {
            sb.append(", List.listeFl\u00e4chenIds: " + listeFlaechenIds + ". Die L\u00e4nge von List.listeFl\u00e4chenIds muss  >=4 und vielfaches von 3 sein");
            throw new PruefungException(monitoring, 137, 1060, sb.toString());
        }
        else {

                // The fixed groups at offsets 3, 6 and 9 must match Waben with order numbers 1, 2
                // and 3, and each failure carries its own code from 1042 to 1044.
                checkTPs(monitoring, sb, "VonTP", efmZielCode, listeFlaechenIds, 3, 1, 1042);

                checkTPs(monitoring, sb, "NachTP", efmZielCode, listeFlaechenIds, 6, 2, 1043);

                checkTPs(monitoring, sb, "\u00dcberTP1", efmZielCode, listeFlaechenIds, 9, 3, 1044);

                // Groups from offset 12 onward get order numbers 4, 5 and so on and share code
                // 1045. For example, 18 bytes check offsets 12 and 15. 12 bytes skip the loop.
                int count = 0;
                for (int i = 12; i < listenFlaechenIdLength; i += 3)
                    checkTPs(monitoring, sb, "\u00dcberTP2..N", efmZielCode, listeFlaechenIds, i, 4+count++, 1045);

        }
    }

    public void checkTPs(Monitoring monitoring, StringBuilder sb, String tpBezeichnung, EfmZielcode efmZielCode, byte[] listeFlaechenIds, int startPos, int checkedOrdnungsNr, int fehlerCode) throws PruefungException {
        long wabeId = -999;
        try {
            // Decodes one 3-byte group at startPos. Any read failure is logged and reported as
            // code 1060 instead of the caller's fehlerCode.
            wabeId = ByteUtils.getLongFromByte(listeFlaechenIds, startPos, 3);

            // UeberTP1 darf leer (0) sein
            if (checkedOrdnungsNr == 3 && wabeId == 0)
                return;
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            sb.append(", List.listeFl\u00e4chenIds: " + listeFlaechenIds + ". List.listeFl\u00e4chenIds.").append(tpBezeichnung).append(" kann nicht aus listeFl\u00e4chenIds gelesen werden");
            throw new PruefungException(monitoring, 137, 1060, sb.toString());
        }


        // The decoded ID must belong to a Wabe of this target code with the expected order number;
        // otherwise the caller's fehlerCode is thrown.
        if (!checkOrdnungsnummer(efmZielCode.getEfmWaben(), checkedOrdnungsNr, wabeId)) {
            sb.append(", List.listeFl\u00e4chenIds: " + listeFlaechenIds + ". List.listeFl\u00e4chenIds.").append(tpBezeichnung).append(" Fehlerhaft. OrdnungsNr ist ungleich ").append(checkedOrdnungsNr);
            throw new PruefungException(monitoring, 137, fehlerCode, sb.toString());
        }
    }

    /**
     * Searches the Waben linearly and returns false on an empty list. For order numbers 1 to 3 the
     * Wabe's number must be equal; for 4 or more, any Wabe numbered 4 or higher with the same ID
     * matches, so the order of ÜberTP2..N is not enforced.
     */
    private boolean checkOrdnungsnummer(List<EfmWabe> efmWaben, int ordnungsNr, long wabeId) {

        for (EfmWabe efmWabe : efmWaben) {

            if (ordnungsNr >= 4) {

                if (efmWabe.getIdWabe() == wabeId && efmWabe.getOrdnungsNr() >= 4) {
                    return true;
                }
            }
            else {
                if (efmWabe.getIdWabe() == wabeId && efmWabe.getOrdnungsNr() == ordnungsNr) {
                    return true;
                }
            }


        }
        return false;
    }


}
