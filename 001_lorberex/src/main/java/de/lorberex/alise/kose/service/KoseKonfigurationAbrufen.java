/*
 * Fetches a KOSE product list and writes its product-to-organisation assignments into the KOSE
 * configuration, building a text log along the way. The base communication service sends the
 * request; `bearbeiten` then takes the response, unpacks the attached list, and goes through each
 * acceptance candidate. A candidate is used only if it exists in the organisation register with
 * role 1 or 2, which also marks those organisations as PV-relevant. Then each of its products that
 * belongs to the own product owner gets a configuration entry, either created new or reactivated.
 * Every error, warning and saved assignment is added to the returned StringBuilder.
 */
package de.lorberex.alise.kose.service;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.repository.IKoseKonfigurationRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.OrganisationRepo;
import de.lorberex.pvlight.dataaccess.dao.repository.ProduktdatenRepo;
import de.lorberex.pvlight.dataaccess.model.AfNames;
import de.lorberex.pvlight.dataaccess.model.KAOrganisation;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration;
import de.lorberex.pvlight.dataaccess.model.sperrwesen.KoseKonfiguration_;
import de.lorberex.services.AFCache;
import de.lorberex.services.kose.KoseKommunikationService;
import de.lorberex.services.kose.KoseService;

import java.util.Calendar;
import java.util.List;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.kose._2.TXKKPRODLISTReqType;
import vdv.ka.kose._2.TXKKPRODLISTRespType;
import vdv.ka.kose.attachments._2.TXKKPRODLISTEntryType;
import vdv.ka.kose.attachments._2.TXKKPRODLISTType;

/**
 * Ruft die KOSE Produktliste ab und speichert die Zuordnungen in der KOSE Konfiguration.
 */
@Service
public class KoseKonfigurationAbrufen extends KoseKommunikationService<TXKKPRODLISTReqType, TXKKPRODLISTRespType>
        implements IKoseKonfigurationAbrufen<TXKKPRODLISTReqType, TXKKPRODLISTRespType> {

    private static final Logger LOGGER = LoggerFactory.getLogger(KoseKonfigurationAbrufen.class);

    @Autowired
    private OrganisationRepo orgRepo;

    @Autowired
    private IKoseKonfigurationRepo koseKonfigurationRepo;

    @Autowired
    private ProduktdatenRepo produktdatenRepo;

    @Autowired
    private AFCache cache;

    /**
     * Passes the service name, the request identifiers and the request class to the base service,
     * which uses them in `request()`.
     */
    private KoseKonfigurationAbrufen() {
        super(AfNames.KOSE_KONFIGURATION_ABRUFEN,
              "reqKKPRODLIST",
              "createTXKKPRODLISTREQ",
              TXKKPRODLISTReqType.class,
              "TXKKPRODLIST");
    }

    /**
     * Sendet die REQ und liefert die Antwort.
     *
     * @return XML Object Typ {@link TXKKPRODLISTRespType}
     */
    @Override
    public TXKKPRODLISTRespType request() throws PVLightException {
        return super.request();
    }

    /**
     * Bearbeitet die empfangene KOSE Produktliste.
     *
     * @return Protokoll der Bearbeitung
     */
    @Override
    @Transactional
    public StringBuilder bearbeiten(TXKKPRODLISTRespType txResponse) throws PVLightException {
        // The log is created outside the try, so whatever was logged before a failure is written
        // along with the exception.
        StringBuilder protocolSB = new StringBuilder();
        try {

            // Reads the payload from the response and unzips it into the product list, whose
            // acceptance candidates are the only part used.
            byte[] prodliste = KoseService.getDaten(txResponse);
            TXKKPRODLISTType prodType = KoseService.unzipData(prodliste, LOGGER);
            List<TXKKPRODLISTEntryType> akList = prodType.getAkzeptanzKandidat();
            bearbeiten(protocolSB, akList);

            return protocolSB;
        } catch (Exception e) {
            LOGGER.error(protocolSB.toString(), e);
            throw new PVLightException(e);
        }
    }

    private void bearbeiten(StringBuilder protocolSB, List<TXKKPRODLISTEntryType> akList) {
        for (TXKKPRODLISTEntryType ak : akList) {
            // The check returns false both when no organisation row exists and when the existing
            // rows have only other roles. In either case the candidate and all its products are
            // skipped with the same error text.
            if (!chekExistenzAndSetRelevanz(ak, protocolSB)) {
                protocolSB.append("\nFehler: \n")
                          .append("orgAkzeptanzKandidat mit der Org ID  (")
                          .append(ak.getOrgAkzeptanzKandidat())
                          .append(") ist nicht im Organisationsregister vorhanden. ")
                          .append("Führen Sie eine Synchronisation mit dem ASM-Tool aus. ");
                continue;
            }
            List<EFMProduktIDType> produktList = ak.getProdProduktID();
            for (EFMProduktIDType produktIDType : produktList) {

                // nur Produkte des eigenen ProductOwners werden übernommen
                long pvOrgId = cache.getPvOrgId().intValue();
                if (pvOrgId != produktIDType.getOrganisationID()) {
                    protocolSB.append("\nFehler: \n")
                              .append("Das EFM-Produkt ist für einen anderen ProductOwner (")
                              .append(produktIDType.getOrganisationID())
                              .append(") registriert. ");

                    continue;
                }

                long count = produktdatenRepo.countByProduktId(produktIDType);
                // A missing product in the product data only causes a warning, and the assignment
                // is still saved. Products without a product number get no warning here.
                if (count == 0 && produktIDType.getProduktNummer() != null) {
                    protocolSB.append("\nWarnung: \n")
                              .append("Das Produkt mit der Produktnummer (")
                              .append(produktIDType.getProduktNummer())
                              .append(") ist nicht im Register der Produktdaten vorhanden. Ergänzen Sie das Produkt. ");
                }

                synchronisierenProdukt(produktIDType, ak.getOrgAkzeptanzKandidat(), protocolSB);
            }
        }
    }

    private void synchronisierenProdukt(EFMProduktIDType produktIDType,
                                        long orgAkzeptanzKandidat,
                                        StringBuilder sb) {
        Long produktNummer = produktIDType.getProduktNummer();
        // The lookup uses the candidate and the product number, which is null for a
        // product-independent assignment.
        KoseKonfiguration kk = koseKonfigurationRepo.findOneByOrganisationIDAndProduktIdProduktNummer(orgAkzeptanzKandidat, produktNummer);
        // An active entry (no end of validity) is left as it is and adds nothing to the log. Only
        // a missing or ended entry leads to a save.
        if (kk == null || kk.getGueltigkeitsEnde() != null) {

            // ohne Produktnummer gilt die Zuordnung für alle Produkte: bisherige Einträge der Organisation entfernen
            if (produktNummer == null) {
                Specification<KoseKonfiguration> specOrg = (root, cQ, cB) -> {
                    return cB.and(cB.equal(root.get(KoseKonfiguration_.organisationID), orgAkzeptanzKandidat));
                };
                List<KoseKonfiguration> list = koseKonfigurationRepo.findAll(specOrg);
                for (KoseKonfiguration koseKonfiguration : list) {
                    // The comparison is by reference, so only the found entry itself is kept. If
                    // none was found, everything is deleted.
                    if (koseKonfiguration != kk) {
                        koseKonfigurationRepo.delete(koseKonfiguration);
                    }
                }

            }
            if (kk == null) {
                kk = new KoseKonfiguration();
            } else {
                // Clearing the end of validity reactivates the entry. It is then saved again like
                // a new one.
                kk.setGueltigkeitsEnde(null);
            }

            // Both the change date and the start of validity are set to now, also for a
            // reactivated entry, so its old start of validity is overwritten.
            kk.setAenderungsdatum(Calendar.getInstance());
            kk.setGueltigkeitsBegin(Calendar.getInstance());
            kk.setOrganisationID(orgAkzeptanzKandidat);
            kk.setProduktId(produktIDType);
            koseKonfigurationRepo.save(kk);
            sb.append("\nDie Zuordnung des Produktes (Produktnummer ")
              .append((produktNummer == null ? "- Alle -" : produktNummer))
              .append(") zur Organisation (Org ID ")
              .append(orgAkzeptanzKandidat)
              .append(")  ist in der KOSE Konfiguration gespeichert worden. ");
        }
    }

    /**
     * Returns true if at least one organisation row with this ID has role 1 or 2. Only those rows
     * get the PV relevance flag and a log line.
     */
    private boolean chekExistenzAndSetRelevanz(TXKKPRODLISTEntryType orgAkzeptanzKandidat, StringBuilder sb) {
        boolean existOrg = false;
        Long orgId = orgAkzeptanzKandidat.getOrgAkzeptanzKandidat();
        List<KAOrganisation> orgList = orgRepo.findAllByOrganisationsID(orgId.intValue());
        if (orgList != null && !orgList.isEmpty()) {
            for (KAOrganisation org : orgList) {
                Integer rolle = org.getRolle();
                if (rolle != null && (rolle == 1 || rolle == 2)) {
                    org.setRelevanzPv(true);
                    existOrg = true;
                    sb.append("\nFür die Organisation (Org ID ")
                      .append(org.getOrganisationsID())
                      .append(", Rolle ")
                      .append(rolle)
                      .append(", ")
                      .append(org.getBezeichnung())
                      .append(")  ist das Kennzeichen Relevanz PV gesetzt worden. ");
                }
            }
        } else {
            return false;
        }

        return existOrg;
    }

    /**
     * No extra check of the response is done here. The response goes to processing unchanged.
     */
    @Override
    protected void checkResponse(TXKKPRODLISTRespType txResp) throws PVLightException {
    }

}
