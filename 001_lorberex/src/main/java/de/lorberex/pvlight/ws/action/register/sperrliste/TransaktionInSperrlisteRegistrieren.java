/*
 * Template for registering one entry of a Sperrliste transaction. execute() takes the transaction
 * base from the current monitoring record and checks its type with isExpectedElement. It then
 * extracts and checks the attached list data through initSperrliste and asks the subclass for a
 * details entity. Finally it saves that entity through the details repository. The element and
 * sperrliste fields are written by execute() and read by subclass hooks through getElement() and
 * getSperrliste(), so both getters return null before execute() has set them. S and D are the
 * parent and details entities, Z and R their repositories.
 */
package de.lorberex.pvlight.ws.action.register.sperrliste;

import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.dao.HauptSperrliste;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.Sperrliste;
import de.lorberex.pvlight.schema.TXSLType;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.MonitoringService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.repository.PagingAndSortingRepository;

@Aktion
public abstract class TransaktionInSperrlisteRegistrieren<S extends JawsEntity, D extends JawsEntity, T extends Sperrliste, E extends TXSLType, R extends PagingAndSortingRepository<D, Long>, Z extends PagingAndSortingRepository<S, Long> & HauptSperrliste<S>> extends Action {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransaktionInSperrlisteRegistrieren.class);

    @Autowired
    private MonitoringService monitoringService;

    @Autowired
    private R sperrlistenDetailsRepository;

    @Autowired
    private Z sperrlistenMainRepository;

    /**
     * Set by initSperrliste() during execute() and holds the list data attached to the element.
     */
    private T sperrliste;

    /**
     * Set in execute() from the monitoring record, after isExpectedElement has accepted it.
     */
    private E element;

    protected MonitoringService getMonitoringService() {
        return monitoringService;
    }

    public void execute() throws PVLightException {
        LOGGER.trace("start execute()");

        try {
            Monitoring m = getMonitoring();
            ITPBase itpbase = m.getTxBase();

            // The type check comes first, so the unchecked cast below only runs on an accepted
            // element.
            if (!isExpectedElement(itpbase)) {
                throw new PVLightException("Monitoring#getTxBase() has wrong type");
            }
            element = (E) itpbase;

            // Must follow the element assignment, because initSperrliste() reads getElement().
            // Must come before createSperrliste(), whose implementations read getSperrliste().
            sperrliste = initSperrliste();

            D sl = createSperrliste();
            // Saving comes after creation, so nothing is stored when building the details entity
            // fails.
            saveSperrliste(sl);

        } catch (Exception e) {
            // Every failure, including the type checks above, leaves as a PVLightException with
            // the cause attached.
            throw new PVLightException(e.getMessage(), e);
        }
        LOGGER.trace("end execute()");
    }

    protected abstract boolean isExpectedElement(ITPBase itpbase);

    /**
     * Overridable persistence step; by default the entity is stored through the details repository
     * R.
     */
    protected void saveSperrliste(D sl) throws PVLightException {
        sperrlistenDetailsRepository.save(sl);
    }

    protected abstract D createSperrliste() throws PVLightException;

    /**
     * Returns the element's list data cast to T only when the subclass accepts its type and fails
     * otherwise. The shown subclasses use instanceof, which also rejects null.
     */
    protected T initSperrliste() throws PVLightException {
        if (isExpectedSLDataType(getElement().getSperrliste())) {
            return (T) getElement().getSperrliste();
        } else {
            throw new PVLightException("Wrong Sperrlisten-Type!");
        }
    }

    protected abstract boolean isExpectedSLDataType(Sperrliste sperrliste);

    public T getSperrliste() {
        return sperrliste;
    }

    protected E getElement() {
        return element;
    }

    /**
     * Default parent lookup, overridden by the NM and DNM variants. It asks for one row of the
     * matches for the cycle number, sorted by id descending, so the highest id wins. For example,
     * ids 4 and 11 both with cycle 30 give id 11. With no match, the error names the repository's
     * runtime class and the cycle number.
     */
    protected S findSperrliste(long zyklusNummer) throws Exception {
        Pageable page1 = new PageRequest(0, 1, Sort.Direction.DESC, "id");
        Page<S> slMain = sperrlistenMainRepository.findByZyklusNummer(zyklusNummer, page1);

        if (slMain.getTotalElements() == 0) {
            throw new PVLightException(
                    String.format("Hauptsperrliste[%s, zyklusnr.: %d] konnte nicht gefunden werden.", sperrlistenMainRepository.getClass().getName(), zyklusNummer));
        } else {
            return slMain.getContent().get(0);
        }
    }

}
