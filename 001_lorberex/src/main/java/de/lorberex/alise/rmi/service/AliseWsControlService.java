/*
 * Acts as a Spring service behind the web service interface that forwards each call to one of four
 * injected collaborators: the terminal group inventory, the CSV exporter, the CSV importer and the
 * KOSE service. Arguments go through unchanged and results come back unchanged, except in
 * updateTerminalgruppe, which adds a fixed flag. The class keeps no state of its own beyond these
 * injected references, so calls need no particular order. Checked exceptions from the
 * collaborators propagate to the caller without being caught or logged here.
 */
package de.lorberex.alise.rmi.service;

import de.lorberex.alise.db.model.aktionsliste.IAktionslisteData;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.ITgProduktzuordnungId;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;
import de.lorberex.alise.db.model.terminalgruppe.TerminalgruppeBerechtigung;
import de.lorberex.alise.exception.AliseException;
import de.lorberex.alise.terminalgruppe.service.ITerminalgruppenBestand;
import de.lorberex.alise.terminalgruppen.csv.model.CsvImportStatistic;
import de.lorberex.alise.terminalgruppen.csv.service.ITerminalgruppenCSVExport;
import de.lorberex.alise.terminalgruppen.csv.service.ITerminalgruppenCSVImport;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.parser.exceptions.PvProtocolException;
import de.lorberex.pvlight.dataaccess.model.Produktdaten;
import de.lorberex.services.kose.KoseService;

import java.util.Collection;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
/**
 * implementation of interface {@link IAliseWsControlService} for webservice communication.
 *
 */
public class AliseWsControlService implements IAliseWsControlService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AliseWsControlService.class);

    /**
     * The qualifier binds this field to the bean named wsTerminalgruppenBestand; all terminal
     * group and permission operations below go through it.
     */
    @Autowired
    @Qualifier("wsTerminalgruppenBestand")
    private ITerminalgruppenBestand terminalgruppenBestand;

    @Autowired
    private ITerminalgruppenCSVExport terminalgruppenCSVExport;

    @Autowired
    private ITerminalgruppenCSVImport terminalgruppenCSVImport;

    @Autowired
    private KoseService koseService;

    @Override
    public Collection<IAktionslisteData> komplettListeBereitstellen() throws AliseException {
        LOGGER.warn("Die methode komplettListeBereitstellen muss noch implementiert werden");
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<IAktionslisteData> differenzListeBereitstellen() throws AliseException {
        LOGGER.warn("Die methode differenzListeBereitstellen muss noch implementiert werden");
        throw new UnsupportedOperationException();
    }

    /**
     * Passes the changed provisioning time configuration value to the inventory as the raw string
     * it arrived as.
     */
    public void bereitstellungsZeitpunktChanged(final String confValue) throws AliseException {
        terminalgruppenBestand.bereitstellungsZeitpunktChanged(confValue);
    }

    /**
     * Hands the whole collection of groups and the single status flag to the inventory in one call
     * rather than looping here.
     */
    public void statusChangeNotificationOfAllKVPs(final Collection<ITerminalgruppe> notifyTgs,
                                                  final boolean status) throws AliseException {
        terminalgruppenBestand.statusChangeNotificationOfAllKVPs(notifyTgs, status);
    }

    /**
     * Uses the inventory variant that also notifies, aendernStatusAndNotifySpecificBerKVPs, and
     * returns the product assignment that it yields.
     */
    public ITerminalgruppeProduktzuordnung aendernStatus(final ITgProduktzuordnungId tgpz, final boolean status) throws AliseException {
        return this.terminalgruppenBestand.aendernStatusAndNotifySpecificBerKVPs(tgpz, status);
    }

    /**
     * Passes the product together with two separate group collections, one for groups to mark
     * active and one for groups to mark inactive.
     */
    public void changeStatus(final Produktdaten product,
                             final Collection<ITerminalgruppe> tgStatusActiveList,
                             final Collection<ITerminalgruppe> tgStatusInActiveList) throws AliseException {
        terminalgruppenBestand.changeStatus(product, tgStatusActiveList, tgStatusInActiveList);
    }

    public void changeTGType(final ITgProduktzuordnungId tgpz, final TerminalGruppenType tgType) throws AliseException {
        terminalgruppenBestand.changeTypeAndNotifyAllKVPs(tgpz, tgType);
    }

    /**
     * Unlike addTG1Berechtigung below, this calls the inventory method with notification, so
     * callers choose the path by which of the two they invoke.
     */
    public ITerminalgruppeBerechtigung addTermianlgruppeBerechtigung(final ITerminalgruppeBerechtigung entityToCreate)
      throws AliseException {
        return terminalgruppenBestand.addTerminalgruppeBerechtigungAndNotifySpecificKVP(entityToCreate);

    }

    /**
     * Calls the plain inventory add, without the notification that addTermianlgruppeBerechtigung
     * triggers.
     */
    public ITerminalgruppeBerechtigung addTG1Berechtigung(final ITerminalgruppeBerechtigung entityToCreate) throws AliseException {
        return terminalgruppenBestand.addTerminalgruppeBerechtigung(entityToCreate);
    }

    /**
     * Returns whatever entity the inventory reports for the deleted row.
     */
    public TerminalgruppeBerechtigung deleteTerminalgruppeBerechtigung(final TerminalgruppeBerechtigung row2delete) throws AliseException {
        return terminalgruppenBestand.deleteTerminalgruppeBerechtigung(row2delete);
    }

    public void insertTerminalgruppe(final ITerminalgruppe terminalgruppe) throws AliseException {
        terminalgruppenBestand.insertTerminalgruppe(terminalgruppe);
    }

    @Override
    public void deleteTerminalgruppe(@NotNull final ITerminalgruppe terminalgruppe) throws AliseException {
        terminalgruppenBestand.deleteTerminalgruppe(terminalgruppe);
    }

    /**
     * Always passes false as the second argument to the inventory update, so callers of this
     * method cannot set that flag.
     */
    public void updateTerminalgruppe(@NotNull final ITerminalgruppe newRow) throws AliseException {
        terminalgruppenBestand.updateTerminalgruppe(newRow, false);
    }

    /**
     * Each export method returns the raw bytes produced by the CSV exporter, one table per call:
     * groups, permissions and product assignments.
     */
    public byte[] exportTerminalgruppen() throws AliseException {
        return terminalgruppenCSVExport.exportTerminalgruppen();
    }

    public byte[] exportTerminalgruppeBerechtigungen() throws AliseException {
        return terminalgruppenCSVExport.exportTerminalgruppeBerechtigungen();
    }

    public byte[] exportTerminalgruppeProduktzuordnungen() throws AliseException {
        return terminalgruppenCSVExport.exportTerminalgruppeProduktzuordnungen();
    }

    /**
     * Each import method takes the uploaded zip content as bytes and returns the importer's
     * statistics for the matching table.
     */
    public CsvImportStatistic importTerminalgruppen(final byte[] zipContent) throws AliseException {
        return terminalgruppenCSVImport.importTerminalgruppen(zipContent);
    }

    public CsvImportStatistic importTerminalgruppeProduktzuordnungen(final byte[] zipContent) throws AliseException {
        return terminalgruppenCSVImport.importTerminalgruppeProduktzuordnungen(zipContent);
    }

    public CsvImportStatistic importTerminalgruppeBerechtigungen(final byte[] zipContent) throws AliseException {
        return terminalgruppenCSVImport.importTerminalgruppeBerechtigungen(zipContent);
    }

    /**
     * Returns the KOSE service's log builder as is; failures surface as PVLightException rather
     * than AliseException.
     */
    public StringBuilder koseKonfigurationAbrufen() throws PVLightException {
        final StringBuilder sb = koseService.koseKonfigurationAbrufen();
        return sb;
    }

    /**
     * Passes the XML string unchanged to the KOSE product data import and lets PvProtocolException
     * propagate.
     */
    public StringBuilder importProduktdaten(String xml) throws PvProtocolException {
        return koseService.produktDatenImportieren(xml);
    }

    @Override
    public void sendTXAMKTGBerInsertion(ITerminalgruppeBerechtigung savedBer) throws AliseException {
        terminalgruppenBestand.sendTXAMKTGBerInsertion(savedBer);
    }
}
