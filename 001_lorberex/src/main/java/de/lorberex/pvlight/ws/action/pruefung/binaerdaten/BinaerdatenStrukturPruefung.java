/*
 * Checks the monitored transaction's binary data and parses it into a container. For TXABER or
 * TXAMBER and for TXASTBER transactions it first runs an emptiness check. Every transaction is
 * then handed to the parser service, and the resulting container is stored back on the monitoring
 * for later steps. Any failure becomes a PruefungException with codes 161 and 924.
 */
package de.lorberex.pvlight.ws.action.pruefung.binaerdaten;

import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.exceptions.PruefungException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.ParserUtility;
import de.lorberex.services.ParserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.statber._1.TXASTBERType;

/**
 * <pre>
 * Prüft ob die binären Daten struct-konform sind.
 * 
 * </pre>
 */
@Aktion
public class BinaerdatenStrukturPruefung extends Action {
    private static final Logger LOGGER = LoggerFactory.getLogger(BinaerdatenStrukturPruefung.class);

    @Autowired
    private ParserService parserService;

    public void execute() throws PVLightException {

        LOGGER.trace("start execute()");

        try {
            ITPBase txBase = getMonitoring().getTxBase();
            Monitoring currentMonitoring = getMonitoring();
            // The cast is made only after the type check, and TXASTBER uses the overload for
            // TXASTBERType. Other types skip the emptiness check but are still parsed.
            if (currentMonitoring.isTxVonTyp(TxTyp.TXABER, TxTyp.TXAMBER)) {
                ParserUtility.checkTXABERDatenLeer((TXABERType) txBase);
            } else if (currentMonitoring.isTxVonTyp(TxTyp.TXASTBER)) {
                ParserUtility.checkTXABERDatenLeer((TXASTBERType) txBase);
            }
            ParsedObjectContainer poc = this.parserService.createParsedObjectContainer(txBase);
            getMonitoring().setParsedObjects(poc);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            // The text comes from the cause when there is one, otherwise from the exception
            // itself, so a wrapped parser error shows its inner message.
            throw new PruefungException(monitoring, 161, 924, 
                    e.getCause()==null?e.getMessage():e.getCause().getMessage()); 
        }
        LOGGER.trace("end execute()");
    }

    /**
     * Overrides the hook declared in Action with the autowired instance, so the base class uses
     * the same service as execute.
     */
    @Override
    protected ParserService getParserService() {
        return this.parserService;
    }

}
